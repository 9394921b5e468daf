/*
 * Shows trending Vimeo videos in a grid, loads more pages as the user scrolls, and on a tap opens
 * a player and records the video in history. onCreate shows a progress HUD, and onCreateView binds
 * the views and requests the first page. That response fills the shared item list, builds the
 * adapter and installs the click and scroll listeners. The scroll listener then calls
 * getVimeoVideosMore, which appends to the same list. The fields page_number, has_next and
 * pageCount carry paging state between these callbacks, and a single lazily built request queue
 * serves both loaders.
 */
package com.ralbeza.mxplayervideotube.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.ralbeza.mxplayervideotube.activity.VimeoPlayerActivity;
import com.ralbeza.mxplayervideotube.adapter.VimeoAdapter;
import com.ralbeza.mxplayervideotube.model.VimeoItem;
import com.ralbeza.mxplayervideotube.model.YoutubeHistoryModal;
import com.ralbeza.mxplayervideotube.util.DataBaseHandler;
import com.ralbeza.mxplayervideotube.util.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields below hold the views and the paging state shared by the first load, the scroll
 * listener and the follow-up loads.
 */
public class VimeoFragment extends Fragment {

    /**
     * Appended after a newline to the share message built by sharevideo; it starts as an empty
     * string.
     */
    String shareId = "";

    RelativeLayout relativeLayout;
    ImageView imageView;
    ProgressHUD mProgressHUD;
    /**
     * total is overwritten with the grid's item count on each scroll callback; page_number holds
     * the page number last reported by the API and sets the next request's page parameter.
     */
    int total = 50, page_number = 1;
    /**
     * Holds the paging "next" value as a string; the scroll listener treats the text "null" as
     * meaning no further page, and sets it to "null" itself while a page is in flight.
     */
    String has_next = "";
    VimeoFragment fragment;
    private TextView name, views, nodata;
    private WebView webView;
    GridView list_vimeo;
    /**
     * The one list behind the adapter; both loaders append to it, and click positions index into
     * it.
     */
    ArrayList<VimeoItem> vimeoItems;
    VimeoAdapter vimeoAdapter;
    /**
     * Counts follow-up pages; with the check pageCount < 6, scrolling requests at most five extra
     * pages, so at 50 per page the grid holds at most 300 items.
     */
    int pageCount = 1;
    ProgressBar progressBar2;
    /**
     * Created on the first request, reused by both loaders and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shown as soon as the fragment is created; the first load's success and error paths
        // dismiss it.
        mProgressHUD = ProgressHUD.show(getActivity(), false, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_vimeo, container, false);

        imageView = (ImageView) v.findViewById(R.id.sharev);

        relativeLayout = (RelativeLayout) v.findViewById(R.id.details_layoutv);

        list_vimeo = (GridView) v.findViewById(R.id.vimeo_grid);

        name = (TextView) v.findViewById(R.id.tv_namev);
        views = (TextView) v.findViewById(R.id.tv_viewv);
        views = (TextView) v.findViewById(R.id.tv_viewv);
        nodata = (TextView) v.findViewById(R.id.noData);

        // The list is recreated each time the view is built, so a rebuilt view starts from an
        // empty grid before the first page is requested.
        vimeoItems = new ArrayList<>();

        // The request is asynchronous; its response arrives after this method returns, when
        // list_vimeo and nodata are already bound.
        getVimeoVideos();

        progressBar2 = (ProgressBar) v.findViewById(R.id.progressBar2);

        webView = (WebView) v.findViewById(R.id.dmWebVideoView2);

        return v;
    }

    /**
     * Builds a plain-text ACTION_SEND intent and lets the user pick the receiving app through a
     * chooser.
     */
    private void sharevideo() {

        String shareBody = "User can get it from here" + " \n " + shareId;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share App"));
    }

