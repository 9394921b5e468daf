/*
 * Plays a Dailymotion video inside a WebView and shows details, same-owner videos, related videos
 * or a comments placeholder in tab panels beneath it. onCreate binds the views and, when the
 * launching intent carries the "urldailymotion" extra, loads the embed iframe and starts the
 * details request. Taps on the four tabs go through onClick, which swaps panel visibility and tab
 * colours and then sends the matching Volley GET. All requests share one lazily created
 * RequestQueue, and the two grid requests share dailyItems, which the grid adapter and the
 * item-click listener both read. A grid tap reloads the player and overwrites iddailymotion and
 * idChannel, so later tab taps act on the new video; the WebView is destroyed and set to null on
 * back, stop or destroy.
 */
package com.ralbeza.mxplayervideotube.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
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
import com.ralbeza.mxplayervideotube.adapter.DailyMotionAdapter;
import com.ralbeza.mxplayervideotube.model.Commentsmodel;
import com.ralbeza.mxplayervideotube.model.DailymotionItem;
import com.ralbeza.mxplayervideotube.util.AdMobUtil;
import com.ralbeza.mxplayervideotube.util.LinkUtils;
import com.google.android.gms.ads.AdView;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the toolbar back image and the four tab buttons all send
 * their clicks to the single onClick switch below.
 */
