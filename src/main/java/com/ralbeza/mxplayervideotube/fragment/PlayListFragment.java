/*
 * Fetches one JSON response from the URL given as "key" and fills a grid from its "items".
 * onCreate shows the progress HUD and reads the arguments. onCreateView switches the toolbar
 * through closesToMore and then starts either playlistRequest or uploadRequest. Both of those hand
 * their response listener to addRequest, which builds and queues a Volley GET with a shared error
 * listener. Each response listener dismisses the HUD, stops if the fragment is no longer attached,
 * parses into its own list, sets the adapter and tap handler, and finally shows no-data if its
 * list is empty.
 */
package com.ralbeza.mxplayervideotube.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.ralbeza.mxplayervideotube.adapter.CustomVideoAdapter;
import com.ralbeza.mxplayervideotube.adapter.PlaylistAdapter;
import com.ralbeza.mxplayervideotube.model.PlayListItem;
import com.ralbeza.mxplayervideotube.model.RowItem;
import com.ralbeza.mxplayervideotube.util.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the URL in the "key" argument. With title "playlist" it lists the account's playlists and
 * a tap opens PlayListItemFragment; with title "upload" it lists the videos of a YouTube search and
 * a tap plays one in PlayerActivity. Close returns to MoreFragment.
 */
public class PlayListFragment extends Fragment {

    GridView gridView;
    TextView noData;
    ProgressHUD mProgressHUD;
    /**
     * Only the list of the path that ran is created; the other stays null.
     */
    ArrayList<PlayListItem> playListItems;
    ArrayList<RowItem> allItems;
    /**
     * key holds the whole request URL. It is also handed on to PlayListItemFragment so it can come
     * back here.
     */
    String key = "";
    String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dismissed by the response or the error listener.
        mProgressHUD = ProgressHUD.show(getActivity(), false, true);

        // With no arguments both fields stay "". getString returns null for an absent key, and in
        // either case the title check in onCreateView takes the upload path.
        Bundle bundle = getArguments();
        if (bundle != null) {
            key = bundle.getString("key");
            title = bundle.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_music, container, false);
        gridView = (GridView) view.findViewById(R.id.dailymotion_grid);
        noData = (TextView) view.findViewById(R.id.noData);
        noData.setVisibility(View.INVISIBLE);

        closesToMore(this, view);

