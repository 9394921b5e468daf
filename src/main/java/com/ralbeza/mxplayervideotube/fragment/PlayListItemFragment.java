/*
 * Shows the videos of one YouTube playlist in a grid inside MainActivity, and opens PlayerActivity
 * for the tapped video. onCreate reads the playlist id, plus the key and title that are handed
 * back when the screen is closed, and onCreateView adjusts the shared toolbar and starts
 * allTypeRequest. That request fills allItems from the playlistItems response.
 * startStatisticsChain then walks the list through getCountView, one statistics request at a time,
 * advancing the shared index field. The grid adapter is set only once the chain has passed the
 * last video. All requests go through one Volley queue that is created on first use and stopped in
 * onDestroy.
 */
package com.ralbeza.mxplayervideotube.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.activity.MainActivity;
import com.ralbeza.mxplayervideotube.activity.PlayerActivity;
import com.ralbeza.mxplayervideotube.adapter.ListVideoAdapter;
import com.ralbeza.mxplayervideotube.model.RowItem;
import com.ralbeza.mxplayervideotube.util.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be hosted by MainActivity: onCreateView casts getActivity() to it and looks up the toolbar,
 * rlAdd and layout_btn2 among the activity's views, so any other host fails with a
 * ClassCastException.
 */
public class PlayListItemFragment extends Fragment{

    /**
     * views, likes and duration are overwritten for each statistics item before being copied into
     * its RowItem, so between requests they hold only the latest video's values.
     */
    String views="";
    String likes="";
    String duration="";
    String comment="";
    /**
     * Grows by each parsed video id followed by the percent-encoded comma %2C; ids a and b give
     * a%2Cb%2C.
     */
    String ids = "";
    String shareId= "";
    /**
     * One RowItem per playlist entry in response order; the statistics chain fills these same
     * objects, and the grid adapter is built over this list, so a grid position equals a list
     * index.
     */
    ArrayList<RowItem> allItems;
    /**
     * Scratch reference reused by the parsing loop and by the success-path grid click handler.
     */
    RowItem allmodelItem;
    GridView gridView;
    ListVideoAdapter adapter;
    LinearLayout btn_layout;
    ProgressHUD mProgressHUD;
    /**
     * Sent in the playlistItems query; key and title are only carried back to PlayListFragment
     * when the close image is tapped.
     */
    String playlistId = "";
    String key="";
    String title="";
    RelativeLayout relativeLayout;
    Toolbar toolbar;

    /**
     * Position of the video whose statistics are being fetched; starts at 0 and only increases,
     * once per finished statistics request.
     */
    int index = 0;
    RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The HUD appears before any view exists and stays up until one of the request paths
        // dismisses it.
        mProgressHUD = ProgressHUD.show(getActivity(), false, true);