public class DailPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The player view; it is set to null once destroyed, and onResume, onPause, onStop and
     * onDestroy check for null before touching it.
     */
    private WebView webView;
    String channelID = "";
    String name = "";


    private ProgressBar progressBar;
    /**
     * avi covers the shared More/Related grid, avi2 the comments panel and avi3 the details panel;
     * onCreate gives all three the same indicator name taken from the intent.
     */
    private AVLoadingIndicatorView avi,avi2,avi3;
    TextView txt_info;
    TextView txt_more;
    TextView txt_related;
    TextView txt_comments;
    /**
     * rel_info, rel_more and rel_comments are the content panels that the tabs show and hide;
     * rell_details is the inner details block kept invisible until a details response has been
     * applied.
     */
    RelativeLayout rel_info,rel_more,rel_comments;
    RelativeLayout rell_details;
    ListView comments_list;
    GridView listView;
    /**
     * The four tab buttons; onClick identifies them by their view ids.
     */
    RelativeLayout rell_info,rell_more,rell_related,rell_comments;
    TextView novideo,no_comments;

    /**
     * Shared by getDailymotionRelated and getDailymotionMore: it is cleared when a request starts
     * and again when its response arrives, and the grid's click listener indexes it by position,
     * so it must hold exactly what the current adapter shows.
     */
    ArrayList<DailymotionItem> dailyItems;
    DailyMotionAdapter dailyMotionAdapter;
    ArrayList<Commentsmodel> commentsItems;
    RequestQueue requestQueue;

    /**
     * Starts as the intent's "channelId" extra, then is overwritten by owner.id from the details
     * response or by a tapped grid item; getDailymotionMore sends it as the owners filter.
     */
    String idChannel="";
    String idvimeo = "";
    /**
     * Id of the video in the player. It is null when the intent lacks the "urldailymotion" extra,
     * and then every tab fetch in onClick is skipped.
     */
    String iddailymotion = "";
    Toolbar toolbar;

    private Context context;
    private ImageView backImage;
    TextView txt_title;
    TextView txt_name;
    TextView txt_views;
    TextView txt_channel;
    TextView txt_likes;
    TextView txt_dislike;
    TextView txt_poweredby;
    TextView txt_date;
    TextView txt_dex;
    TextView txt_category;
    ImageView image_logo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seearch);

        context = this;
        // The same indicator string is passed to all three loading views.
        String indicator = getIntent().getStringExtra("indicator");
        avi = (AVLoadingIndicatorView)findViewById(R.id.avi);
        avi.setIndicator(indicator);

        avi2 = (AVLoadingIndicatorView)findViewById(R.id.avi2);
        avi2.setIndicator(indicator);

        avi3 = (AVLoadingIndicatorView)findViewById(R.id.avi_commnts);
        avi3.setIndicator(indicator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        dailyItems = new ArrayList<>();
        commentsItems = new ArrayList<>();

        // The toolbar must be set as the action bar before its back image and title views are
        // looked up inside it.
        setSupportActionBar(toolbar);
        backImage = (ImageView) toolbar.findViewById(R.id.back_img);
        image_logo = (ImageView) findViewById(R.id.logo);
        backImage.setOnClickListener(this);
        listView = (GridView) findViewById(R.id.moreList);
        comments_list = (ListView) findViewById(R.id.commenntsList);
        txt_title = (TextView) toolbar.findViewById(R.id.title);


        /*ad*/
        AdView banner_ad = (AdView) findViewById(R.id.adView);
        // Loading the banner is handed to AdMobUtil.loadBanner.
        AdMobUtil.loadBanner(banner_ad);
        /*ad*/

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        webView = (WebView) findViewById(R.id.dailVideoView2);
        rel_info = (RelativeLayout) findViewById(R.id.layout_info);
        rell_details = (RelativeLayout) findViewById(R.id.details_layout2);

        rel_more = (RelativeLayout) findViewById(R.id.more_layout);
        rel_comments = (RelativeLayout) findViewById(R.id.comments_layout);

        rell_info = (RelativeLayout) findViewById(R.id.btn_info);
        rell_more = (RelativeLayout) findViewById(R.id.btn_more);
        rell_related = (RelativeLayout) findViewById(R.id.btn_related);
        rell_comments = (RelativeLayout) findViewById(R.id.btn_comments);

        novideo = (TextView) findViewById(R.id.novideo);
        no_comments = (TextView) findViewById(R.id.noCommentsData);

        txt_info = (TextView) findViewById(R.id.info);
        txt_more = (TextView) findViewById(R.id.more);
        txt_related = (TextView) findViewById(R.id.related);
        txt_comments = (TextView) findViewById(R.id.comments);

        txt_name = (TextView)findViewById(R.id.tv_name);
        txt_views = (TextView)findViewById(R.id.tv_view);
        txt_channel = (TextView)findViewById(R.id.tv_channel_name);
        txt_likes = (TextView)findViewById(R.id.tv_like);
        txt_dislike = (TextView)findViewById(R.id.tv_dislike);
        txt_poweredby = (TextView)findViewById(R.id.txt_poweredby);
        txt_date = (TextView)findViewById(R.id.tv_date);
        txt_dex = (TextView)findViewById(R.id.txt_des);
        txt_category = (TextView)findViewById(R.id.txt_category);

        txt_more = (TextView) findViewById(R.id.more);
        txt_related = (TextView) findViewById(R.id.related);
        txt_comments = (TextView) findViewById(R.id.comments);

        rell_info.setOnClickListener(this);
        rell_more.setOnClickListener(this);
        rell_related.setOnClickListener(this);
        rell_comments.setOnClickListener(this);



        // The video id and channel id both come from the launching intent; when the video id is
        // missing, no player, details or logo are set.
        Intent intent = getIntent();
        iddailymotion = intent.getStringExtra("urldailymotion");
        idChannel = intent.getStringExtra("channelId");
        Log.e("TAG","did" +iddailymotion);

        if (iddailymotion!=null){
            // The player is started here, and a successful details response loads it again, so on
            // launch the iframe is built twice.
            loadDailymotionVideo(iddailymotion);
            getDailymotionDetails();

            image_logo.setImageDrawable(getResources().getDrawable(R.drawable.daily));
        }

    }

    /**
     * Hides the details block, shows avi3 and sends one GET for the current iddailymotion. On
     * success it fills the title, views, channel, description and date, and reveals the block; on
     * failure it shows the alert dialog and leaves the block hidden.
     */
    private void getDailymotionDetails() {

        rell_details.setVisibility(View.INVISIBLE);
        avi3.setVisibility(View.VISIBLE);

        // The like and dislike views are hidden, and the details response does not fill them.
        txt_likes.setVisibility(View.INVISIBLE);
        txt_dislike.setVisibility(View.INVISIBLE);

        // An empty map, so the JSONObject handed to the request is an empty object.
        Map<String, String> jsonParams = new HashMap<>();
        // The fields list uses dotted names such as owner.username and owner.id, and the
        // response is read back with those same flat keys. A field added here must be read with
        // exactly the same spelling.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, "https://api.dailymotion.com/video/"+ iddailymotion+ "?fields=owner.username,created_time,description,title,views_total,owner.id",new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("response dailymotion  = ", "" + jsonObject.toString());
                        try {
                            // The title goes both to the toolbar title and to the name line in the
                            // details panel.
                            txt_title.setText(jsonObject.getString("title"));
                            txt_name.setText(jsonObject.getString("title"));
                            // views_total is read as a string and suffixed, for example 1234
                            // becomes "1234 views".
                            txt_views.setText(jsonObject.getString("views_total").concat(" views"));
                            txt_channel.setText(jsonObject.getString("owner.username"));

                            txt_poweredby.setText("Powered By Dailymotion");
                            name = jsonObject.getString("title");
                            // After this the More tab lists this video owner's uploads, not the
                            // channel passed in the intent.
                            idChannel = jsonObject.getString("owner.id");

                            String des = jsonObject.getString("description");
                            // The description can carry HTML markup, so it is rendered through
                            // Html.fromHtml instead of being set as plain text.
                            txt_dex.setText(Html.fromHtml(des));

                            // Both callbacks given to LinkUtils.autoLink only write to the log.
                            LinkUtils.autoLink(txt_dex, new LinkUtils.OnClickListener() {
                                @Override
                                public void onLinkClicked(String url) {
                                    Log.i("Log","Log"+url);
                                }

                                @Override
                                public void onClicked() {
                                    Log.i("Log","Log");
                                }
                            });


                            // created_time is in seconds; append "000" to get milliseconds
                            String date = jsonObject.getString("created_time").concat("000");

                            // For example a created_time of 1500000000 becomes the string
                            // 1500000000000, which getDate parses as milliseconds and reduces to
                            // its yyyy-MM-dd part.
                            txt_date.setText(getDate(date));

                            avi3.hide();
                            rell_details.setVisibility(View.VISIBLE);

                            // A successful details fetch reloads the iframe, so tapping the Info
                            // tab restarts the video.
                            loadDailymotionVideo(iddailymotion);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        avi3.hide();
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The spinner is hidden before the dialog so it does not keep spinning behind the
                // alert.
                avi3.hide();
                try {

                    // custom dialog
                    final Dialog dialog = new Dialog(DailPlayerActivity.this);
                    // requestWindowFeature has to be called before setContentView, or Android
                    // throws at runtime.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert2);
                    dialog.setTitle("Alert");
                    Button exit = (Button) dialog.findViewById(R.id.ok);
                    // if button is clicked, close the custom dialog
                    exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
                Log.e("response====================", "" + error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The User-agent header is taken from the http.agent system property.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));

                return headers;
            }
        };
        // Caching is turned off so that every tab tap fetches fresh data instead of a cached
        // response.
        postRequest.setShouldCache(false);
        // The queue is created on first use and then shared by all three request methods;
        // onDestroy stops it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(postRequest);

    }

    /**
     * Parses the string as epoch milliseconds and formats it in the device's default time zone. It
     * then splits on the space and keeps only the date part. A non-numeric string throws
     * NumberFormatException, which the details callback catches.
     */
    private String getDate(String epochMillis){

        long millis = Long.parseLong(epochMillis);
        Date date = new Date(millis);
        Format format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return format.format(date).split(" ")[0];
    }


    //dailymotion
    private void loadDailymotionVideo(String id) {

        // The progress bar stays visible until myWebClient.onPageFinished hides it.
        progressBar.setVisibility(View.VISIBLE);

        // JavaScript is needed by the embedded player, and lifting the user-gesture requirement
        // lets the autoplay=1 parameter in the embed URL start playback without a tap.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        // LOAD_NO_CACHE, together with the disabled app cache, makes every reload fetch the embed
        // page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Passing null resets the WebView to its default user agent.
        webView.getSettings().setUserAgentString(null);

        String frameVideo = getHTMLDailyMotion(id);

        // Force links and redirects to open in the WebView instead of in a browser
        webView.setWebViewClient(new myWebClient());
        webView.setWebChromeClient(new WebChromeClient());

        // The iframe HTML is loaded as a data page with an empty base URL; each call replaces
        // whatever the view was showing.
        webView.loadDataWithBaseURL("", frameVideo, "text/html", "UTF-8", "");


    }

    /**
     * Builds a full-size iframe that points at the Dailymotion embed URL for the id. Uri.encode
     * escapes the id so characters such as &, ? or quotes cannot add query parameters or end the
     * src attribute. fs=0 and autoplay=1 are passed as query parameters.
     */
    private String getHTMLDailyMotion(String id) {
        String frameVideo =
                "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 100%;padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=\"https://www.dailymotion.com/embed/video/" + Uri.encode(id) + "?fs=0&autoplay=1\" frameborder=\"0\" allowfullscreen autobuffer controls onclick=\"this.play()\">\n" +
                "</iframe>\n";

        return frameVideo;
    }

    /**
     * Dispatches on the clicked view's id. Each tab case shows one panel, marks its own tab text
     * with colorPrimary and the others black, and then refetches that tab's data when a video id
     * is present.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.back_img:

                // Stops, empties and destroys the player, then nulls the field, so that the onStop
                // and onDestroy that follow skip their own teardown.
                if (webView != null){

                    webView.stopLoading();
                    webView.removeAllViews();
                    webView.destroy();
                    webView = null;
                    finish();
                }
                finish();
                break;

            case R.id.btn_info:

                // The Info tab shows the details panel and hides the other two.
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

                if (iddailymotion!=null){
                    // The details are refetched on every Info tap, so repeated taps each cost a
                    // request and each success reloads the player.
                    getDailymotionDetails();
                }


                break;

            case R.id.btn_more:
                rel_info.setVisibility(View.INVISIBLE);
                // More and Related both show rel_more, because they share the same grid and
                // dailyItems list.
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

                if (iddailymotion!=null){
                    // idChannel is the details' owner.id, or after a grid tap that
                    // item's owner.id, and it is sent as the owners= filter.
                    getDailymotionMore(idChannel);
                }


                break;

            case R.id.btn_related:
                rel_info.setVisibility(View.INVISIBLE);
                // If More and Related are tapped in quick succession, whichever response arrives
                // last fills the shared grid.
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

                if (iddailymotion!=null){
                    // Related videos are looked up for whatever video the player currently shows,
                    // including one picked from the grid.
                    getDailymotionRelated(iddailymotion);
                }


                break;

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

                if (iddailymotion!=null){
                    // Shows the comments placeholder for the current video.
                    getDailymotionComments();
                }


                break;

        }
    }

    private void getDailymotionComments() {

        // Comments are not fetched; the "no comments" message is shown after a delay
        avi2.show();
        // The Handler is created on the UI thread, so the runnable runs there and may touch views.
        // The delay is 1000 * 10 = 10000 ms, and each tap posts another runnable.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                avi2.hide();
                no_comments.setVisibility(View.VISIBLE);
            }
        }, 1000 * 10);


    }

    /**
     * Hides the grid, shows avi and requests up to 50 videos related to id. The response rebuilds
     * dailyItems and the adapter, and installs a click listener that switches the player to the
     * tapped item.
     */
    private void getDailymotionRelated(String id) {

        dailyItems.clear();
        novideo.setVisibility(View.INVISIBLE);

        Log.e("TAG","id :"+id);

        // channel and created_time are requested as fields, but the parser below does not read
        // them.
        String url = "https://api.dailymotion.com/video/"+id+"/related?fields=channel,owner.username,owner.id,created_time,duration,id,thumbnail_480_url,title,views_total&limit=50";

        listView.setVisibility(View.INVISIBLE);
        avi.show();
        Map<String, String> jsonParams = new HashMap<>();
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, url,new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("response dailymotion  = ", "" + jsonObject.toString());

                        try{
                            // A body containing an "error" key shows the novideo message and
                            // leaves the grid hidden.
                            if (!jsonObject.has("error")){

                                // Clearing again on arrival keeps items from a More or Related
                                // response that finished in between out of this list.
                                dailyItems.clear();
                                JSONArray items = jsonObject.getJSONArray("list");

                                for (int i = 0; i < items.length(); i++) {

                                    JSONObject c = items.getJSONObject(i);
                                    DailymotionItem dailymotionItem=new DailymotionItem();
                                    // Each item must have all seven keys read here, because a
                                    // missing one throws. The loop then stops, and the grid stays
                                    // hidden with the items added so far.
                                    dailymotionItem.setId(c.getString("id"));
                                    dailymotionItem.setDuration(c.getString("duration"));
                                    dailymotionItem.setTitle(c.getString("title"));
                                    dailymotionItem.setChanelName(c.getString("owner.username"));
                                    dailymotionItem.setChannelId(c.getString("owner.id"));
                                    dailymotionItem.setThumbnail(c.getString("thumbnail_480_url"));
                                    dailymotionItem.setViews(c.getString("views_total"));
                                    dailyItems.add(dailymotionItem);
                                }

                                // A new adapter is built on the application context for every
                                // response, over the same dailyItems list.
                                dailyMotionAdapter = new DailyMotionAdapter(getApplicationContext(), dailyItems);
                                listView.setAdapter(dailyMotionAdapter);
                                listView.setVisibility(View.VISIBLE);
                                avi.hide();

                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                        // position indexes dailyItems directly, which matches the
                                        // adapter because both are backed by the same list.
                                        DailymotionItem dailymotionItem = dailyItems.get(position);
                                        // Only the player and the two ids change here; the details
                                        // panel keeps the old video's data until Info is tapped
                                        // again.
                                        loadDailymotionVideo(dailymotionItem.getId());
                                        iddailymotion = dailymotionItem.getId();
                                        idChannel = dailymotionItem.getChannelId();

                                        Log.e("TAG","dailymotion :"+dailymotionItem.getId());
                                    }
                                });


                            }else {
                                novideo.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            avi.hide();
                        }

                        // Hiding the spinner again covers the "error" body path, which does not
                        // hide it itself.
                        avi.hide();
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or HTTP failure the grid stays hidden and the same alert dialog as
                // in the details request is shown.
                avi.hide();
                try {

                    // custom dialog
                    final Dialog dialog = new Dialog(DailPlayerActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert2);
                    dialog.setTitle("Alert");
                    Button exit = (Button) dialog.findViewById(R.id.ok);
                    // if button is clicked, close the custom dialog
                    exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
                Log.e("response====================", "" + error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // The request headers are the same as in the details request.
                headers.put("User-agent", System.getProperty("http.agent"));

                return headers;
            }
        };
        postRequest.setShouldCache(false);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(postRequest);

    }

    /**
     * Lists up to 50 videos whose owner matches id, with parsing, grid handling and click
     * behaviour matching getDailymotionRelated. id is concatenated as is, so a null idChannel
     * yields "owners=null" in the URL.
     */
    private void getDailymotionMore(String id){


        dailyItems.clear();
        novideo.setVisibility(View.INVISIBLE);
        Log.e("TAG","id :"+id);
        String url = "https://api.dailymotion.com/videos?fields=channel,owner.username,owner.id,created_time,duration,id,thumbnail_480_url,title,views_total,&limit=50&owners="+id;

        listView.setVisibility(View.INVISIBLE);
        avi.show();
        Map<String, String> jsonParams = new HashMap<>();
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, url,new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.e("response dailymotion  = ", "" + jsonObject.toString());

                        try{
                            // Same "error"-key check as in the related request: such a body shows
                            // novideo instead of the grid.
                            if (!jsonObject.has("error")){

                                dailyItems.clear();
                                JSONArray items = jsonObject.getJSONArray("list");

                                for (int i = 0; i < items.length(); i++) {

                                    JSONObject c = items.getJSONObject(i);
                                    DailymotionItem dailymotionItem=new DailymotionItem();
                                    dailymotionItem.setId(c.getString("id"));
                                    dailymotionItem.setDuration(c.getString("duration"));
                                    dailymotionItem.setTitle(c.getString("title"));
                                    dailymotionItem.setChanelName(c.getString("owner.username"));
                                    dailymotionItem.setChannelId(c.getString("owner.id"));
                                    dailymotionItem.setThumbnail(c.getString("thumbnail_480_url"));
                                    dailymotionItem.setViews(c.getString("views_total"));
                                    dailyItems.add(dailymotionItem);
                                }

                                dailyMotionAdapter = new DailyMotionAdapter(getApplicationContext(), dailyItems);
                                listView.setAdapter(dailyMotionAdapter);
                                listView.setVisibility(View.VISIBLE);
                                avi.hide();

                                // Tapping a same-owner video also updates idChannel, which for
                                // these results is normally the same owner.
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                        DailymotionItem dailymotionItem = dailyItems.get(position);
                                        loadDailymotionVideo(dailymotionItem.getId());
                                        iddailymotion = dailymotionItem.getId();
                                        idChannel = dailymotionItem.getChannelId();
                                        Log.e("TAG","dailymotion :"+dailymotionItem.getId());
                                    }
                                });


                            }else {
                                novideo.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            avi.hide();
                        }

                        avi.hide();
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The error path matches the related request: the spinner is hidden and the alert
                // dialog is shown.
                avi.hide();
                try {

                    // custom dialog
                    final Dialog dialog = new Dialog(DailPlayerActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.alert2);
                    dialog.setTitle("Alert");
                    Button exit = (Button) dialog.findViewById(R.id.ok);
                    // if button is clicked, close the custom dialog
                    exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }catch (Exception e){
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
        // Caching is off here too, so switching back to More always issues a new request.
        postRequest.setShouldCache(false);
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(postRequest);


    }

    /**
     * Tears down the player directly and calls finish, so the later onStop and onDestroy find
     * webView null and skip their teardown.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        finish();
        Log.e("TAG","on Backpress ");
        super.onBackPressed();




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the shared queue halts its dispatcher threads, so requests still waiting are
        // not sent after the activity is gone.
        if (requestQueue != null) requestQueue.stop();

        // This branch runs only when neither the back handlers nor onStop has already destroyed
        // the player.
        if (webView != null){

            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            finish();
            Log.e("TAG","pondestroy ");
            finish();
        }

    }

    @Override
    protected void onStop() {
        // Leaving the foreground destroys the WebView and finishes the activity. Because of this,
        // onRestart and onResume have no player to bring back. The timers onPause paused are
        // process-wide, so they are resumed for the other WebViews first.
        super.onStop();

        if (webView != null){

            // resumeTimers is called before destroy, because once the view is destroyed there is
            // nothing left to call it on.
            webView.resumeTimers();
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            // After nulling, onResume and onPause skip the player, so a restarted activity has no
            // video.
            webView = null;
            finish();
            Log.e("TAG","ponstop ");
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Timers are resumed process-wide first, then this view's own onResume undoes the per-view
        // pause from onPause.
        if (webView != null){

            webView.resumeTimers();
            webView.onResume();
        }

        // Only logs when the player is already null, for example after onStop destroyed it.
        Log.e("TAG","Ponresume ");

    }

    @Override
    protected void onPause() {
        // pauseTimers pauses JavaScript and layout timers for every WebView in the process, not
        // only this one; onResume and onStop resume them. onPause pauses just this view.
        super.onPause();
        if (webView != null){

            // Timers are paused before the view itself, mirroring the order in onResume.
            webView.pauseTimers();
            webView.onPause();
        }



        Log.e("TAG","Ponpause ");

    }

    @Override
    protected void onRestart() {
        // Only logs: the player was destroyed in onStop, so there is nothing to restore here.
        super.onRestart();
        Log.e("TAG","Ponrestart ");
    }

    /**
     * Keeps navigation inside the player view and shows progressBar while a page loads, hiding it
     * when the page finishes.
     */
    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the app has handled the URL; the explicit loadUrl
            // then performs the navigation in this same view, with the progress bar shown until
            // onPageFinished.
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This also runs for the initial data page from loadDataWithBaseURL, which clears the
            // bar that loadDailymotionVideo showed.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Called for HTTP responses with status 400 or above, subresources included; the error
            // is only logged and the page keeps loading.
            Log.e("TAG","error"+errorResponse);
        }
    }

}
