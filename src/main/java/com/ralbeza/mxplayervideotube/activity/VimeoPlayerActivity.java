/*
 * Plays a Vimeo video in an embedded WebView and fills three tabbed panels from the Vimeo REST API
 * through one Volley queue that is created on first use: video details, a grid of related or
 * searched videos, and comments. The video id arrives as the "urlvimeo" intent extra and is kept
 * in idvimeo. onCreate loads the player and the details, and each tab click requests its panel
 * again for whatever id idvimeo holds at that moment. Tapping a grid item replaces idvimeo and
 * reloads the player, so later tab clicks follow the new video. Each request hides its panel and
 * shows a spinner, then fills views on success, or shows an alert dialog and an empty-state label
 * on error; the lifecycle methods share the webView field, pausing and resuming it, or destroying
 * it and setting it to null.
 */
package com.ralbeza.mxplayervideotube.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.ralbeza.mxplayervideotube.adapter.CommentsAdapter;
import com.ralbeza.mxplayervideotube.adapter.VimeoAdapter;
import com.ralbeza.mxplayervideotube.model.Commentsmodel;
import com.ralbeza.mxplayervideotube.model.VimeoItem;
import com.ralbeza.mxplayervideotube.util.AdMobUtil;
import com.ralbeza.mxplayervideotube.util.LinkUtils;
import com.google.android.gms.ads.AdView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself so the back image and the four tab buttons share one
 * onClick that switches on the view id.
 */