        // Any title other than "playlist", a missing one included, takes the search-results path.
        if ("playlist".equals(title)) {
            playlistRequest();
        } else {
            uploadRequest();
        }
        return view;
    }

    /**
     * Switches the host's toolbar to its close layout; close returns to MoreFragment and switches
     * the toolbar back to its title layout. Back is consumed, as on the other closable screens.
     */
    static void closesToMore(final Fragment fragment, View view) {
        // These views belong to the host activity, so the host must be MainActivity.
        MainActivity activity = (MainActivity) fragment.getActivity();
        // The ad area and the button row are captured now, so the close handler can later hide the
        // first and show the second.
        final RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(R.id.rlAdd);
        final LinearLayout btn_layout = (LinearLayout) activity.findViewById(R.id.layout_btn2);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        final RelativeLayout text_layout = (RelativeLayout) toolbar.findViewById(R.id.text_layout);
        final RelativeLayout close_layout = (RelativeLayout) toolbar.findViewById(R.id.close_layout);
        LinearLayout search_layout = (LinearLayout) toolbar.findViewById(R.id.search_layout);
        // The title block is hidden and the close layout shown. The region icon is hidden as well,
        // since only Music shows it.
        text_layout.setVisibility(View.INVISIBLE);
        close_layout.setVisibility(View.VISIBLE);
        search_layout.setVisibility(View.INVISIBLE);

        final ImageView img_close = (ImageView) toolbar.findViewById(R.id.close_img);
        ImageView img_region = (ImageView) toolbar.findViewById(R.id.close_region);
        img_region.setVisibility(View.INVISIBLE);
        img_close.setVisibility(View.VISIBLE);
        final TextView txt_title = (TextView) toolbar.findViewById(R.id.title);

        // There is one close image in the activity and setting a listener replaces the previous
        // one, so the screen that ran closesToMore last owns it.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close_layout.setVisibility(View.INVISIBLE);
                text_layout.setVisibility(View.VISIBLE);

                // The fragment manager is read at click time, from the fragment that installed
                // this handler.
                FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new MoreFragment());
                fragmentTransaction.commit();

                relativeLayout.setVisibility(View.INVISIBLE);
                btn_layout.setVisibility(View.VISIBLE);
                txt_title.setText("More");
                img_close.setVisibility(View.INVISIBLE);
            }
        });

        // The root view must be focusable and hold focus for its key listener to receive key
        // events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This is true for Back on both its down and up events. Any other key returns
                // false and goes on to normal handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    /**
     * Each playlist gives its id, title, "high" thumbnail and contentDetails.itemCount as the
     * video count.
     */
    private void playlistRequest() {
        // The list is created before the request, so the final showNoData in the listener can read
        // it even if parsing fails.
        playListItems = new ArrayList<PlayListItem>();
        addRequest(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response playlist  = ", "" + response.toString());
                // The HUD is dismissed before the attachment check, so it is not left up when the
                // screen has already been left.
                mProgressHUD.dismiss();
                if (getActivity() == null) {
                    return;
                }
                // A missing field throws out of the loop. Items parsed before it stay in the list,
                // but the adapter and tap listener are then not set.
                try {
                    JSONArray items = response.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject c = items.getJSONObject(i);
                        PlayListItem item = new PlayListItem();
                        item.setId(c.getString("id"));
                        JSONObject snippet = c.getJSONObject("snippet");
                        item.setTitle(snippet.getString("title"));
                        item.setThumbnail(thumbnail(snippet));
                        item.setViews(c.getJSONObject("contentDetails").getString("itemCount"));
                        playListItems.add(item);
                    }
                    gridView.setAdapter(new PlaylistAdapter(getActivity(), playListItems));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // key and title come back when PlayListItemFragment is closed.
                            Fragment fragment = new PlayListItemFragment();
                            Bundle bundle = new Bundle();
                            // position indexes playListItems directly, the same list the adapter
                            // was built on.
                            bundle.putString("id", playListItems.get(position).getId());
                            bundle.putString("key", key);
                            bundle.putString("title", title);
                            fragment.setArguments(bundle);

                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.container, fragment);
                            transaction.commit();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after the try, so a response that added nothing, whether empty or
                // failed early, shows the no-data text.
                showNoData(playListItems.isEmpty());
            }
        });
    }

    /**
     * Search results that are not videos (no id.videoId) are skipped.
     */
    private void uploadRequest() {
        allItems = new ArrayList<RowItem>();
        addRequest(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response upload  = ", "" + response.toString());
                mProgressHUD.dismiss();
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONArray items = response.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject c = items.getJSONObject(i);
                        JSONObject id = c.getJSONObject("id");
                        // An item whose id object holds only a channelId or a playlistId has no
                        // videoId and is skipped. Ten items with two channels, for example, give
                        // eight rows.
                        if (!id.has("videoId")) {
                            continue;
                        }
                        RowItem rowItem = new RowItem();
                        rowItem.setVideoId(id.getString("videoId"));
                        JSONObject snippet = c.getJSONObject("snippet");
                        rowItem.setTitle(snippet.getString("title"));
                        rowItem.setChanelTitle(snippet.getString("channelTitle"));
                        rowItem.setImageUrl(thumbnail(snippet));
                        allItems.add(rowItem);
                    }
                    gridView.setAdapter(new CustomVideoAdapter(getActivity(), allItems));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), PlayerActivity.class);
                            // position maps straight into allItems, the list the
                            // CustomVideoAdapter was built on.
                            intent.putExtra("urlyoutube", allItems.get(position).getVideoId());
                            startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even after a parse failure, so the no-data text reflects how many rows
                // were actually added.
                showNoData(allItems.isEmpty());
            }
        });
    }

    // The "high" thumbnail URL, or "" when the snippet has none.
    private String thumbnail(JSONObject snippet) throws Exception {
        // isNull is true both when "thumbnails" is absent and when it is JSON null. A thumbnails
        // object without "high" still throws, which ends the caller's loop.
        if (snippet.isNull("thumbnails")) {
            return "";
        }
        return snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url");
    }

    private void showNoData(boolean empty) {
        noData.setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * GETs the key URL; a failure shows the alert and then the no-data text.
     */
    private void addRequest(Response.Listener<JSONObject> listener) {
        Map<String, String> params = new HashMap<String, String>();
        // The body is built from an empty map, so it is the empty object {}. The listener passed
        // in does the parsing, and the error listener below is shared by both request paths.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, key, new JSONObject(params), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response====================", "" + error);
                mProgressHUD.dismiss();
                // The screen may have been closed before the answer came.
                if (getActivity() == null) {
                    return;
                }
                // A failed request leaves the grid empty. The no-data text appears only after OK
                // is tapped.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alert2);
                dialog.setTitle("Alert");
                Button ok = (Button) dialog.findViewById(R.id.ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showNoData(true);
                    }
                });
                dialog.show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // The agent string is the platform's http.agent system property.
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }
        };
        // Caching is off, so every visit fetches the URL again.
        postRequest.setShouldCache(false);
        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(postRequest);
    }
}