        // Without arguments all three strings stay empty, and the playlist request goes out with
        // an empty playlistId.
        Bundle bundle = getArguments();
        if (bundle != null) {
            playlistId = bundle.getString("id");
            key=bundle.getString("key");
            title=bundle.getString("title");
            Log.e("TAG","url is :"+playlistId);
        }

    }

    private RelativeLayout text_layout;
    private RelativeLayout close_layout;
    private TextView noData;
    private LinearLayout search_layout;
    private ImageView img_region;
    private TextView txt_title2;
    private ImageView img_close;
    private TextView txt_title;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_music, container, false);

        // rlAdd, the toolbar and layout_btn2 are in the activity's layout, not this fragment's, so
        // changes made to them outlast this fragment.
        relativeLayout = (RelativeLayout) ((MainActivity) getActivity()).findViewById(R.id.rlAdd);

        gridView = (GridView) view.findViewById(R.id.dailymotion_grid);
        noData = (TextView) view.findViewById(R.id.noData);
        allItems = new ArrayList<RowItem>();

        toolbar = (Toolbar) ((MainActivity) getActivity()).findViewById(R.id.toolbar);

        allItems = new ArrayList<RowItem>();

        toolbar = (Toolbar) ((MainActivity) getActivity()).findViewById(R.id.toolbar);

        text_layout = (RelativeLayout) toolbar.findViewById(R.id.text_layout);
        close_layout = (RelativeLayout) toolbar.findViewById(R.id.close_layout);
        search_layout = (LinearLayout) toolbar.findViewById(R.id.search_layout);


        // While the list is shown, the toolbar's text, close and search areas are hidden; only the
        // close image and the title2 text are used.
        text_layout.setVisibility(View.INVISIBLE);
        close_layout.setVisibility(View.INVISIBLE);
        search_layout.setVisibility(View.INVISIBLE);


        img_close=(ImageView)toolbar.findViewById(R.id.close_img);

        img_region =(ImageView) toolbar.findViewById(R.id.close_region);

        img_region.setVisibility(View.INVISIBLE);
        img_close.setVisibility(View.VISIBLE);

        txt_title=(TextView) toolbar.findViewById(R.id.title2);
        btn_layout = (LinearLayout)((MainActivity)getActivity()).findViewById(R.id.layout_btn2);

        img_close.setVisibility(View.VISIBLE);

        // Tapping close replaces the container with a new PlayListFragment that gets back the key
        // and title received in the arguments, and sets the toolbar title to Playlist.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment fragment = new PlayListFragment();
                Bundle bundle  = new Bundle();
                bundle.putString("key",key);
                bundle.putString("title",title);
                fragment.setArguments(bundle);

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                transaction.replace(R.id.container, fragment);
                transaction.commit();
                txt_title.setText("Playlist");
                // rlAdd and the close image are activity views, so they are reset here before this
                // fragment is left.
                relativeLayout.setVisibility(View.INVISIBLE);
                img_close.setVisibility(View.INVISIBLE);
            }
        });

        // Focus lets the key listener receive events; it checks only the key code, so both the
        // down and up events of KEYCODE_BACK are consumed and back does nothing while this view
        // has focus.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener( new View.OnKeyListener() {

            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {

                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                    return true;
                }
                return false;
            }
        } );


        // The fetch starts each time the view is created.
        allTypeRequest();

        return view;
    }

    private void allTypeRequest() {

        allItems.clear();
        // params stays empty, so the request body is an empty JSON object.
        final Map<String, String> params = new HashMap<String, String>();

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET,"https://www.googleapis.com/youtube/v3/playlistItems?part=snippet,contentDetails&chart=mostPopular&playlistId=".concat(playlistId).concat("&key=YOUR_API_KEY"),new JSONObject(params),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response youtube  = ", "" + response.toString());
                try {

                    // getJSONArray and every getter below throw on a missing field, so one
                    // malformed entry sends control to the catch; entries parsed before it stay in
                    // allItems, but no statistics are fetched and no grid is built.
                    JSONArray items = response.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject c = items.getJSONObject(i);

                        allmodelItem = new RowItem();

                        JSONObject snippet = c.getJSONObject("snippet");
                        allmodelItem.setTitle(snippet.getString("title"));
                        allmodelItem.setChanelTitle(snippet.getString("channelTitle"));

                        // Only the high thumbnail size is read; an entry without it also reaches
                        // the catch.
                        JSONObject thumbnail = snippet.getJSONObject("thumbnails").getJSONObject("high");
                        allmodelItem.setImageUrl(thumbnail.getString("url"));

                        JSONObject contentDetails = c.getJSONObject("contentDetails");
                        // The id comes from contentDetails, and it is what getCountView queries
                        // and what the grid click passes to PlayerActivity.
                        allmodelItem.setVideoId(contentDetails.getString("videoId"));

                        ids = ids.concat(contentDetails.getString("videoId")).concat("%2C");
                        allItems.add(allmodelItem);
                    }

                    // With an empty items array, allItems.get(0) throws IndexOutOfBoundsException,
                    // which the catch below turns into the no-data message.
                    startStatisticsChain();

                } catch (Exception e) {
                    e.printStackTrace();
                    mProgressHUD.dismiss();


                    noData.setVisibility(View.VISIBLE);
                    noData.setText("No Playlist video found");
                    noData.setGravity(Gravity.CENTER);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The HUD is dismissed before the activity check, so it closes even when the alert
                // cannot be shown.
                mProgressHUD.dismiss();
                // A detached fragment has no activity to show the alert in.
                if (getActivity() == null) return;

                // Alert built from layout alert2 with no title bar; only its ok button is wired,
                // and tapping it closes the alert and shows the no-data text.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alert2);
                dialog.setTitle("Alert");

                Button ok = (Button)dialog.findViewById(R.id.ok);

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();


                        noData.setVisibility(View.VISIBLE);
                        noData.setText("No Playlist video found");
                        noData.setGravity(Gravity.CENTER);

                    }
                });


                dialog.show();


                Log.e("response====================", "" + error);
            }
        }) {

            // Sends a JSON content type and the platform's http.agent system property as the
            // User-agent header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }
        };
        // Caching is off, so every visit fetches again. All requests share one RequestQueue,
        // stopped in onDestroy.
        postRequest.setShouldCache(false);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(postRequest);

    }

    private void startStatisticsChain() {

        // index is 0 on the first load; each getCountView step schedules the next, so the chain is
        // started only from here.
        getCountView(allItems.get(index));

    }

    /**
     * Requests statistics for one video. On success it updates that item; either way it then
     * requests the next one, so only one request is in flight at a time. index is the shared
     * progress counter across the chain.
     */
    private void getCountView(final RowItem rowitem) {

        Log.e("TAG","url is :"+rowitem.getVideoId());

        String videoId=rowitem.getVideoId();
        final Map<String, String> params = new HashMap<String, String>();

        // Requests the statistics and contentDetails parts for this single video id.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET,"https://www.googleapis.com/youtube/v3/videos?part=statistics,contentDetails&id="+videoId+"&key=YOUR_API_KEY",new JSONObject(params),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response message  = ", "response" + response.toString());
                try {

                    // Only checks that a kind field exists; a response without it throws into the
                    // catch, which only logs, so the chain stops there.
                    response.getString("kind");

                    // A response without items does not advance index: the chain ends with the
                    // no-data text and no grid.
                    if (response.has("items")){
                        JSONArray items = response.getJSONArray("items");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject c = items.getJSONObject(i);

                            JSONObject statistics = c.getJSONObject("statistics");
                            // viewCount must be present; if it is missing the catch is reached, this
                            // item keeps no statistics and no later video is requested. A missing
                            // likeCount, dislikeCount or duration leaves that value null.
                            likes = statistics.optString("likeCount", null);
                            views = statistics.getString("viewCount");



                            JSONObject contentDetails = c.getJSONObject("contentDetails");
                            duration = contentDetails.optString("duration", null);
                            Log.e("TAG","view :"+views+"like :"+likes+"duration :"+duration);
                            rowitem.setLikes(likes);
                            rowitem.setViews(views);
                            rowitem.setDislike(statistics.optString("dislikeCount", null));
                            rowitem.setDuration(duration);
                            // rowitem is the element already at index, so this stores the same
                            // object back in its slot.
                            allItems.set(index, rowitem);

                        }

                        // Advances once per response, not once per item in it. With three videos:
                        // the response for index 0 makes it 1 and requests video 1, then 2; after
                        // the third response index is 3, equal to the size, so the adapter is
                        // built.
                        index++;
                        if(index < allItems.size()){

                            getCountView(allItems.get(index));

                        }
                        else{

                            Log.e("TAG====>",""+allItems.size());
                            // Here and in the error path's last step are the only places the
                            // adapter is set, over the whole list, so the grid stays empty until
                            // every video has been tried.
                            adapter = new ListVideoAdapter(getActivity(), allItems);
                            gridView.setAdapter(adapter);

                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Grid position maps straight to allItems because the adapter
                                    // was built over that list.
                                    allmodelItem = allItems.get(position);

                                    Intent intent = new Intent(getActivity(), PlayerActivity.class);
                                    // PlayerActivity receives only the video id, under the extra
                                    // name urlyoutube.
                                    intent.putExtra("urlyoutube", allmodelItem.getVideoId());
                                    startActivity(intent);
                                }
                            });

                        }
                    }else
                    {

                        mProgressHUD.dismiss();

                        noData.setVisibility(View.VISIBLE);
                        noData.setText("No Playlist video found");
                        noData.setGravity(Gravity.CENTER);
                    }



                    // Dismisses the HUD whenever a statistics response parses without error,
                    // whether or not more videos remain.
                    mProgressHUD.dismiss();

                } catch (Exception e) {
                    // A JSON error from kind, statistics, viewCount or contentDetails lands here
                    // without advancing index; if it happens on the first response, the HUD stays
                    // up because the dismiss above is skipped.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // A failed statistics request leaves this video without statistics. The chain goes on
            // with the next video, and after the last one the grid is filled as above.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response====================", "" + error);
                index++;
                if (index < allItems.size()) {
                    getCountView(allItems.get(index));
                } else {
                    // The HUD is dismissed here because this branch never passes through the
                    // success path's dismiss.
                    mProgressHUD.dismiss();
                    adapter = new ListVideoAdapter(getActivity(), allItems);
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), PlayerActivity.class);
                            // Reads the item by position from allItems instead of through
                            // allmodelItem; the id passed is the same.
                            intent.putExtra("urlyoutube", allItems.get(position).getVideoId());
                            startActivity(intent);
                        }
                    });
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }
        };
        postRequest.setShouldCache(false);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(postRequest);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop halts the queue's dispatcher threads; the queue is still null if no request was
        // ever made.
        if (requestQueue != null) requestQueue.stop();
    }
}