public class VimeoPlayerActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backImage;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Current video id used by all three API requests and by the player; starts empty, is replaced
     * by the intent extra in onCreate (null if the extra is absent) and later by the id of any
     * tapped grid item.
     */
    String idvimeo = "";
    Toolbar toolbar;
    GridView listView;
    ListView comments_list;
    /**
     * Backing list for the grid; it is cleared at the start of each getVimeoMore call, as
     * commentsItems is in getVimeoComments, so repeated tab clicks do not append duplicates.
     */
    ArrayList<VimeoItem> vimeoItems;
    VimeoAdapter vimeoAdapter;
    CommentsAdapter commentsAdapter;
    ArrayList<Commentsmodel> commentsItems;
    /**
     * rel_info, rel_more, rel_comments and rell_details are the content panels the tabs swap;
     * rell_info, rell_more, rell_related and rell_comments are the tab buttons themselves.
     */
    RelativeLayout rel_info, rell_details, rel_more, rell_info, rell_more, rell_related, rell_comments,rel_comments;
    TextView txt_info, txt_more, txt_related, txt_comments, txt_name, txt_views, txt_channel, txt_likes, txt_dislike, txt_poweredby, txt_date, txt_dex, txt_category;
    private AVLoadingIndicatorView avi;
    private AVLoadingIndicatorView avi2;
    ImageView image_logo;
    private AVLoadingIndicatorView avi3;
    TextView txt_title;
    TextView novideo, no_content, no_comments;
    /**
     * Created by whichever request method runs first and then reused by the other two; onDestroy
     * stops it.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vimeo_player);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The same indicator name from the launching intent styles all three spinners: avi for the
        // grid, avi2 for comments and avi3 for the details panel.
        String indicator = getIntent().getStringExtra("indicator");
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        avi.setIndicator(indicator);
        avi2 = (AVLoadingIndicatorView) findViewById(R.id.avi2);
        avi2.setIndicator(indicator);
        avi3 = (AVLoadingIndicatorView) findViewById(R.id.avi_commnts);
        avi3.setIndicator(indicator);

        vimeoItems = new ArrayList<VimeoItem>();
        commentsItems = new ArrayList<Commentsmodel>();
        setSupportActionBar(toolbar);
        backImage = (ImageView) toolbar.findViewById(R.id.back_img);
        image_logo = findViewById(R.id.logo);
        backImage.setOnClickListener(this);
        AdView banner_ad = (AdView) findViewById(R.id.adView);
        // The banner ad is loaded independently of the video requests and is not touched again by
        // this class.
        AdMobUtil.loadBanner(banner_ad);
        listView = (GridView) findViewById(R.id.moreList);
        comments_list = (ListView) findViewById(R.id.commenntsList);
        txt_title = (TextView) toolbar.findViewById(R.id.title);
        // Placeholder title; a successful details response replaces it with the video name.
        txt_title.setText("Player");

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // Only loadVimeoVideo configures and loads this WebView; the back handlers, onStop and
        // onDestroy may destroy it and set the field to null, so later uses check for null.
        webView = (WebView) findViewById(R.id.vimeoVideoView2);
        rel_info = (RelativeLayout) findViewById(R.id.layout_info);
        rell_details = (RelativeLayout) findViewById(R.id.details_layout2);
        rel_more = (RelativeLayout) findViewById(R.id.more_layout);
        rel_comments = (RelativeLayout) findViewById(R.id.comments_layout);


        rell_info = (RelativeLayout) findViewById(R.id.btn_info);
        rell_more = (RelativeLayout) findViewById(R.id.btn_more);
        rell_related = (RelativeLayout) findViewById(R.id.btn_related);
        rell_comments = (RelativeLayout) findViewById(R.id.btn_comments);
        novideo = (TextView) findViewById(R.id.novideo);
        no_content = (TextView) findViewById(R.id.nocontent);
        no_comments = (TextView) findViewById(R.id.noCommentsData);
        txt_info = (TextView) findViewById(R.id.info);
        txt_more = (TextView) findViewById(R.id.more);
        txt_related = (TextView) findViewById(R.id.related);
        txt_comments = (TextView) findViewById(R.id.comments);
        txt_name = (TextView) findViewById(R.id.tv_name);
        txt_views = (TextView) findViewById(R.id.tv_view);
        txt_channel = (TextView) findViewById(R.id.tv_channel_name);
        txt_likes = (TextView) findViewById(R.id.tv_like);
        txt_dislike = (TextView) findViewById(R.id.tv_dislike);
        txt_poweredby = (TextView) findViewById(R.id.txt_poweredby);
        txt_date = (TextView) findViewById(R.id.tv_date);
        txt_dex = (TextView) findViewById(R.id.txt_des);
        txt_category = (TextView) findViewById(R.id.txt_category);
        txt_more = (TextView) findViewById(R.id.more);
        txt_related = (TextView) findViewById(R.id.related);
        txt_comments = (TextView) findViewById(R.id.comments);

        // All four tab buttons route to onClick; no tab is selected from code, so the details
        // panel is filled by the explicit getVimeoData call below rather than by a click.
        rell_info.setOnClickListener(this);
        rell_more.setOnClickListener(this);
        rell_related.setOnClickListener(this);
        rell_comments.setOnClickListener(this);
        idvimeo = getIntent().getStringExtra("urlvimeo");
        Log.e("TAG", "vid" + idvimeo);
        // If the extra is missing, idvimeo stays null: neither the player nor the details load,
        // the logo is not swapped, and every tab handler skips its request.
        if (idvimeo != null) {
            loadVimeoVideo(idvimeo);
            getVimeoData();
            image_logo.setImageDrawable(getResources().getDrawable(R.drawable.vimeo));
        }


    }

    /**
     * Fetches one video's metadata and fills the details panel. The panel and the like and dislike
     * labels are hidden and avi3 shown first; avi3 is hidden on success, on a parse failure and on
     * a network error. On success it also calls loadVimeoVideo, so the player reloads each time
     * the details are fetched, including on every Info tab click.
     */
    private void getVimeoData() {
        no_content.setVisibility(View.INVISIBLE);
        rell_details.setVisibility(View.INVISIBLE);
        avi3.show();
        txt_likes.setVisibility(View.INVISIBLE);
        txt_dislike.setVisibility(View.INVISIBLE);
        // The id goes straight into the path; the query asks for page 1 with up to 50 entries
        // sorted by likes.
        final String url = "https://api.vimeo.com/videos/" + idvimeo
                + "?direction=asc&filter=CC"
                + "&per_page=50"
                + "&sort=likes"
                + "&access_token=YOUR_VIMEO_ACCESS_TOKEN&page=1";

        // jsonParams is empty, so the request is built with an empty JSON object; the URL carries
        // all the parameters.
        Map<String, String> jsonParams = new HashMap<String, String>();
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("response vimeo  = ", "" + jsonObject.toString());
                        try {
                            // A missing stats, user, name, description or created_time key throws
                            // a JSONException, and the catch below then only hides the spinner, so
                            // the details panel stays invisible.
                            JSONObject stats = jsonObject.getJSONObject("stats");
                            JSONObject user = jsonObject.getJSONObject("user");
                            Log.e("RTAT", "name :" + jsonObject.getString("name"));
                            Log.e("RTAT", "plays :" + stats.getString("plays"));
                            Log.e("RTAT", " channel :" + user.getString("name"));
                            Log.e("RTAT", " des  :" + jsonObject.getString("description"));
                            txt_title.setText(jsonObject.getString("name"));
                            txt_name.setText(jsonObject.getString("name"));
                            // org.json's getString turns a JSON null into the text "null", so this
                            // comparison is how a missing play count is detected: {"plays": null}
                            // shows "No Views", while {"plays": 42} shows "42 plays".
                            if (stats.getString("plays").equals("null")) {
                                txt_views.setText("No Views");
                            } else {
                                txt_views.setText(stats.getString("plays").concat(" plays"));
                            }

                            txt_channel.setText(user.getString("name"));
                            txt_poweredby.setText("Powered By Vimeo");
                            String des = jsonObject.getString("description");
                            // The same "null" text check detects a missing description.
                            if (des.equals("null")) {
                                txt_dex.setText("No Description");
                            } else {
                                // Html.fromHtml renders any HTML tags in the description;
                                // LinkUtils.autoLink then makes links in the resulting text
                                // clickable, and both of its callbacks only log.
                                txt_dex.setText(Html.fromHtml(des));
                            }
                            LinkUtils.autoLink(txt_dex, new LinkUtils.OnClickListener() {
                                @Override
                                public void onLinkClicked(String url) {
                                    Log.i("Log", "Log" + url);
                                }

                                @Override
                                public void onClicked() {
                                    Log.i("Log", "Log");
                                }
                            });

                            // Keeps only the date part of an ISO-style timestamp: splitting
                            // "<date>T<time>" on "T" and taking index 0 leaves "<date>", while a
                            // value with no "T" is shown whole.
                            String date = jsonObject.getString("created_time").split("T")[0];
                            txt_date.setText(date);
                            avi3.hide();

                            rell_details.setVisibility(View.VISIBLE);
                            // Reloads the player after the details arrive, on top of the load
                            // already started in onCreate.
                            loadVimeoVideo(idvimeo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            avi3.hide();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error path: hide the spinner, then show the alert2 dialog; the empty-state label
                // appears only after the user taps OK. Any exception while building or showing the
                // dialog is only printed, and the Volley error is logged in either case.
                avi3.hide();
                try {
                    final Dialog dialog = new Dialog(VimeoPlayerActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert2);
                    dialog.setTitle("Alert");
                    Button ok = dialog.findViewById(R.id.ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();
                            no_content.setVisibility(View.VISIBLE);
                        }

                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("response====================", "" + error);
            }
        }) {
            /**
             * Passing some request headers*
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same headers as the other two requests: a JSON content type and the device's
                // default HTTP user agent, read from the http.agent system property.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));

                return headers;
            }
        };
        // With Volley's cache off, every call, including repeated tab clicks, goes to the network
        // instead of returning a stored response.
        postRequest.setShouldCache(false);
        // Creating the queue here shares one queue among all three request methods, whichever of
        // them runs first.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(postRequest);

    }


    /**
     * Configures the WebView and loads the iframe built by getHTMLVimeo. JavaScript is enabled and
     * the user-gesture rule is dropped so the iframe's autoplay can start without a tap; caching
     * and saved form data are off. The progress bar is shown until myWebClient2 sees the page
     * finish. Called from onCreate, after each details response and after each grid tap.
     */
    private void loadVimeoVideo(String id) {
        progressBar.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // A null user agent string makes the WebView fall back to its default.
        webView.getSettings().setUserAgentString(null);

        String html = getHTMLVimeo(id);
        webView.setWebViewClient(new myWebClient2());
        webView.setWebChromeClient(new WebChromeClient());
        // The base URL gives the inline HTML the Vimeo site as its origin; the null last argument
        // sets no history URL.
        webView.loadDataWithBaseURL("http://vimeo.com", html, "text/html",
                "UTF-8", null);

    }

    @Override
    public void onClick(View view) {
        // Handles the back image and the four tabs. Each tab shows its own panel and hides the
        // others, colours its own label colorPrimary and the rest black, and fetches its data
        // again for the current idvimeo.
        switch (view.getId()) {
            case R.id.back_img:
                // The back image destroys the player and finishes the activity; once the WebView
                // is gone and the field is null, this click does nothing.
                if (webView != null) {
                    webView.stopLoading();
                    webView.removeAllViews();
                    webView.destroy();
                    webView = null;
                    finish();
                    Log.e("TAG", "pondestroy ");
                    finish();
                }

                break;
            case R.id.btn_info:
                rel_info.setVisibility(View.VISIBLE);
                rel_more.setVisibility(View.INVISIBLE);
                rel_comments.setVisibility(View.INVISIBLE);

                rell_info.setBackgroundColor(Color.WHITE);
                rell_more.setBackgroundColor(getResources().getColor(R.color.white));
                rell_related.setBackgroundColor(getResources().getColor(R.color.white));
                rell_comments.setBackgroundColor(getResources().getColor(R.color.white));

                txt_info.setTextColor(getResources().getColor(R.color.colorPrimary));
                txt_more.setTextColor(getResources().getColor(R.color.black));
                txt_related.setTextColor(getResources().getColor(R.color.black));
                txt_comments.setTextColor(getResources().getColor(R.color.black));
                // Fetches the details again on every Info click, which also reloads the player.
                if (idvimeo != null) {
                    getVimeoData();
                }

                break;

            // More and Related both show the grid panel and run the same getVimeoMore request, so
            // they differ only in which tab label is highlighted.
            case R.id.btn_more:
                rel_info.setVisibility(View.INVISIBLE);
                rel_more.setVisibility(View.VISIBLE);
                rel_comments.setVisibility(View.INVISIBLE);

                rell_info.setBackgroundColor(getResources().getColor(R.color.white));
                rell_more.setBackgroundColor(Color.WHITE);
                rell_related.setBackgroundColor(getResources().getColor(R.color.white));
                rell_comments.setBackgroundColor(getResources().getColor(R.color.white));


                txt_info.setTextColor(getResources().getColor(R.color.black));
                txt_more.setTextColor(getResources().getColor(R.color.colorPrimary));
                txt_related.setTextColor(getResources().getColor(R.color.black));
                txt_comments.setTextColor(getResources().getColor(R.color.black));

                if (idvimeo != null) {
                    // An id with no space makes getVimeoMore list related videos; after a grid tap
                    // has changed idvimeo, the next click lists videos related to the video now
                    // playing.
                    getVimeoMore(idvimeo);
                }


                break;

            case R.id.btn_related:
                rel_info.setVisibility(View.INVISIBLE);
                rel_more.setVisibility(View.VISIBLE);
                rel_comments.setVisibility(View.INVISIBLE);


                rell_info.setBackgroundColor(getResources().getColor(R.color.white));
                rell_more.setBackgroundColor(getResources().getColor(R.color.white));
                rell_related.setBackgroundColor(Color.WHITE);
                rell_comments.setBackgroundColor(getResources().getColor(R.color.white));


                txt_info.setTextColor(getResources().getColor(R.color.black));
                txt_more.setTextColor(getResources().getColor(R.color.black));
                txt_related.setTextColor(getResources().getColor(R.color.colorPrimary));
                txt_comments.setTextColor(getResources().getColor(R.color.black));
                if (idvimeo != null) {
                    getVimeoMore(idvimeo);

                }


                break;

            // Comments tab: shows the comments panel and reloads the whole list from page 1.
            case R.id.btn_comments:
                rel_info.setVisibility(View.INVISIBLE);
                rel_more.setVisibility(View.INVISIBLE);
                rel_comments.setVisibility(View.VISIBLE);

                rell_info.setBackgroundColor(getResources().getColor(R.color.white));
                rell_more.setBackgroundColor(getResources().getColor(R.color.white));
                rell_related.setBackgroundColor(getResources().getColor(R.color.white));
                rell_comments.setBackgroundColor(Color.WHITE);


                txt_info.setTextColor(getResources().getColor(R.color.black));
                txt_more.setTextColor(getResources().getColor(R.color.black));
                txt_related.setTextColor(getResources().getColor(R.color.black));
                txt_comments.setTextColor(getResources().getColor(R.color.colorPrimary));
                if (idvimeo != null) {
                    getVimeoComments();
                }


                break;


        }
    }


    /**
     * Fetches up to 100 comments for idvimeo into comments_list. The list and its empty label are
     * hidden and avi2 is shown while loading. A non-zero total rebuilds the adapter from the
     * parsed models; a zero total shows only the empty label.
     */
    private void getVimeoComments() {
        commentsItems.clear();
        no_comments.setVisibility(View.INVISIBLE);
        comments_list.setVisibility(View.INVISIBLE);
        avi2.show();


        Map<String, String> jsonParams = new HashMap<String, String>();
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, "https://api.vimeo.com/videos/" + idvimeo
                + "/comments?direction=asc&page=1"
                + "&per_page=100&access_token=YOUR_VIMEO_ACCESS_TOKEN"
                , new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("response comments  = ", "" + jsonObject.toString());


                        try {
                            // total is compared as text, so only "0" counts as empty; a non-zero
                            // total with an empty data array yields an empty but visible list.
                            String total = jsonObject.getString("total");


                            if (!total.equals("0")) {


                                // Each entry needs user.name, text, created_on and at least one
                                // picture size; one malformed entry throws and ends the loop, so
                                // the list stays invisible and the models parsed so far are never
                                // shown.
                                JSONArray comments = jsonObject.getJSONArray("data");
                                for (int i = 0; i < comments.length(); i++) {
                                    JSONObject entry = comments.getJSONObject(i);
                                    Commentsmodel commentsmodel = new Commentsmodel();
                                    JSONObject user = entry.getJSONObject("user");
                                    commentsmodel.setName(user.getString("name"));
                                    commentsmodel.setText(entry.getString("text"));
                                    commentsmodel.setTime(entry.getString("created_on"));


                                    JSONObject pictures = user.getJSONObject("pictures");
                                    JSONArray jsonArray = pictures.getJSONArray("sizes");
                                    // The first entry of the sizes array is used as the
                                    // commenter's picture.
                                    JSONObject size = jsonArray.getJSONObject(0);


                                    commentsmodel.setImageUri(size.getString("link"));


                                    commentsItems.add(commentsmodel);

                                }
                                // A new adapter is built each time over the same commentsItems
                                // list, which was cleared at the start of this call.
                                commentsAdapter = new CommentsAdapter(
                                        VimeoPlayerActivity.this, commentsItems);
                                comments_list.setAdapter(commentsAdapter);
                                commentsAdapter.notifyDataSetChanged();


                                comments_list
                                        .setVisibility(View.VISIBLE);
                                // Comment rows have no click action.
                                comments_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


                                    }
                                });

                                avi2.hide();
                            } else {
                                no_comments.setVisibility(View.VISIBLE);

                            }
                        } catch (Exception e) {
                            Log.e("TAG", "error :" + e);
                            e.printStackTrace();
                        }
                        // Runs after the success branch, the zero-total branch and the catch, so
                        // the spinner is hidden whatever the response held.
                        avi2.hide();


                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error path as for the details: spinner hidden, dialog shown, and no_comments
                // made visible only after OK is tapped.
                avi2.hide();
                try {
                    final Dialog dialog = new Dialog(VimeoPlayerActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert2);
                    dialog.setTitle("Alert");
                    Button ok = dialog.findViewById(R.id.ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();
                            no_comments.setVisibility(View.VISIBLE);
                        }

                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("response====================", "" + error);
            }
        }) {
            /**
             * Passing some request headers*
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));

                return headers;
            }
        };
        postRequest.setShouldCache(false);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(postRequest);
    }

    /**
     * Lists videos for the grid. A key with a space is treated as a search phrase: its spaces
     * become %20 and the search endpoint returns up to 25 trending results. Any other key is
     * treated as a video id, and the related-videos endpoint returns up to 50. For example, "blue
     * sky" becomes query=blue%20sky, while a plain id gets the related list for that video.
     */
    private void getVimeoMore(String key) {
        vimeoItems.clear();
        novideo.setVisibility(View.INVISIBLE);
        boolean isSearchPhrase = key.contains(" ");
        String url = "";
        if (isSearchPhrase) {
            // Only spaces are encoded; other characters in the phrase go into the URL unchanged.
            key = key.replaceAll(" ", "%20");
            url = "https://api.vimeo.com/videos?query=" + key
                    + "&direction=asc&filter=trending"
                    + "&page=1&per_page=25&sort=likes&access_token=YOUR_VIMEO_ACCESS_TOKEN";
        } else {
            url = "https://api.vimeo.com/videos/" + key
                    + "/videos?filter=related&access_token=YOUR_VIMEO_ACCESS_TOKEN&page=1"
                    + "&per_page=50";
        }

        // The grid stays hidden until a response is parsed, and stays hidden on a zero total, a
        // parse failure or a network error.
        listView.setVisibility(View.INVISIBLE);
        avi.show();


        Map<String, String> jsonParams = new HashMap<String, String>();
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("response vimeo  = ", "" + jsonObject.toString());
                        try {
                            String total = jsonObject.getString("total");
                            if (!total.equals("0")) {
                                jsonObject.getJSONObject("paging");
                                JSONArray items = jsonObject.getJSONArray("data");
                                // Each item keeps its uri as its id, plus the title, duration,
                                // first thumbnail size, play count and uploader name; a missing
                                // field in any entry sends the whole list to the catch below.
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject entry = items.getJSONObject(i);
                                    VimeoItem vimeoItem = new VimeoItem();
                                    vimeoItem.setId(entry.getString("uri"));
                                    vimeoItem.setTitle(entry.getString("name"));
                                    vimeoItem.setDuration(entry.getString("duration"));
                                    JSONObject pictures = entry.getJSONObject("pictures");
                                    JSONArray jsonArray = pictures.getJSONArray("sizes");
                                    JSONObject size = jsonArray.getJSONObject(0);
                                    vimeoItem.setThumbnail(size.getString("link"));
                                    JSONObject stats = entry.getJSONObject("stats");
                                    vimeoItem.setViews(stats.getString("plays"));

                                    JSONObject user = entry.getJSONObject("user");
                                    vimeoItem.setChanelName(user.getString("name"));
                                    vimeoItems.add(vimeoItem);
                                }
                                // The grid gets a fresh adapter each time, over vimeoItems, which
                                // was cleared at the start of this call.
                                vimeoAdapter = new VimeoAdapter(
                                        VimeoPlayerActivity.this, vimeoItems);
                                listView.setAdapter(vimeoAdapter);
                                listView.setVisibility(View.VISIBLE);
                                vimeoAdapter.notifyDataSetChanged();


                                // Tapping a grid item switches the player to that video and makes
                                // it the current id for later tab clicks; the details panel keeps
                                // the old video until Info is tapped again.
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                                        VimeoItem item = vimeoItems.get(position);
                                        String uri = item.getId();
                                        // strip the "/videos/" prefix from the uri
                                        String videoId = uri.substring(8, uri.length());

                                        // substring(8) drops the 8-character prefix, so a uri of
                                        // "/videos/777" yields "777", which becomes idvimeo and is
                                        // passed to the player.
                                        idvimeo = videoId;
                                        loadVimeoVideo(videoId);
                                    }
                                });
                            } else {
                                novideo.setVisibility(View.VISIBLE);

                            }
                            // Reached after both the zero-total and the populated branch; on a
                            // parse failure the catch hides the spinner instead.
                            avi.hide();
                        } catch (Exception e) {
                            e.printStackTrace();
                            avi.hide();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error path: spinner hidden, dialog shown, and novideo made visible only after OK
                // is tapped.
                avi.hide();
                try {
                    final Dialog dialog = new Dialog(VimeoPlayerActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert2);
                    dialog.setTitle("Alert");
                    Button ok = dialog.findViewById(R.id.ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            dialog.dismiss();
                            novideo.setVisibility(View.VISIBLE);
                        }

                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("response====================", "" + error);
            }
        }) {
            /**
             * Passing some request headers*
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));

                return headers;
            }
        };
        postRequest.setShouldCache(false);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(postRequest);


    }

    /**
     * Builds the page for loadVimeoVideo: a full-size, borderless iframe that opens the Vimeo
     * player for the id, with autoplay and fullscreen on and the share and like buttons off.
     * TextUtils.htmlEncode escapes characters such as quotes and ampersands in the id, so the id
     * cannot end the src attribute early.
     */
    private String getHTMLVimeo(String videoId) {

        String frameVideo = "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 100%;padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=\"http://player.vimeo.com/video/" + TextUtils.htmlEncode(videoId) + "?controls=0&fullscreen=1&buttons.share=false&embed.buttons.like=false&autoplay=1" +
                "&fs=0\" frameborder=\"0\" allowfullscreen autobuffer controls onclick=\"this.play()\">\n" +
                "</iframe>\n";
        return frameVideo;
    }

    /**
     * WebViewClient that keeps all navigation inside this WebView and drives the progress bar.
     */
    public class myWebClient2 extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link the page follows is loaded in this same WebView; returning true marks the
            // load as handled here, and the progress bar stays visible until onPageFinished.
            progressBar.setVisibility(View.VISIBLE);

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the progress bar, shown by loadVimeoVideo or shouldOverrideUrlLoading, once
            // any page in the WebView finishes.
            progressBar.setVisibility(View.GONE);

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        finish();
        Log.e("TAG", "on Backpress ");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Stops the shared queue's dispatchers, then destroys the WebView unless the back image,
        // back press or onStop already did.
        if (requestQueue != null) requestQueue.stop();

        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            finish();
            Log.e("TAG", "pondestroy ");
            finish();
        }

    }

    /**
     * Leaving the screen destroys the player and finishes the activity, so it is never resumed
     * with a dead WebView. The field is then null, and onPause and onDestroy must check for that.
     * The timers onPause paused are process-wide, so they are resumed for the other WebViews first.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            webView.resumeTimers();
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            finish();
            Log.e("TAG", "ponstop ");
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Resumes the process-wide JavaScript timers paused in onPause, then the WebView itself;
        // both calls are skipped once the WebView has been destroyed.
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
        Log.e("TAG", "Ponresume ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
        // one; onResume and onStop resume them. The null check covers a WebView already destroyed.
        if (webView != null) {
            webView.pauseTimers();
            webView.onPause();
        }
        Log.e("TAG", "Ponpause ");
    }

    @Override
    protected void onRestart() {
        // Only logs; onStop has already finished the activity and destroyed the player before any
        // restart could happen.
        super.onRestart();
        Log.e("TAG", "Ponrestart ");
    }
}