    /**
     * Fetches the first page; only after its response parses are the adapter, the click listener
     * and the scroll listener installed, so opening videos and loading more depend on this call
     * succeeding.
     */
    public void getVimeoVideos() {

        Map<String, String> jsonParams = new HashMap<>();

        // Asks for page 1 of trending videos sorted by likes, 50 per page, with the token in the
        // query string; the JSON body built from the empty map goes with a GET.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, "https://api.vimeo.com/videos?" + "direction=asc" + "&filter=trending" + "&per_page=50" + "&sort=likes" + "&access_token=YOUR_VIMEO_ACCESS_TOKEN" + "&page=1", new JSONObject(
                jsonParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.e("response vimeo  = ", "" + response.toString());
                try {
                    // A missing key among paging, page, next, data or the per-item fields throws
                    // to the catch, which dismisses the HUD and shows the no-data text; no adapter
                    // is attached in that case.
                    JSONObject paging = response.getJSONObject("paging");

                    // page is read as a string and parsed, so a non-numeric value also ends in the
                    // catch.
                    page_number = Integer.parseInt(response.getString("page"));
                    has_next = paging.getString("next");

                    JSONArray items = response.getJSONArray("data");

                    for (int i = 0; i < items.length(); i++) {

                        JSONObject c = items.getJSONObject(i);

                        VimeoItem vimeoItem = new VimeoItem();

                        vimeoItem.setId(c.getString("uri"));

                        Log.e("TAG", "uri is :" + c.getString("uri"));

                        vimeoItem.setTitle(c.getString("name"));

                        Log.e("TAG", "name is :" + c.getString("name"));
                        vimeoItem.setDuration(c.getString("duration"));

                        Log.e("TAG", "duration is :" + c.getString("duration"));

                        Log.e("TAG", "i :" + i);


                        // isNull is true when pictures is absent or JSON null; such items get an
                        // empty thumbnail instead of failing, and otherwise the first entry of
                        // sizes supplies the link.
                        if (!c.isNull("pictures")) {

                            JSONObject pictures = c.getJSONObject("pictures");

                            JSONArray sizes = pictures.getJSONArray("sizes");

                            JSONObject firstSize = sizes.getJSONObject(0);

                            vimeoItem.setThumbnail(firstSize.getString("link"));

                        } else {
                            vimeoItem.setThumbnail("");
                        }

                        JSONObject stats = c.getJSONObject("stats");

                        vimeoItem.setViews(stats.getString("plays"));

                        JSONObject user = c.getJSONObject("user");

                        vimeoItem.setChanelName(user.getString("name"));

                        vimeoItems.add(vimeoItem);

                    }
                    // The adapter is created once here; getVimeoVideosMore reuses it and only
                    // notifies it.
                    vimeoAdapter = new VimeoAdapter(getActivity(), vimeoItems);
                    list_vimeo.setAdapter(vimeoAdapter);

                    list_vimeo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Position i indexes vimeoItems directly, which matches the grid
                            // because the adapter was built on this same list.
                            VimeoItem item = vimeoItems.get(i);
                            String uri = item.getId();
                            // strip the "/videos/" prefix of the uri to get the video id
                            String videoId = uri.substring(8, uri.length());
                            Log.e("TAG", " two is :" + videoId);
                            Intent intent = new Intent(getActivity(), VimeoPlayerActivity.class);
                            intent.putExtra("urlvimeo", videoId);
                            startActivity(intent);

                            // The history row is stored after the player starts, with the full uri
                            // as its id and an empty string in the fifth argument.
                            DataBaseHandler db = new DataBaseHandler(getActivity());
                            db.InsertHistory(new YoutubeHistoryModal(item.getId(), item.getTitle(), item.getThumbnail(), item.getDuration(), "", item.getViews(), item.getChanelName()));
                        }
                    });

                    list_vimeo.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                            // Counts the cells up to the bottom edge; with first 44, visible 6 and
                            // total 50 it gives 50, which equals total and triggers a load.
                            int lastInScreen = firstVisibleItem + visibleItemCount;

                            total = totalItemCount;

                            if (!has_next.equals("null") && pageCount < 6) {
                                // This fires when the last grid cell is on screen. has_next is
                                // cleared until the page arrives, so later callbacks ask no more.
                                if (lastInScreen == total) {
                                    total = totalItemCount + 10;
                                    has_next = "null";
                                    // Passes the current count so the follow-up can scroll to the
                                    // first new item.
                                    getVimeoVideosMore(totalItemCount);
                                    pageCount++;
                                }
                            }
                        }
                    });

                    // Reached only when parsing and listener setup succeed; the catch dismisses
                    // the HUD on failure.
                    mProgressHUD.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    mProgressHUD.dismiss();
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The no-data text appears only after OK is tapped; if building the dialog throws,
                // the exception is only printed.
                mProgressHUD.dismiss();

                try {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert2);
                    dialog.setTitle("Alert");
                    Button ok = (Button) dialog.findViewById(R.id.ok);

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            nodata.setVisibility(View.VISIBLE);
                        }
                    });

                    dialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e("response====================", "" + error);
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

        // With caching off, each call goes to the network rather than reusing a stored response.
        postRequest.setShouldCache(false);
        // The queue is built from the activity on first use; later calls by either loader reuse
        // it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(postRequest);
    }

    /**
     * Loads the page after page_number, appends its items to the shared list and refreshes the
     * grid; totalCount is the grid size when the request was made.
     */
    public void getVimeoVideosMore(final int totalCount) {

        Map<String, String> jsonParams = new HashMap<>();

        // Same query as the first load except page is page_number + 1, so after page 1 this asks
        // for page 2.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, "https://api.vimeo.com/videos?" + "direction=asc" + "&filter=trending" + "&per_page=50" + "&sort=likes" + "&access_token=YOUR_VIMEO_ACCESS_TOKEN" + "&page=" + (page_number + 1), new JSONObject(
                jsonParams), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.e("response vimeo  = ", "" + response.toString());
                try {

                    JSONObject paging = response.getJSONObject("paging");

                    // Setting page_number and has_next here re-arms the scroll listener; a "next"
                    // of JSON null turns into the text "null", and scrolling then requests no more
                    // pages. If parsing fails before this point, has_next keeps the "null" set by
                    // the scroll listener.
                    page_number = Integer.parseInt(response.getString("page"));
                    has_next = paging.getString("next");

                    JSONArray items = response.getJSONArray("data");

                    for (int i = 0; i < items.length(); i++) {
                        JSONObject c = items.getJSONObject(i);
                        VimeoItem vimeoItem = new VimeoItem();

                        vimeoItem.setId(c.getString("uri"));

                        Log.e("TAG", "uri :" + c.getString("uri"));

                        vimeoItem.setTitle(c.getString("name"));
                        vimeoItem.setDuration(c.getString("duration"));

                        // Unlike the first load, a null pictures value throws here, and the catch
                        // stops this page, showing only the items added before it.
                        JSONObject pictures = c.getJSONObject("pictures");
                        JSONArray sizes = pictures.getJSONArray("sizes");
                        JSONObject firstSize = sizes.getJSONObject(0);

                        vimeoItem.setThumbnail(firstSize.getString("link"));

                        Log.e("TAG", "title :" + c.getString("name") + "thumbnail_120_url :" + firstSize.getString("link"));

                        JSONObject stats = c.getJSONObject("stats");

                        vimeoItem.setViews(stats.getString("plays"));

                        JSONObject user = c.getJSONObject("user");

                        vimeoItem.setChanelName(user.getString("name"));

                        Log.e("TAG", "views_total :" + stats.getString("plays") + "name :" + user.getString("name"));

                        vimeoItems.add(vimeoItem);
                    }
                    // The adapter already holds the shared list, so notifying it is enough for the
                    // grid to show the appended items.
                    vimeoAdapter.notifyDataSetChanged();
                    list_vimeo.setAdapter(vimeoAdapter);
                    // totalCount is the item count before this page was added, so with 50 items it
                    // selects index 50, the first new item; setAdapter above would reset it.
                    list_vimeo.setSelection(totalCount);


                } catch (Exception e) {
                    e.printStackTrace();
                    // Items appended before the failure are still shown through this notification.
                    vimeoAdapter.notifyDataSetChanged();
                    mProgressHUD.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only dismisses the HUD and logs; has_next keeps the "null" set by the scroll
                // listener, so no further page is requested.
                mProgressHUD.dismiss();
                Log.e("response====================", "" + error);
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
        // Stops the shared queue's dispatchers when the fragment is destroyed, so requests still
        // waiting in it are not sent.
        if (requestQueue != null) requestQueue.stop();
    }

}
