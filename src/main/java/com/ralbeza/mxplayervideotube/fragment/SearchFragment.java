/*
 * Runs a video search screen with three providers: YouTube, Dailymotion and Vimeo. The searchId
 * field records the chosen tab and decides which request method runs when a tab is tapped, a
 * suggestion is picked or the keyboard's Done action fires. Each request method clears the shared
 * allItems list and shows a progress HUD. Its Volley response handler fills allItems and binds it
 * to the grid through SearchVideoAdapter. YouTube needs two chained calls: a search, then a
 * details call that adds durations, likes and views to the same items by position. Tapping a grid
 * cell starts the matching player activity and stores the item in history through DataBaseHandler,
 * while an inner adapter fetches typing suggestions as XML on a filter worker thread.
 */
package com.ralbeza.mxplayervideotube.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.activity.DailPlayerActivity;
import com.ralbeza.mxplayervideotube.activity.MainActivity;
import com.ralbeza.mxplayervideotube.activity.PlayerActivity;
import com.ralbeza.mxplayervideotube.activity.VimeoPlayerActivity;
import com.ralbeza.mxplayervideotube.adapter.SearchVideoAdapter;
import com.ralbeza.mxplayervideotube.model.SearchModelItem;
import com.ralbeza.mxplayervideotube.model.YoutubeHistoryModal;
import com.ralbeza.mxplayervideotube.util.DataBaseHandler;
import com.ralbeza.mxplayervideotube.util.ProgressHUD;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SearchFragment extends Fragment {
    /**
     * Tab containers and their labels, recoloured together so that only the selected provider
     * shows the primary colour with white text.
     */
    private RelativeLayout btn_youtube, btn_daily, btn_vimeo;
    private TextView txt_youtube, txt_dailymotion, txt_vimeo;
    PopupWindow pw;

    GridView gridView;
    ArrayAdapter listadapter;
    List<String> newList;

    ProgressHUD mProgressHUD;

    TextView noDAta;

    /**
     * Scratch reference to the item being built inside whichever response loop is running,
     * including the details loop that takes it back out of allItems.
     */
    SearchModelItem allmodelItem;
    SearchVideoAdapter adapter;
    /**
     * Shared result list: each request method clears it, its response handler fills it, and the
     * grid click listeners look up the tapped item in it by position.
     */
    ArrayList<SearchModelItem> allItems;

    private AutoCompleteTextView editText;
    /**
     * Region sent to the YouTube search and details calls; it is filled once in onCreate.
     */
    private String regionCode = "";
    /**
     * Comma-joined YouTube video ids built by the search response, each followed by "%2C", and
     * handed to detailsRequest.
     */
    String ids = "";
    String shareId = "";

    /**
     * Parser objects created anew on every filtering pass; they are stored as fields and used on
     * the filter's worker thread.
     */
    private XmlPullParser myparser;
    private XmlPullParserFactory xmlFactoryObject;
    /**
     * Selected provider: 1 (the default) is YouTube, 2 is Dailymotion and 3 is Vimeo; any other
     * value falls through to YouTube.
     */
    int searchId = 1;
    /**
     * Provider tag handed to SearchVideoAdapter, set just before each adapter is built.
     */
    String videoCategory = "";
    /**
     * Volley queue created lazily by the first request and shared by all searches and the details
     * call, so requests reuse one set of dispatcher threads.
     */
    RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the "region" key from the private "PREFS_NAME" preferences; when nothing is
        // stored, YouTube results are requested for "IN".
        SharedPreferences shared = getActivity().getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
        regionCode = shared.getString("region", "IN");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so requests still queued are not processed after the
        // fragment is destroyed; the null check covers a fragment that never searched.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View fvLayout = inflater.inflate(R.layout.activity_search, container, false);
        gridView = (GridView) fvLayout.findViewById(R.id.dailymotion_grid);
        noDAta = (TextView) fvLayout.findViewById(R.id.noTextt);


        allItems = new ArrayList<SearchModelItem>();

        // The search box lives in the host activity's layout, not in this fragment's view, so the
        // cast ties this fragment to MainActivity as its host.
        editText = (AutoCompleteTextView) ((MainActivity) getActivity()).findViewById(R.id.edit_search);
        AutoCompleteAdapter autoCompleteAdapter=new AutoCompleteAdapter(getActivity(), R.layout.row_item);
        editText.setAdapter(autoCompleteAdapter);

        // Picking a suggestion searches its text with the provider chosen by searchId, so the same
        // words can be sent to any of the three services.
        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selected = (String) parent.getItemAtPosition(position);

                if (searchId == 2) {

                    dailymotionRequest(selected);

                } else if (searchId == 3) {

                    vimeoRequest(selected);

                } else {


                    youtubeRequest(selected);

                }
            }
        });

        // Only the Done action starts a search, using the box's current text. Returning true marks
        // every editor action as handled, including actions that are not Done.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String selected=editText.getText().toString();

                    if (searchId == 2) {
                        dailymotionRequest(selected);

                    } else if (searchId == 3) {

                        vimeoRequest(selected);

                    } else {
                        youtubeRequest(selected);
                    }

                }
                return true;
            }

        });


        btn_youtube = (RelativeLayout) fvLayout.findViewById(R.id.btn_youtube2);
        btn_daily = (RelativeLayout) fvLayout.findViewById(R.id.btn_dailymotion2);
        btn_vimeo = (RelativeLayout) fvLayout.findViewById(R.id.btn_vimeo2);
        txt_youtube = (TextView) fvLayout.findViewById(R.id.youtube2);
        txt_dailymotion = (TextView) fvLayout.findViewById(R.id.dailymotion2);
        txt_vimeo = (TextView) fvLayout.findViewById(R.id.vimeo2);


        // Each tab click clears the no-data label, records its provider and pins the grid below
        // the button row with a 10-pixel top margin. It then recolours all three tabs and searches
        // the current text at once. An empty box shows a toast instead.
        btn_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                noDAta.setVisibility(View.INVISIBLE);
                searchId = 1;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.BELOW, R.id.layout_btn2);
                lp.setMargins(0, 10, 0, 0);
                gridView.setLayoutParams(lp);

                btn_youtube.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btn_daily.setBackgroundColor(getResources().getColor(R.color.white));
                btn_vimeo.setBackgroundColor(getResources().getColor(R.color.white));
                txt_youtube.setTextColor(getResources().getColor(R.color.white));
                txt_dailymotion.setTextColor(getResources().getColor(R.color.black));
                txt_vimeo.setTextColor(getResources().getColor(R.color.black));


                youtubeRequest(editText.getText().toString());
            }
        });

        // Same sequence as the YouTube tab, but it selects provider 2 and sends the text to
        // Dailymotion.
        btn_daily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                noDAta.setVisibility(View.INVISIBLE);
                searchId = 2;

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.BELOW, R.id.layout_btn2);
                lp.setMargins(0, 10, 0, 0);
                gridView.setLayoutParams(lp);


                btn_youtube.setBackgroundColor(getResources().getColor(R.color.white));
                btn_daily.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                btn_vimeo.setBackgroundColor(getResources().getColor(R.color.white));
                txt_youtube.setTextColor(getResources().getColor(R.color.black));
                txt_dailymotion.setTextColor(getResources().getColor(R.color.white));
                txt_vimeo.setTextColor(getResources().getColor(R.color.black));


                dailymotionRequest(editText.getText().toString());
            }
        });

        // Same sequence again, selecting provider 3 and searching Vimeo.
        btn_vimeo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                noDAta.setVisibility(View.INVISIBLE);
                searchId = 3;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.BELOW, R.id.layout_btn2);
                lp.setMargins(0, 10, 0, 0);
                gridView.setLayoutParams(lp);

                btn_youtube.setBackgroundColor(getResources().getColor(R.color.white));
                btn_daily.setBackgroundColor(getResources().getColor(R.color.white));
                btn_vimeo.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                txt_youtube.setTextColor(getResources().getColor(R.color.black));
                txt_dailymotion.setTextColor(getResources().getColor(R.color.black));
                txt_vimeo.setTextColor(getResources().getColor(R.color.white));


                vimeoRequest(editText.getText().toString());
            }
        });

        return fvLayout;
    }


    /**
     * First step of a YouTube search. It asks the search endpoint for up to 50 snippets, builds
     * one SearchModelItem per video in allItems and collects their ids. It then hands those ids to
     * detailsRequest, which finishes the items and dismisses the HUD shown here.
     */
    private void youtubeRequest(String query) {

        noDAta.setVisibility(View.INVISIBLE);
        // Reset even for an empty query, so the ids of an earlier search never carry over into the
        // next details call.
        ids = "";
        if (!query.equals("")) {

            // Cleared before the request goes out, so the new response appends to an empty list
            // rather than after the previous results.
            allItems.clear();

            mProgressHUD = ProgressHUD.show(getActivity(), true, true);

            // Percent-encodes the query for the URL; for example "cat videos" becomes
            // "cat%20videos".
            String s = Uri.encode(query);

            Log.e("TAG", "query :" + s);

            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://www.googleapis.com/youtube/v3/search?");
            urlBuilder.append("part=snippet&chart=mostPopular");
            urlBuilder.append("&q=" + s);
            urlBuilder.append("&key=YOUR_YOUTUBE_API_KEY");
            urlBuilder.append("&maxResults=50&regionCode=" + regionCode);

            // The body is an empty JSON object built from an empty map; the request itself is a
            // GET.
            Map<String, String> jsonParams = new HashMap<String, String>();
            JSONObject parameter = new JSONObject(jsonParams);

            final JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), parameter,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response youtubesearch  = ", "" + response.toString());

                            try {
                                // A missing "items" array throws here and goes to the catch below,
                                // which shows the alert dialog instead of results.
                                JSONArray items = response.getJSONArray("items");
                                for (int i = 0; i < items.length(); i++) {

                                    JSONObject c = items.getJSONObject(i);
                                    allmodelItem = new SearchModelItem();

                                    JSONObject id = c.getJSONObject("id");

                                    // Entries whose id has no videoId are skipped, so allItems and
                                    // ids only hold videos and stay in the same order.
                                    if (id.has("videoId")) {
                                        Log.e("TAG ", "i" + i + "videoID :" + id.getString("videoId"));
                                        allmodelItem.setIds(id.getString("videoId"));

                                        JSONObject snippet = c.getJSONObject("snippet");
                                        allmodelItem.setTitles(snippet.getString("title"));
                                        Log.e("TAG ", "title :" + snippet.getString("title"));

                                        JSONObject highThumbnail = snippet.getJSONObject("thumbnails").getJSONObject("high");

                                        allmodelItem.setThumbnails(highThumbnail.getString("url"));
                                        Log.e("TAG ", "url :" + highThumbnail.getString("url"));

                                        allmodelItem.setChanelTitles(snippet.getString("channelTitle"));
                                        Log.e("TAG ", "channel :" + snippet.getString("channelTitle"));

                                        // Two results "a1" and "b2" give ids = "a1%2Cb2%2C"; "%2C"
                                        // is the URL-encoded comma, so the ids can go into one
                                        // query parameter.
                                        ids = ids.concat(id.getString("videoId")).concat("%2C");

                                        Log.e("TAG", "i :" + i + "idss :" + ids);

                                        allItems.add(allmodelItem);
                                    }

                                }


                                Log.e("TAG", "idss :" + ids);

                                // Chains the second request; the HUD stays up until detailsRequest
                                // dismisses it.
                                detailsRequest(ids);
                            } catch (final Exception e) {
                                e.printStackTrace();
                                mProgressHUD.dismiss();

                                final Dialog dialog = new Dialog(getActivity());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                dialog.setContentView(R.layout.alert2);
                                dialog.setTitle("Alert");

                                Button dialogButton = (Button) dialog.findViewById(R.id.ok);
                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }

                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error the HUD goes away first, then an alert is shown.
                    // Any exception while building the dialog is only printed.
                    mProgressHUD.dismiss();
                    try {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setContentView(R.layout.alert2);
                        dialog.setTitle("Alert");

                        Button dialogButton = (Button) dialog.findViewById(R.id.ok);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.e("response====================", "" + error);
                }
            }) {
                // Each request sends a JSON content type and the platform's default HTTP agent
                // string taken from the "http.agent" system property.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("User-agent", System.getProperty("http.agent"));
                    return headers;
                }
            };
            // Caching is off, so repeating a search always goes to the network instead of
            // returning a stored Volley response.
            postRequest.setShouldCache(false);

            if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(postRequest);

        } else {
            // An empty query sends no request and shows no HUD; it only shows this toast.
            Toast.makeText(getActivity(), "Please enter any query", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Second YouTube step. It fetches statistics and contentDetails for the collected ids and
     * writes duration, likes and views into the items already in allItems. Then it binds the grid
     * and sets the click listener. It expects the HUD shown by youtubeRequest and dismisses it on
     * every path.
     */
    private void detailsRequest(String ids) {

        Log.e("TAG", "sbb11 :" + ids);

        // An empty ids string means the search returned no videos, so the else branch shows the
        // no-data label and sends no request.
        if (!ids.equals("")) {

            // drop the trailing "%2C" separator
            String  idList = ids.substring(0, ids.length() - 3);

            Log.e("TAG", "sbb11s :" + idList);

            StringBuilder urlBuilder = new StringBuilder();

            urlBuilder.append("https://www.googleapis.com/youtube/v3/videos?");
            urlBuilder.append("part=statistics,contentDetails");
            urlBuilder.append("&id=" + idList);
            urlBuilder.append("&key=YOUR_YOUTUBE_API_KEY");
            urlBuilder.append("&regionCode=" + regionCode);


            Map<String, String> jsonParams = new HashMap<String, String>();
            JSONObject parameter = new JSONObject(jsonParams);

            final JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), parameter,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("response youtubesearch  = ", "" + response.toString());

                            try {
                                // Parses a fresh copy of the response before reading it; the "0"
                                // test below compares totalResults as a string.
                                JSONObject jsonResponse = new JSONObject(response.toString());

                                if (!jsonResponse.getJSONObject("pageInfo").getString("totalResults").equals("0")) {
                                    JSONArray items = jsonResponse.getJSONArray("items");
                                    for (int i = 0; i < items.length(); i++) {

                                        JSONObject c = items.getJSONObject(i);

                                        // Each details entry is matched to the allItems entry at
                                        // the same index, so this relies on the details response
                                        // listing videos in the order their ids were sent. An
                                        // extra entry would make get(i) throw into the catch
                                        // below.
                                        allmodelItem = allItems.get(i);
                                        JSONObject contentDetails = c.getJSONObject("contentDetails");
                                        Log.e("TAG", "duration : " + contentDetails.getString("duration"));
                                        allmodelItem.setDurations(contentDetails.getString("duration"));


                                        JSONObject statistics = c.getJSONObject("statistics");
                                        if (statistics != null) {
                                            // likeCount is optional: when it is absent the item's
                                            // like value is left unset. The log line below reads
                                            // it with optString so that it cannot throw.
                                            if (statistics.has("likeCount")) {
                                                allmodelItem.setLikess(statistics.getString("likeCount"));
                                            }
                                        }
                                        Log.e("TAG", "i :" + i + "duration :" + contentDetails.getString("duration") + "like :" + statistics.optString("likeCount") + " views" + statistics.getString("viewCount"));
                                        // viewCount is read with getString, so an entry without it
                                        // throws and sends control to the catch, which skips
                                        // binding the grid.
                                        allmodelItem.setViewss(statistics.getString("viewCount"));

                                    }
                                    videoCategory = "youtube";

                                    // A new adapter is built on every successful search, wrapping
                                    // the same allItems list.
                                    adapter = new SearchVideoAdapter(getActivity(), allItems, videoCategory);
                                    gridView.setAdapter(adapter);

                                    // The listener reads allItems by grid position, so it always
                                    // shows whatever that list holds when the cell is tapped.
                                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            SearchModelItem item = allItems.get(position);

                                            Intent intent = new Intent(getActivity(), PlayerActivity.class);
                                            intent.putExtra("urlyoutube", item.getIds());
                                            startActivity(intent);

                                            // History is written after the player starts; the row
                                            // stores the item's id, title, thumbnail, duration,
                                            // likes, views and channel name.
                                            DataBaseHandler db = new DataBaseHandler(getActivity());
                                            db.InsertHistory(new YoutubeHistoryModal(item.getIds(), item.getTitles(), item.getThumbnails(), item.getDurations(), item.getLikess(), item.getViewss(), item.getChanelTitles()));

                                        }
                                    });

                                } else {
                                    noDAta.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                mProgressHUD.dismiss();
                                noDAta.setVisibility(View.VISIBLE);

                            }

                            // Also runs after the catch, so dismiss can be called twice on the
                            // failure path.
                            mProgressHUD.dismiss();


                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mProgressHUD.dismiss();
                    try {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setContentView(R.layout.alert2);
                        dialog.setTitle("Alert");


                        Button dialogButton = (Button) dialog.findViewById(R.id.ok);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                                // Closing the alert also dismisses the HUD again and shows the
                                // no-data label under the empty grid.
                                mProgressHUD.dismiss();
                                noDAta.setVisibility(View.VISIBLE);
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
            postRequest.setShouldCache(false);

            if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(postRequest);

        } else {
            // No ids reached this point, so the HUD from youtubeRequest is closed here and the
            // no-data label is shown.
            mProgressHUD.dismiss();
            noDAta.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the text into a DOM document and writes it back out as bytes through a transformer
     * with no stylesheet, which copies the document as it is. The result is a stream that
     * XmlPullParser can read. Any exception is printed and null is returned.
     */
    private static InputStream convertStringToXmlStream(String xmlStr) {
        ByteArrayOutputStream os;

        DocumentBuilderFactory factory
            = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        try {

            builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new StringReader(xmlStr)));

            os = new ByteArrayOutputStream();

            Source xmlSource = new DOMSource(doc);
            Result outputTarget = new StreamResult(os);
            TransformerFactory.newInstance().newTransformer().transform(xmlSource, outputTarget);

            return new ByteArrayInputStream(os.toByteArray());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Dailymotion search in one request with no details step. It asks for up to 30 videos with
     * only the listed fields and fills allItems directly from the "list" array.
     */
    private void dailymotionRequest(String query) {

        if (!query.equals("")) {
            noDAta.setVisibility(View.INVISIBLE);
            allItems.clear();

            mProgressHUD = ProgressHUD.show(getActivity(), true, true);

            String s = Uri.encode(query);
            Log.e("TAG", "query :" + s);

            Map<String, String> jsonParams = new HashMap<String, String>();
            JSONObject parameter = new JSONObject(jsonParams);

            // The fields parameter limits each entry to the named properties, and limit=30 caps
            // the number of entries returned.
            final JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, "https://api.dailymotion.com/videos?search=" + s + "&fields=channel.name,id,duration,likes_total," +
                "thumbnail_480_url,title,url,views_total,description&limit=30", parameter,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("response dailymotion  = ", "" + response.toString());
                        try {
                            JSONObject jsonResponse = new JSONObject(response.toString());
                            // When "total" is the string "0", the else branch dismisses the HUD
                            // and shows the no-data label without touching the grid.
                            if (!jsonResponse.getString("total").equals("0")) {
                                JSONArray items = jsonResponse.getJSONArray("list");
                                for (int i = 0; i < items.length(); i++) {

                                    JSONObject c = items.getJSONObject(i);
                                    allmodelItem = new SearchModelItem();

                                    allmodelItem.setIds(c.getString("id"));
                                    allmodelItem.setDurations(c.getString("duration"));
                                    allmodelItem.setTitles(c.getString("title"));
                                    // The nested channel name is read as one flat key that
                                    // contains a dot, matching the name requested in the fields
                                    // list.
                                    allmodelItem.setChanelTitles(c.getString("channel.name"));
                                    allmodelItem.setThumbnails(c.getString("thumbnail_480_url"));
                                    // No like count is read here, so the likes stored in history
                                    // for Dailymotion items stay at the item's default.
                                    allmodelItem.setViewss(c.getString("views_total"));

                                    allItems.add(allmodelItem);
                                }

                                videoCategory = "dailymotion";

                                adapter = new SearchVideoAdapter(getActivity(), allItems, videoCategory);
                                gridView.setAdapter(adapter);

                                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        SearchModelItem item = allItems.get(position);

                                        // The player receives the bare Dailymotion id under the
                                        // "urldailymotion" extra.
                                        Intent intent = new Intent(getActivity(), DailPlayerActivity.class);
                                        intent.putExtra("urldailymotion", item.getIds());
                                        startActivity(intent);

                                        DataBaseHandler db = new DataBaseHandler(getActivity());
                                        db.InsertHistory(new YoutubeHistoryModal(item.getIds(), item.getTitles(), item.getThumbnails(), item.getDurations(), item.getLikess(), item.getViewss(), item.getChanelTitles()));


                                    }
                                });

                            } else {
                                mProgressHUD.dismiss();
                                noDAta.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {

                            mProgressHUD.dismiss();
                            noDAta.setVisibility(View.VISIBLE);
                        }

                        mProgressHUD.dismiss();


                    }

                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mProgressHUD.dismiss();
                    try {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setContentView(R.layout.alert2);
                        dialog.setTitle("Alert");


                        Button dialogButton = (Button) dialog.findViewById(R.id.ok);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();


                                // Closing the alert reveals the no-data label; the HUD was already
                                // dismissed when the error arrived.
                                noDAta.setVisibility(View.VISIBLE);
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
            postRequest.setShouldCache(false);

            if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(postRequest);

        } else {
            Toast.makeText(getActivity(), "Please enter any query", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Vimeo search in one request. The query and sort order go in the URL, and the access token
     * goes in as a query parameter. The "data" array fills allItems. Clicks trim each stored uri
     * down to the id the Vimeo player needs.
     */
    private void vimeoRequest(String query) {

        Log.e("TAG", "query : " + query);
        if (!query.equals("")) {

            noDAta.setVisibility(View.INVISIBLE);

            allItems.clear();
            mProgressHUD = ProgressHUD.show(getActivity(), true, true);

            String s   = Uri.encode(query);

            StringBuilder urlBuilder = new StringBuilder();

            urlBuilder.append("https://api.vimeo.com/videos?");
            urlBuilder.append("query" + "=" + s);
            urlBuilder.append("&access_token=YOUR_VIMEO_ACCESS_TOKEN");
            // Results are requested in relevance order; the request sets no page size.
            urlBuilder.append("&sort=relevant");

            Map<String, String> jsonParams = new HashMap<String, String>();
            JSONObject parameter = new JSONObject(jsonParams);

            final JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), parameter,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("response vimeo  = ", "" + response.toString());

                        try {
                            JSONObject jsonResponse = new JSONObject(response.toString());
                            // As with Dailymotion, a "total" of the string "0" shows the no-data
                            // label and leaves the grid as it was.
                            if (!jsonResponse.getString("total").equals("0")) {
                                JSONArray items = jsonResponse.getJSONArray("data");
                                for (int i = 0; i < items.length(); i++) {

                                    JSONObject c = items.getJSONObject(i);
                                    allmodelItem = new SearchModelItem();

                                    // The full resource uri is stored as the id; the click
                                    // listener trims it before starting the player, but history
                                    // keeps the untrimmed value.
                                    allmodelItem.setIds(c.getString("uri"));
                                    allmodelItem.setTitles(c.getString("name"));
                                    allmodelItem.setDurations(c.getString("duration"));

                                    // The thumbnail is the link of the first entry in the
                                    // pictures' size list; an empty list throws and aborts the
                                    // whole parse.
                                    JSONObject firstSize = c.getJSONObject("pictures").getJSONArray("sizes").getJSONObject(0);
                                    allmodelItem.setThumbnails(firstSize.getString("link"));

                                    JSONObject stats = c.getJSONObject("stats");
                                    // Play count from the stats object stands in for views, and
                                    // the uploader's name fills the channel field.
                                    allmodelItem.setViewss(stats.getString("plays"));

                                    JSONObject user = c.getJSONObject("user");
                                    allmodelItem.setChanelTitles(user.getString("name"));

                                    allItems.add(allmodelItem);
                                }
                                videoCategory = "vimeo";

                                adapter = new SearchVideoAdapter(getActivity(), allItems, videoCategory);
                                gridView.setAdapter(adapter);

                                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        SearchModelItem item = allItems.get(position);
                                        String videoUri = item.getIds();
                                        // skip the 8-character path prefix of the uri
                                        String videoId = videoUri.substring(8, (videoUri.length()));
                                        Log.e("TAG", " two is :" + videoId);
                                        Intent intent = new Intent(getActivity(), VimeoPlayerActivity.class);
                                        intent.putExtra("urlvimeo", videoId);

                                        startActivity(intent);

                                        DataBaseHandler db = new DataBaseHandler(getActivity());
                                        // History stores item.getIds(), the full uri, not the
                                        // trimmed videoId sent to the player.
                                        db.InsertHistory(new YoutubeHistoryModal(item.getIds(), item.getTitles(), item.getThumbnails(), item.getDurations(), item.getLikess(), item.getViewss(), item.getChanelTitles()));

                                    }
                                });


                            } else {
                                noDAta.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            mProgressHUD.dismiss();
                            noDAta.setVisibility(View.VISIBLE);

                        }

                        mProgressHUD.dismiss();


                    }

                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mProgressHUD.dismiss();
                    try {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setContentView(R.layout.alert2);
                        dialog.setTitle("Alert");


                        Button dialogButton = (Button) dialog.findViewById(R.id.ok);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();


                                noDAta.setVisibility(View.VISIBLE);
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
            postRequest.setShouldCache(false);

            if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(postRequest);

        } else {
            Toast.makeText(getActivity(), "Please enter any query", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Suggestion source for the search box. It keeps its own data list instead of ArrayAdapter's
     * storage, so getCount and getItem are overridden to read that list. Its filter fetches
     * suggestions over HTTP for each typed constraint and swaps the list in when results arrive.
     */
    private class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {


        /**
         * The percent-encoded typed text is appended directly after "q=".
         */
        final  private String server =
                "http://suggestqueries.google.com/complete/search?output=toolbar&hl=tr&ie=utf8" +
                        "&oe=utf8&q=";

        /**
         * Starts empty, so the drop-down shows nothing until the first filtering pass returns at
         * least one suggestion.
         */
        private ArrayList<String> data =new ArrayList<>();

        AutoCompleteAdapter(@NonNull Context context, @LayoutRes int resource) {
            super(context, resource);

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        @Nullable
        public String getItem(int position) {
            return data.get(position);
        }

        @Override
        @NonNull
        public Filter getFilter() {
            // Every call builds a new Filter; it closes over the adapter and writes its results
            // into data only in publishResults.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    if (constraint != null) {
                        try {
                            URL url = new URL(server + Uri.encode(constraint.toString()));
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            InputStream is = conn.getInputStream();
                            InputStreamReader inputStreamReader = new InputStreamReader(is, "UTF-8");
                            BufferedReader reader = new BufferedReader(inputStreamReader, 8192);

                            StringBuilder builder = new StringBuilder();
                            String line;
                            // Lines are joined without line breaks, which leaves the XML intact
                            // because line breaks do not change its elements.
                            while ((line = reader.readLine()) != null) {
                                builder.append(line);
                            }
                            reader.close();
                            conn.disconnect();

                            ArrayList<String> suggestions = new ArrayList<String>();

                            // Round-trips the raw text through a DOM parse; on failure this is
                            // null and setInput below receives it.
                            InputStream xmlStream = convertStringToXmlStream(builder.toString());

                            xmlFactoryObject = XmlPullParserFactory.newInstance();
                            myparser = xmlFactoryObject.newPullParser();
                            // A null encoding lets the pull parser work out the encoding from the
                            // stream itself.
                            myparser.setInput(xmlStream, null);
                            int event = myparser.getEventType();

                            while (event != XmlPullParser.END_DOCUMENT) {
                                // getName is read before the switch, but only END_TAG events use
                                // it; all other event types just advance.
                                String name = myparser.getName();
                                switch (event) {
                                    case XmlPullParser.END_TAG:

                                        if (name.equals("suggestion")) {

                                            // The "data" attribute of each "suggestion" element is
                                            // collected in document order.
                                            String value = myparser.getAttributeValue(null, "data");
                                            suggestions.add(value);

                                            Log.e("TAG", "data is :" + String.valueOf(AutoCompleteAdapter.this.data));

                                            // The results are refreshed after every added
                                            // suggestion, so count always equals the number
                                            // collected so far; with three suggestions it ends at
                                            // 3.
                                            if (suggestions != null) {
                                                results.values = suggestions;
                                                results.count = suggestions.size();
                                            }
                                        }
                                        break;
                                }

                                // An IOException while advancing is printed and the loop goes on
                                // reading events from the same parser.
                                try {
                                    event = myparser.next();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread. A pass with no suggestions leaves data unchanged and
                    // only invalidates the list, while a non-empty pass replaces data and redraws
                    // the drop-down.
                    if (results != null && results.count > 0) {
                        // The list is swapped here, on the UI thread, not while filtering.
                        data = (ArrayList<String>) results.values;
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
    }



}
