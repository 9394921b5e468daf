/*
 * Shows a grid of the most popular YouTube music videos (category 10) for one region and loads
 * more as the user scrolls. onCreateView calls allTypeRequest, which empties the list and fetches
 * the first 50 rows from the YouTube Data API. Its response builds the adapter and sets the click
 * and scroll listeners. The scroll listener calls additems at the bottom of the grid, which
 * fetches the page named by nextToken and appends it, up to five pages in all. allItems,
 * nextToken, pageCount and regionCode are shared by these Volley callbacks on the main thread, and
 * picking a country in the region dialog restarts the chain from page one.
 */
package com.ralbeza.mxplayervideotube.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.ralbeza.mxplayervideotube.adapter.CountriesListAdapter;
import com.ralbeza.mxplayervideotube.adapter.CustomVideoAdapter;
import com.ralbeza.mxplayervideotube.model.RowItem;
import com.ralbeza.mxplayervideotube.model.YoutubeHistoryModal;
import com.ralbeza.mxplayervideotube.util.DataBaseHandler;
import com.ralbeza.mxplayervideotube.util.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance keeps a single allItems list for its whole life; a region change clears and refills
 * it rather than replacing it.
 */
public class MusicFragment extends Fragment {


    /**
     * Built afresh by each first-page response around allItems; additems only notifies it, so it
     * stays null until the first page arrives.
     */
    CustomVideoAdapter adapter;
    GridView gridView;
    /**
     * Scratch row shared by both parse loops and by the grid click listener; it holds whichever
     * row was parsed or touched last, not a lasting selection.
     */
    RowItem allmodelItem;
    ProgressHUD mProgressHUD;
    ArrayList<RowItem> allItems;
    Toolbar toolbar;
    ImageView img_region;
    /**
     * Number of pages now in allItems: allTypeRequest resets it to 1 and each page appended by
     * additems raises it; the scroll listener stops paging once it reaches 5.
     */
    int pageCount = 1;
    private TextView nodata;
    /**
     * Token for the next additems request; it is empty while a page request is pending and after a
     * page request fails.
     */
    private String nextToken = "";
    /**
     * Text appended to the share message by sharevideo; nothing in this class assigns it beyond
     * its empty default.
     */
    String shareId = "";
    View footer;
    RelativeLayout relativeLayout1;
    /**
     * Sent as the regionCode query value of every chart request; starts as IN and is replaced in
     * onCreate and by the region dialog.
     */
    private String regionCode = "IN";
    private MusicFragment fragment;
    RequestQueue requestQueue;
    /**
     * Flag drawables for the rows of the region dialog, handed to CountriesListAdapter together
     * with the CountryCodes string array; the 27 entries follow the same order as the country
     * branches in createDialog.
     */
    Integer[] imageId = {
            R.drawable.argentina,
            R.drawable.australia,
            R.drawable.austria,
            R.drawable.belgium,
            R.drawable.brazil,
            R.drawable.canada,
            R.drawable.chile,
            R.drawable.colombia,
            R.drawable.czechrepublic,
            R.drawable.egypt,
            R.drawable.france,
            R.drawable.germany,
            R.drawable.hong_kong,
            R.drawable.hungary,
            R.drawable.india,
            R.drawable.ireland,
            R.drawable.israel,
            R.drawable.italy,
            R.drawable.japan,
            R.drawable.jordan,
            R.drawable.malaysia,
            R.drawable.mexico,
            R.drawable.morocco,
            R.drawable.newzealand,
            R.drawable.peru,
            R.drawable.philippines,
            R.drawable.unitedstates};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The HUD is shown before the view exists so it covers the first chart load; the first
        // response or error callback dismisses it.
        mProgressHUD = ProgressHUD.show(getActivity(), true, true);
        // The region is read from the regionCode field of a newly constructed MainActivity object,
        // not from the hosting activity, so it takes whatever value that field has right after
        // construction.
        MainActivity ma = new MainActivity();
        regionCode = ma.regionCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_music, container, false);


        gridView = (GridView) view.findViewById(R.id.dailymotion_grid);
        // The toolbar belongs to the hosting activity, so this cast needs the fragment to be
        // attached to a MainActivity.
        toolbar = (Toolbar) ((MainActivity) getActivity()).findViewById(R.id.toolbar);
        nodata = (TextView) view.findViewById(R.id.noData);

        img_region = (ImageView) toolbar.findViewById(R.id.close_region);
        // The list has to exist before allTypeRequest, which clears it at once and whose response
        // fills it.
        allItems = new ArrayList<>();
        allTypeRequest();


        // The flag icon in the toolbar is the only way to reach the region dialog.
        img_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                createDialog();
            }
        });
        return view;
    }

    /**
     * Opens a dialog without a title that lists countries with their flags. Picking one sets
     * regionCode and the toolbar flag, passes the code to MainActivity.updateicon and reloads the
     * chart from page one. Any exception while building the dialog is printed and no dialog
     * appears.
     */
    private void createDialog() {
        try {

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.region_code);
            final String[] countryNames = getActivity().getResources()
                    .getStringArray(R.array.CountryCodes);
            ListView listview = (ListView) dialog.findViewById(R.id.listView);

            CountriesListAdapter countriesListAdapter = new CountriesListAdapter(
                    getActivity(), countryNames, imageId);

            listview.setAdapter(countriesListAdapter);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The clicked position indexes countryNames directly, so the rows must keep
                    // the array's order. A name that matches none of the branches leaves
                    // regionCode and the icon unchanged, yet the chart is still reloaded for the
                    // old region.
                    String item = countryNames[i];

                    // Example: tapping Germany shows the germany flag and sets regionCode to DE,
                    // so the next request URL ends in regionCode=DE.
                    if (item.equals("Argentina")) {
                        img_region.setImageResource(R.drawable.argentina);
                        regionCode = "AR";
                    } else if (item.equals("Australia")) {
                        img_region.setImageResource(R.drawable.australia);
                        regionCode = "AU";

                    } else if (item.equals("Austria")) {
                        img_region.setImageResource(R.drawable.austria);
                        regionCode = "AT";

                    } else if (item.equals("Belgium")) {
                        img_region.setImageResource(R.drawable.belgium);
                        regionCode = "BE";

                    } else if (item.equals("Brazil")) {
                        img_region.setImageResource(R.drawable.brazil);
                        regionCode = "BR";

                    } else if (item.equals("Canada")) {
                        img_region.setImageResource(R.drawable.canada);
                        regionCode = "CA";

                    } else if (item.equals("Chile")) {
                        img_region.setImageResource(R.drawable.chile);
                        regionCode = "CL";

                    } else if (item.equals("Colombia")) {
                        img_region.setImageResource(R.drawable.colombia);
                        regionCode = "CO";

                    } else if (item.equals("Czech Republic")) {
                        img_region.setImageResource(R.drawable.czech_republic);
                        regionCode = "CZ";

                    } else if (item.equals("Egypt")) {
                        img_region.setImageResource(R.drawable.egypt);
                        regionCode = "EG";

                    } else if (item.equals("France")) {
                        img_region.setImageResource(R.drawable.france);
                        regionCode = "FR";

                    } else if (item.equals("Germany")) {
                        img_region.setImageResource(R.drawable.germany);
                        regionCode = "DE";

                    } else if (item.equals("Hong Kong")) {
                        img_region.setImageResource(R.drawable.hong_kong);
                        regionCode = "HK";

                    } else if (item.equals("Hungary")) {
                        img_region.setImageResource(R.drawable.hungary);
                        regionCode = "HU";

                    } else if (item.equals("India")) {
                        img_region.setImageResource(R.drawable.india);
                        regionCode = "IN";

                    } else if (item.equals("Ireland")) {
                        img_region.setImageResource(R.drawable.ireland);
                        regionCode = "IE";

                    } else if (item.equals("Israel")) {
                        img_region.setImageResource(R.drawable.israel);
                        regionCode = "IL";

                    } else if (item.equals("Italy")) {
                        img_region.setImageResource(R.drawable.italy);
                        regionCode = "IT";

                    } else if (item.equals("Japan")) {
                        img_region.setImageResource(R.drawable.japan);
                        regionCode = "JP";

                    } else if (item.equals("Jordan")) {
                        img_region.setImageResource(R.drawable.jordan);
                        regionCode = "JO";

                    } else if (item.equals("Malaysia")) {
                        img_region.setImageResource(R.drawable.malaysia);
                        regionCode = "MY";

                    } else if (item.equals("Mexico")) {
                        img_region.setImageResource(R.drawable.mexico);
                        regionCode = "MX";

                    } else if (item.equals("Morocco")) {
                        img_region.setImageResource(R.drawable.morocco);
                        regionCode = "MA";

                    } else if (item.equals("New Zealand")) {
                        img_region.setImageResource(R.drawable.new_zealand);
                        regionCode = "NZ";

                    } else if (item.equals("Peru")) {
                        img_region.setImageResource(R.drawable.peru);
                        regionCode = "PE";

                    } else if (item.equals("Philippines")) {
                        img_region.setImageResource(R.drawable.philippines);
                        regionCode = "PH";

                    } else if (item.equals("United States")) {
                        img_region.setImageResource(R.drawable.united_states);
                        regionCode = "US";
                    }
                    MainActivity ma = (MainActivity) getActivity();
                    ma.updateicon(regionCode);
                    // A new HUD covers the reload, and allTypeRequest empties the grid before the
                    // response arrives.
                    mProgressHUD = ProgressHUD.show(getActivity(), true, true);
                    allTypeRequest();
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Offers shareId as plain text through ACTION_SEND, using the system chooser titled Share App.
     */
    private void sharevideo() {
        String shareBody = "User can get it from here \n " + shareId;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share App"));
    }

    /**
     * Starts the chart again from page one for the current regionCode. The grid is emptied at
     * once, and the response rebuilds the adapter and both grid listeners. If parsing fails, the
     * no-data text is shown instead.
     */
    private void allTypeRequest() {
        nodata.setVisibility(View.INVISIBLE);
        allItems.clear();
        pageCount = 1;
        // Notifying the old adapter after the clear shows an empty grid while the new request
        // runs; on the first call the adapter is still null.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // The empty map turns into an empty JSON object for the request body argument; every
        // parameter of this GET goes in the URL.
        Map<String, String> jsonParams = new HashMap<String, String>();
        // Asks for the mostPopular chart of video category 10 with the snippet, contentDetails and
        // statistics parts, at most 50 items, for the current regionCode.
        final JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET,
                "https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails,statistics&chart=mostPopular&videoCategoryId=10&key=YOUR_YOUTUBE_API_KEY&maxResults=50&regionCode="
                        + regionCode, new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("response youtube  = ", "" + response.toString());
                        try {
                            // Read before the loop: a response without nextPageToken throws here,
                            // so no row is parsed and the catch shows the no-data text.
                            nextToken = response.getString("nextPageToken");
                            JSONArray items = response.getJSONArray("items");

                            for (int i = 0; i < items.length(); i++) {
                                JSONObject c = items.getJSONObject(i);
                                allmodelItem = new RowItem();
                                allmodelItem.setVideoId(c.getString("id"));

                                JSONObject snippet = c.getJSONObject("snippet");
                                allmodelItem.setTitle(snippet.getString("title"));
                                allmodelItem.setChanelTitle(snippet.getString("channelTitle"));
                                String imgUrl;
                                // A null thumbnails value stores an empty URL. A thumbnails object
                                // that is present must have a high entry, or parsing stops in the
                                // catch.
                                if (snippet.isNull("thumbnails")) {
                                    imgUrl = "";
                                    allmodelItem.setImageUrl(imgUrl);
                                } else {
                                    JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                                    JSONObject highThumbnail = thumbnails.getJSONObject("high");
                                    imgUrl = highThumbnail.getString("url");
                                    allmodelItem.setImageUrl(imgUrl);
                                }
                                // The duration stays in the string form the API returns; nothing
                                // here converts it.
                                JSONObject contentDetailsobj = c.getJSONObject("contentDetails");
                                allmodelItem.setDuration(contentDetailsobj.getString("duration"));

                                JSONObject statisticsObj = c.getJSONObject("statistics");
                                // Like and dislike counts may be missing and are then left unset;
                                // viewCount is required, and if it is missing the loop ends in the
                                // catch.
                                if (statisticsObj.has("likeCount"))
                                    allmodelItem.setLikes(statisticsObj.getString("likeCount"));

                                if (statisticsObj.has("dislikeCount"))
                                    allmodelItem.setDislike(statisticsObj.getString("dislikeCount"));

                                allmodelItem.setViews(statisticsObj.getString("viewCount"));

                                allItems.add(allmodelItem);
                            }

                            // The new adapter wraps the same allItems list that additems later
                            // appends to, so additems only has to notify it.
                            adapter = new CustomVideoAdapter(getActivity(), allItems);
                            gridView.setAdapter(adapter);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                    // The position indexes allItems because that list backs the
                                    // adapter.
                                    allmodelItem = allItems.get(i);

                                    Intent intent = new Intent(getActivity(), PlayerActivity.class);
                                    intent.putExtra("urlyoutube", allmodelItem.getVideoId());
                                    startActivity(intent);
                                    // The history row is written after the player is started, with
                                    // the row's fields except the dislike count.
                                    DataBaseHandler db = new DataBaseHandler(getActivity());
                                    db.InsertHistory(new YoutubeHistoryModal(allmodelItem.getVideoId(),
                                            allmodelItem.getTitle(), allmodelItem.getImageUrl(),
                                            allmodelItem.getDuration(), allmodelItem.getLikes(),
                                            allmodelItem.getViews(), allmodelItem.getChanelTitle()));

                                }
                            });
                            // Set on every first-page response, replacing the listener from any
                            // earlier region.
                            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView absListView, int i) {

                                }

                                @Override
                                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                    int lastItem = firstVisibleItem + visibleItemCount;
                                    // pageCount starts at 1 and each appended page raises it, so
                                    // paging stops after pages 2 to 5: at most 250 rows at 50 per
                                    // page.
                                    if (pageCount < 5) {
                                        // This is true whenever the last row is on screen, so it
                                        // can fire on every scroll callback at the bottom. The
                                        // empty-token and duplicate checks in additems keep those
                                        // repeats from being appended. An emptied grid (a
                                        // region change) is no bottom: its token is stale.
                                        if (lastItem == totalItemCount && totalItemCount > 0) {
                                            Log.e("TAG", " true lastItem :" + lastItem);
                                            Log.e("TAG", " true totalItemCount :" + totalItemCount);
                                            additems(totalItemCount);


                                        } else {
                                            Log.e("TAG", " false lastItem :" + lastItem);
                                            Log.e("TAG", " false totalItemCount :" + totalItemCount);
                                        }
                                    }
                                }
                            });


                        } catch (Exception e) {
                            e.printStackTrace();

                            // Rows parsed before the failure stay in allItems, but no new adapter
                            // is set for them.
                            mProgressHUD.dismiss();
                            nodata.setVisibility(View.VISIBLE);
                        }
                        mProgressHUD.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or HTTP failures of the first page land here, and the HUD is closed
                // before any alert is shown.
                mProgressHUD.dismiss();
                // A detached fragment has no activity to show the alert in.
                if (getActivity() == null) return;
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alert2);
                dialog.setTitle("Alert");

                Button ok = (Button) dialog.findViewById(R.id.ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // The no-data text appears only once the user closes the alert.
                        nodata.setVisibility(View.VISIBLE);
                    }
                });
                dialog.show();

                Log.e("response====================", "" + error);

            }
        }) {
            // Each request sends a JSON content type and the platform's http.agent property as its
            // user agent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("User-agent", System.getProperty("http.agent"));


                return params;


            }

        };
        // With caching off, each load reads the current chart from the network instead of a
        // response Volley has stored.
        postRequest.setShouldCache(false);
        // One request queue serves every request of this fragment; it stops in onDestroy.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(postRequest);
    }

    /**
     * Fetches the page after those already loaded, appends it to allItems and scrolls to the first
     * new row. totalItem is the row count the scroll listener saw at the bottom. Only the first
     * video of the page is compared with the first loaded video to reject a repeated page.
     */
    private void additems(final int totalItem) {
        Log.e("TAG", "next page token :" + nextToken);
        // The token goes into the URL and the field is then cleared, so a repeat bottom callback
        // while this request is pending sends an empty pageToken instead of asking for this page
        // again.
        String pageToken = "&pageToken=" + nextToken;
        // regionCode is copied when the request is built, and that copy goes into the URL.
        String region = regionCode;
        nextToken = "";
        Map<String, String> jsonParams = new HashMap<String, String>();
        final JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET,
                "https://www.googleapis.com/youtube/v3/videos?part=snippet,contentDetails,statistics&chart=mostPopular&videoCategoryId=10&key=YOUR_YOUTUBE_API_KEY&maxResults=50&regionCode=" + region + pageToken, new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("response nexttoken  = ", "" + response.toString());
                        boolean flag = false;
                        try {
                            JSONArray items = response.getJSONArray("items");
                            // An empty items array throws here. No rows are added and the catch
                            // takes the token of the response, if any.
                            JSONObject c = items.getJSONObject(0);
                            String id = c.getString("id");
                            Log.e("TAG", "row size :" + allItems.size());
                            // Only the first loaded video is compared with the first video of the new page
                            int k = 0;
                            // With an empty list, flag stays false and the page is appended. On a
                            // match the response repeats the loaded first page, as a request with
                            // an empty token can, so nothing is appended and nextToken stays
                            // empty.
                            if (k < allItems.size()) {
                                if (allItems.get(k).getVideoId().equals(id)) {
                                    Log.e("TAG", "true : " + id + " k :" + k);
                                    flag = true;
                                } else {
                                    Log.e("TAG", "false : " + id + " k :" + k);
                                    flag = false;

                                }
                            }
                            if (!flag) {
                                Log.e("TAG", "next token :" + nextToken);

                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject c1 = items.getJSONObject(i);
                                    allmodelItem = new RowItem();
                                    allmodelItem.setVideoId(c1.getString("id"));

                                    JSONObject snippet = c1.getJSONObject("snippet");
                                    allmodelItem.setTitle(snippet.getString("title"));
                                    allmodelItem.setChanelTitle(snippet.getString("channelTitle"));


                                    // Uses has rather than isNull, so an absent thumbnails key
                                    // leaves the image URL unset, while the first-page parse
                                    // stores an empty string for a null value.
                                    if (snippet.has("thumbnails")) {
                                        JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                                        JSONObject highThumbnail = thumbnails.getJSONObject("high");
                                        allmodelItem.setImageUrl(highThumbnail.getString("url"));
                                    }

                                    JSONObject contentDetails = c1.getJSONObject("contentDetails");
                                    allmodelItem.setDuration(contentDetails.getString("duration"));

                                    JSONObject statisticsObj = c1.getJSONObject("statistics");
                                    // The dislike count is read only when a like count is present,
                                    // and is set to null when it is missing.
                                    if (statisticsObj.has("likeCount")) {
                                        allmodelItem.setLikes(statisticsObj.getString("likeCount"));
                                        allmodelItem.setDislike(statisticsObj.optString("dislikeCount", null));
                                    }
                                    allmodelItem.setViews(statisticsObj.getString("viewCount"));
                                    allItems.add(allmodelItem);
                                }
                                // The adapter already wraps allItems, so notifying it is enough
                                // for the new rows; setting it again makes the grid rebind from
                                // the top.
                                adapter.notifyDataSetChanged();
                                gridView.setAdapter(adapter);
                                // totalItem is the row count before this page, so this selects the
                                // first new row. With one page loaded that is index 50. It comes
                                // after setAdapter, which would move the grid back to the top.
                                gridView.setSelection(totalItem);
                                // pageCount rises before the token is read, so a page without
                                // nextPageToken still counts; getString then throws and the catch
                                // stores an empty token.
                                pageCount++;
                                nextToken = response.getString("nextPageToken");
                            }

                        } catch (Exception e) {
                            Log.e("TAG", "error :" + e);
                            e.printStackTrace();
                            // Rows added before the failure are shown, and the page's token keeps
                            // paging going.
                            adapter.notifyDataSetChanged();
                            // optString gives an empty string when the key is missing, which
                            // leaves later requests without a page token.
                            nextToken = response.optString("nextPageToken");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Unlike the first-page error, closing this alert keeps the no-data text hidden,
                // because loaded rows are still on screen. nextToken stays empty after this error.
                mProgressHUD.dismiss();
                if (getActivity() == null) return;
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alert2);
                dialog.setTitle("Alert");

                Button ok = (Button) dialog.findViewById(R.id.ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                dialog.show();

                Log.e("response====================", "" + error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("User-agent", System.getProperty("http.agent"));


                return params;


            }

        };
        // Caching is off here too, so every page is read from the network.
        postRequest.setShouldCache(false);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(postRequest);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("TAG", "deatch");
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        Log.e("TAG", "ondestroy");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("TAG", "destroy");
        // Stopping the queue halts its dispatchers, so requests still queued are no longer
        // processed once the fragment is destroyed.
        if (requestQueue != null) requestQueue.stop();
    }


}
