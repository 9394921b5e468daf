/*
 * Builds the "More" menu screen: a YouTube sign-in toggle, rows that open the signed-in user's
 * playlists and uploads, history and local-video screens, and share and support actions. Signing
 * in checks Google Play services, then reuses an account email saved in SharedPreferences or asks
 * for one with the account picker. It then runs the getUserData task, which fetches an OAuth
 * token, the user's channel id and the subscription list off the main thread. onPostExecute binds
 * the subscriptions to the channel list, and tapping one opens its videos in a PlayListFragment.
 * The background task writes the token, channelID, rowItems and userDataAcquired fields, and the
 * click handlers read them. Navigation swaps the host activity's container and adjusts its
 * toolbar, button bar and ad banner, while an in-app billing chain runs setup, purchase, inventory
 * query and consume through nested listeners.
 */
package com.ralbeza.mxplayervideotube.fragment;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.activity.MainActivity;
import com.ralbeza.mxplayervideotube.adapter.ChannelAdapter;
import com.ralbeza.mxplayervideotube.bilingutils.IabHelper;
import com.ralbeza.mxplayervideotube.bilingutils.IabResult;
import com.ralbeza.mxplayervideotube.bilingutils.Inventory;
import com.ralbeza.mxplayervideotube.bilingutils.Purchase;
import com.ralbeza.mxplayervideotube.model.ChannelItem;
import com.ralbeza.mxplayervideotube.util.AdMobUtil;
import com.ralbeza.mxplayervideotube.util.NonScrollListView;
import com.ralbeza.mxplayervideotube.util.ProgressHUD;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the seven menu rows registered in onCreateView; several views
 * are found through a MainActivity cast, so the host must be that activity.
 */
public class MoreFragment extends Fragment implements View.OnClickListener
{
    /**
     * Shown from onCreate and dismissed either when getUserData binds data or when the OK button
     * of a CreateDialog alert is pressed.
     */
    ProgressHUD mProgressHUD;
    TextView login_txt,txt_channel,txt_title,txt_title2,no_text;

    LinearLayout btn_layout;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the account
     * picker result (2) from the return of the consent screen raised by
     * UserRecoverableAuthException (3).
     */
    static final int REQUEST_CODE_CHOOSE_ACCOUNT = 2,REQUEST_CODE_USER_RECOVERABLE_ERROR = 3;
    /**
     * Product id passed to the purchase flow and matched again in the purchase and inventory
     * listeners.
     */
    static final String ITEM_SKU = "android.test.purchased";
    /**
     * userProfileJSON keeps the last parsed subscriptions response, logged after binding.
     */
    private JSONObject userProfileJSON,userProfileJSON2;
    /**
     * Field names are offset from the ids they hold: layout11 is R.id.layout12 (the playlists row)
     * and layout12 is R.id.layout13 (the uploads row); the click switch goes by id, not by field.
     */
    private RelativeLayout layout1,layout11,layout2,layout4,layout5,layout6,layout7,layout12;

    /**
     * True while the sign-in row shows the logout label; onCreateView and the layout1 click use it
     * to decide which set of rows is visible.
     */
    private boolean isLogin=false;
    IabHelper mHelper;
    /**
     * Scope string in the form GoogleAuthUtil.getToken takes: the oauth2: prefix followed by four
     * space-separated scope URLs for profile and YouTube access.
     */
    private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/youtube.upload https://www.googleapis.com/auth/youtube.readonly https://www.googleapis.com/auth/youtube.force-ssl";
    /**
     * selectedAccountEmail is reused when the consent screen returns; APP_LINK is the store page
     * built in onCreateView and put into the share text.
     */
    private String selectedAccountEmail,APP_LINK;

    View view1,view11,view21,view4;
    /**
     * token stays null until getUserData gets one and is set back to null on logout; the playlists
     * row and onPostExecute test it. channelID starts as "" and is overwritten by getUserChannel.
     */
    String token,channelID="";
    Bitmap userProfileBitmap;
    /**
     * Subscriptions shown in channelList; getUserData replaces it with a new list on every run,
     * and the item click listener reads the field at tap time.
     */
    ArrayList<ChannelItem> rowItems;
    NonScrollListView channelList;
    ChannelAdapter channelAdapter;
    RelativeLayout relativeLayout;
    /**
     * Set true once any subscription item is parsed and back to false only when the subscriptions
     * request or its parsing throws; onPostExecute binds the list only when it is true.
     */
    boolean userDataAcquired=false;



    public static String TYPE_KEY ="YOUR_CLIENT_ID.apps.googleusercontent.com";
    Toolbar toolbar;
    /**
     * Static, so it is shared by all instances; onCreateView rebinds it to the current activity's
     * ad view each time.
     */
    public static AdView banner_ad;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The progress overlay appears as soon as the fragment is created, before any sign-in work
        // starts.
        mProgressHUD= ProgressHUD.show(getActivity(), false, true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view= inflater.inflate(R.layout.activity_more, container, false);
        // These views belong to the host activity's layout rather than this fragment's, so the
        // navigation rows below change the activity's own toolbar, button bar and ad container.
        btn_layout= (LinearLayout) ((MainActivity)getActivity()).findViewById(R.id.layout_btn2);

        toolbar = (Toolbar) ((MainActivity)getActivity()).findViewById(R.id.toolbar);
        txt_title= (TextView) toolbar.findViewById(R.id.title);
        txt_title2= (TextView) toolbar.findViewById(R.id.title2);
        // Web store link built from this app's own package name, used by shareApp.
        APP_LINK="https://play.google.com/store/apps/details?id="+getActivity().getPackageName();


        login_txt= (TextView) view.findViewById(R.id.txt_login);
        txt_channel= (TextView) view.findViewById(R.id.text_channels);
        view4= view.findViewById(R.id.view4);
        view1= view.findViewById(R.id.view1);
        view11= view.findViewById(R.id.view01);
        view21= view.findViewById(R.id.view02);
        banner_ad= (AdView) ((MainActivity)getActivity()).findViewById(R.id.adView);
        no_text= (TextView) view.findViewById(R.id.text_hide);
        relativeLayout= (RelativeLayout) ((MainActivity)getActivity()).findViewById(R.id.rlAdd);

        // Stays empty until getUserData fills a replacement list.
        rowItems = new ArrayList<>();

        channelList = (NonScrollListView) view.findViewById(R.id.list_channels);

        layout11= (RelativeLayout) view.findViewById(R.id.layout12);
        layout12= (RelativeLayout) view.findViewById(R.id.layout13);
        layout1= (RelativeLayout) view.findViewById(R.id.layout1);
        layout2= (RelativeLayout) view.findViewById(R.id.layout2);
        layout4= (RelativeLayout) view.findViewById(R.id.layout4);
        layout5= (RelativeLayout) view.findViewById(R.id.layout5);
        layout7= (RelativeLayout) view.findViewById(R.id.layout7);


        // Every row sends its clicks to onClick, which switches on the view id.
        layout11.setOnClickListener(this);
        layout12.setOnClickListener(this);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
        layout7.setOnClickListener(this);


        // Each call flips isLogin. A fresh instance always starts logged in, and so does a view
        // made again on the same instance (back from a channel) while a token is held. This
        // branch also triggers the account picker or token fetch.
        if(!isLogin || token != null) {
            getUserProfile();
            isLogin = true;
            layout11.setVisibility(View.VISIBLE);
            layout12.setVisibility(View.VISIBLE);
            login_txt.setText(R.string.logout_youtube);
            view11.setVisibility(View.VISIBLE);
            view21.setVisibility(View.VISIBLE);
            view4.setVisibility(View.VISIBLE);
            txt_channel.setVisibility(View.VISIBLE);
            channelList.setVisibility(View.VISIBLE);
            // A divider one pixel high; signed in, it sits below the uploads row (layout13),
            // signed out, below the sign-in row (layout1). setMargins takes pixels, so the 15 is
            // not scaled by density.
            RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,1);
            layoutParams.addRule(RelativeLayout.BELOW,R.id.layout13);

            layoutParams.setMargins(0, 15, 0, 0);
            view1.setLayoutParams(layoutParams);
        }else{
            isLogin=false;

            layout11.setVisibility(View.INVISIBLE);
            layout12.setVisibility(View.INVISIBLE);
            login_txt.setText(R.string.login_youtube);
            view11.setVisibility(View.INVISIBLE);
            view21.setVisibility(View.INVISIBLE);
            view4.setVisibility(View.INVISIBLE);
            txt_channel.setVisibility(View.INVISIBLE);
            channelList.setVisibility(View.INVISIBLE);
            token=null;
            RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,1);
            layoutParams.addRule(RelativeLayout.BELOW,R.id.layout1);

            layoutParams.setMargins(0, 15, 0, 0);
            view1.setLayoutParams(layoutParams);
        }


        return  view;
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other status shows an alert and returns
     * false, and in that case the alert's OK is what ends the progress overlay.
     */
    public boolean isGoogleServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if(status == ConnectionResult.SUCCESS) {
            Log.e("TAG", "Google Play Services is available");
            return true;
        } else {
            CreateDialog("Google Play Services Error ","Google Play Services is not enabled or installed, this is Required for this demo. Please install or update Google Play services from the Play Store.");
        }
        return false;
    }

    public void getUserProfile(){
        if(isGoogleServicesAvailable()) {
            // A missing account is detected by the default value: getString returns "No name
            // defined" when the "email" key is absent, for example after logout removed it.
            SharedPreferences prefs = getActivity().getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
            String savedEmail = prefs.getString("email", "No name defined");
            if(savedEmail.equals("No name defined")){
                // The picker's answer arrives in onActivityResult, which saves the email and
                // starts getUserData there.
                chooseAccount();
                // Empties the list the current adapter may still point at, dropping the former
                // account's subscriptions.
                rowItems.clear();
            }else{
                Log.e("TAG", "if : email :" + savedEmail);
                // With a saved account the task starts directly, without the connectivity check
                // that the picker path makes.
                selectedAccountEmail = savedEmail;
                getUserData getUserData = new getUserData(savedEmail, SCOPE);
                getUserData.execute();
                Log.e("TAG", "else : email :" );
            }
        }
    }
    public void chooseAccount() {
        String[] accountTypes = new String[]{ "com.google" };
        // Only Google accounts are offered; passing false for alwaysPromptForAccount lets the
        // picker skip its screen when just one such account exists.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes,
                false, null, null, null, null);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with code 2.
        startActivityForResult(intent, MoreFragment.REQUEST_CODE_CHOOSE_ACCOUNT);
    }
    public boolean isDeviceConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline here.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            Log.e("TAG", "Internet Connection is available");
            return true;
        } else {
            CreateDialog("No Connected Error ","No Internet Connection is available, please ensure that Wifi or Mobile Data is turned on");
        }
        return false;
    }
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        if (requestCode == REQUEST_CODE_CHOOSE_ACCOUNT) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads the chosen account name from the data intent that the picker supplies with
                // RESULT_OK.
                selectedAccountEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit();
                editor.putString("email", selectedAccountEmail);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a later getUserProfile already sees the email.
                editor.apply();
                Log.e("TAG", "Selected Account : " + selectedAccountEmail);

                if (isDeviceConnected()) {
                    getUserData getUserData = new getUserData(selectedAccountEmail, SCOPE);
                    getUserData.execute();
                }else{
                    CreateDialog("No Connected Error ","Tests for one or more of the requirements above has failed, please rectify the problem and try again.");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Nothing is saved on cancel, so getUserProfile opens the picker again the next
                // time it runs.
                CreateDialog("No Account Error ","No Account has been selected, a Google Account is required for getting youtube channel");

            }
        } else if (requestCode == REQUEST_CODE_USER_RECOVERABLE_ERROR) {
            if (resultCode == Activity.RESULT_OK) {
                // The user granted access on the consent screen, so the task reruns for the same
                // account; any other result code leaves the token null.
                getUserData getUserData = new getUserData(selectedAccountEmail, SCOPE);
                getUserData.execute();
            }
        }
    }

    /**
     * Runs on getUserData's background thread and blocks on the request. With mine=true the
     * response lists the channels owned by the token's account, and channelID ends as the id of
     * the last item: items A then B leave B. A non-200 status or a failure before the first id
     * leaves channelID as it was, and exceptions only print a stack trace.
     */
    private void getUserChannel(String accessToken) {
        String Url = "https://www.googleapis.com/youtube/v3/channels?part=snippet,contentDetails&mine=true&access_token=".concat(accessToken);
        HttpClient client = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(Url);
        try {
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == 200) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The body is copied into memory, and toString decodes it with the platform
                // default charset.
                response.getEntity().writeTo(out);
                out.close();
                String responseString = out.toString();
                JSONObject userJSON = new JSONObject(responseString);
                Log.e("TAG", "userJSON is :"+userJSON);

                JSONArray items = userJSON.getJSONArray("items");

                for (int i = 0; i < items.length(); i++) {
                    JSONObject c = items.getJSONObject(i);
                    Log.e("TAG", "channel id :"+c.getString("id"));
                    channelID=c.getString("id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached whether or not the request succeeded, because exceptions are caught above, so
        // the client's connections are released in either case.
        client.getConnectionManager().shutdown();

    }
    /**
     * Shows a modal alert from a custom layout, putting the given title and message into its two
     * text views.
     */
    public void CreateDialog(String title, String message){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_play_service);
        dialog.setTitle("Alert");

        TextView txtitle= (TextView) dialog.findViewById(R.id.txt2);
        txtitle.setText(title);

        TextView error= (TextView) dialog.findViewById(R.id.txtt2);
        error.setText(message);

        Button ok= (Button) dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mProgressHUD.dismiss();
                Toast.makeText(getActivity(),"Please select one account...",Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }
    // Handles clicks on the menu rows
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.layout1:
                // Signing in: getUserProfile either starts the task at once, opens the account
                // picker, or shows the Play services alert, and the signed-in rows appear before
                // any data arrives.
                if(!isLogin) {
                    getUserProfile();
                    isLogin = true;
                    layout11.setVisibility(View.VISIBLE);
                    layout12.setVisibility(View.VISIBLE);
                    login_txt.setText(R.string.logout_youtube);
                    view11.setVisibility(View.VISIBLE);
                    view21.setVisibility(View.VISIBLE);
                    view4.setVisibility(View.VISIBLE);
                    txt_channel.setVisibility(View.VISIBLE);
                    channelList.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,1);
                    layoutParams.addRule(RelativeLayout.BELOW,R.id.layout13);

                    layoutParams.setMargins(0, 15, 0, 0);
                    view1.setLayoutParams(layoutParams);
                }else{
                    // Logout forgets the saved account, so the next sign-in goes through the
                    // picker again.
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit();
                    editor.remove("email");
                    editor.apply();
                    isLogin=false;
                    layout11.setVisibility(View.INVISIBLE);
                    layout12.setVisibility(View.INVISIBLE);
                    login_txt.setText(R.string.login_youtube);
                    view11.setVisibility(View.INVISIBLE);
                    view21.setVisibility(View.INVISIBLE);
                    view4.setVisibility(View.INVISIBLE);
                    txt_channel.setVisibility(View.INVISIBLE);
                    channelList.setVisibility(View.INVISIBLE);
                    // The next login empties rowItems: the list must not keep it bound.
                    channelList.setAdapter(null);
                    token=null;
                    RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,1);
                    layoutParams.addRule(RelativeLayout.BELOW,R.id.layout1);

                    layoutParams.setMargins(0, 15, 0, 0);
                    view1.setLayoutParams(layoutParams);

                }
                break;
            case R.id.layout12:
                PlayListFragment playlistFragment = new PlayListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", "playlist");
                // Requires a token from a completed getUserData; until then the tap does nothing.
                if (token == null) break;
                // %2C is an encoded comma; the token travels as a query parameter so the playlist
                // screen can call the API for this user.
                bundle.putString("key","https://www.googleapis.com/youtube/v3/playlists?part=snippet%2CcontentDetails&mine=true&access_token=".concat(token));
                playlistFragment.setArguments(bundle);
                fragmentManager=getFragmentManager();
                fragmentTransaction=fragmentManager.beginTransaction();
                // Replaced without adding to the back stack, unlike the channel tap in
                // onPostExecute.
                fragmentTransaction .replace(R.id.container, playlistFragment);

                fragmentTransaction.commit();
                // Each navigation row ends with the same steps: it hides the activity's button
                // bar, sets both toolbar titles, shows the ad container and loads the banner.
                btn_layout.setVisibility(View.INVISIBLE);
                txt_title.setText("Playlist");
                txt_title2.setText("Playlist");
                relativeLayout.setVisibility(View.VISIBLE);
                AdMobUtil.loadBanner(banner_ad);
                break;
            case R.id.layout13:
                PlayListFragment fragmetUpload = new PlayListFragment();
                Bundle bundlef= new Bundle();
                bundlef.putString("title", "upload");
                // Built from channelID as the last getUserChannel run left it, with no token
                // check, unlike the playlists row; it asks for the 25 newest results by date.
                bundlef.putString("key","https://www.googleapis.com/youtube/v3/search?order=date&part=snippet&channelId="
                        .concat(channelID).concat("&maxResults=25&key=YOUR_API_KEY"));
                fragmetUpload.setArguments(bundlef);
                fragmentManager= getFragmentManager();
                fragmentTransaction=fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container,fragmetUpload);
                fragmentTransaction.commit();
                btn_layout.setVisibility(View.INVISIBLE);
                txt_title.setText("Upload");
                txt_title2.setText("Upload");

                relativeLayout.setVisibility(View.VISIBLE);
                AdMobUtil.loadBanner(banner_ad);
                break;

            case R.id.layout2:
                HistoryFragment fragmenth = new HistoryFragment();
                fragmentManager=getFragmentManager();
                fragmentTransaction=fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragmenth);
                fragmentTransaction.commit();
                txt_title.setText("History");
                txt_title2.setText("History");
                btn_layout.setVisibility(View.INVISIBLE);
                relativeLayout.setVisibility(View.VISIBLE);
                AdMobUtil.loadBanner(banner_ad);

                break;

            case R.id.layout4:
                LocalVideoFragment fragment_local = new LocalVideoFragment();

                fragmentManager=getFragmentManager();
                fragmentTransaction=fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container,fragment_local);
                fragmentTransaction.commit();
                txt_title.setText("Local Videos");
                txt_title2.setText("Local Videos");
                btn_layout.setVisibility(View.INVISIBLE);
                relativeLayout.setVisibility(View.VISIBLE);
                AdMobUtil.loadBanner(banner_ad);

                break;

            case R.id.layout5:
                shareApp();
                break;

            case R.id.layout7:
                shareToGMail();
                break;
            default:
                break;
        }
    }


    /**
     * Sets up billing asynchronously; only when setup reports success does the callback launch the
     * purchase flow, with request code 10001 and the payload string passed alongside.
     */
    private void callInappmethod() {

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e("TAG", "In-app Billing setup failed: " +
                            result);
                } else {
                    // Launched from the success branch only, so the flow never starts before setup
                    // has finished.
                    mHelper.launchPurchaseFlow(getActivity(),ITEM_SKU, 10001,mPurchaseFinishedListener, "mypurchasetoken");


                    Log.e("TAG", "In-app Billing is set up OK");

                }
            }
        });
    }
    /**
     * On success with the matching SKU it starts consumption so the item can be bought again; a
     * failed result returns without any action.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener(){
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            if (result.isFailure()) {
                return;
            }
            else if (purchase.getSku().equals(ITEM_SKU)) {
                consumeItem();

            }

        }
    };
    /**
     * Consumption goes through a fresh inventory query rather than the Purchase handed to the
     * purchase listener; the chain continues in mReceivedInventoryListener.
     */
    public void consumeItem() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            if (!result.isFailure()) {
                // Consumes the inventory's purchase for ITEM_SKU; mConsumeFinishedListener only
                // logs the success case.
                mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU),
                        mConsumeFinishedListener);
            }
        }
    };
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {

            if (result.isSuccess())
            {
                Log.e("TAG","Result is success :");
            }
        }
    };

    public void shareApp(){
        // Joins three resource strings, the app name and APP_LINK, with a space between each.
        String shareBody = getString(R.string.Share_App_Body_top)+" "+getString(R.string.app_name)+" "+getString(R.string.Share_App_Body_middle)+" "+ APP_LINK +" "+getString(R.string.Share_App_Body_bottom);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sendIntent.setType("text/plain");
        // A chooser is shown so the user can pick any app that accepts plain text.
        startActivity(Intent.createChooser(sendIntent, "Share App"));
    }
    /**
     * Opens this package's page in the store app; if no app handles market URIs it falls back to
     * the web page, and any other exception is ignored.
     */
    public void rateApp() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
            // These flags open the store page as its own document task, kept out of this app's
            // history.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try
            {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
            }
        } catch (Exception e) {

        }

    }
    public void shareToGMail() {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto: support@mail.example"));
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Support query ");
        // setType clears the data set just above, so apps are matched on the text/plain type, and
        // the address travels in EXTRA_EMAIL.
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,"Query can be enter here \nOur support team revert you as soon as possible \nThanks for giving us this opportunity.............");
        final PackageManager pm = getActivity().getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
        ResolveInfo best = null;
        // Keeps the last matching activity whose package ends in ".gm" or whose class name
        // contains "gmail"; if one is found the intent is pinned to it, otherwise the system
        // resolves it as usual.
        for(final ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
        if (best != null)
            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        getActivity().startActivity(emailIntent);
    }


    /**
     * Inner, non-static task so it can write the fragment's fields; getUserProfile and both
     * branches of onActivityResult create it with an account email and SCOPE.
     */
    public class getUserData extends AsyncTask< Void, Void, Void > {

        String accountName;
        String scope;
        /**
         * status holds a label for the last outcome or an exception message; onPostExecute shows
         * it in the access-token alert.
         */
        String status;

        getUserData( String name, String scope) {
            this.accountName = name;
            this.scope = scope;
            Log.e("TAG", "account :" + name + ", scope is :"+scope);
        }

        @Override
        protected Void doInBackground( Void... params) {
            try {
                // A new list is filled here, so a rerun does not append duplicates to the previous
                // result, and the adapter bound to the previous list keeps it until onPostExecute.
                rowItems = new ArrayList<>();
                try {
                    // getToken blocks on the network and must not run on the main thread, which is
                    // why it sits in doInBackground; it asks for SCOPE on the given account.
                    final String token = GoogleAuthUtil.getToken(getActivity(),  accountName, SCOPE);
                    // Written to the fragment field so onClick and onPostExecute can see it; the
                    // requests below use the local copy.
                    MoreFragment.this.token=token;
                    if(MoreFragment.this.token!=null) {
                        // The channel id is fetched first, so the uploads row has one by the time
                        // subscriptions are shown.
                        getUserChannel(token);
                        status = "Access Token Acquired";
                        try {
                            String Url = "https://www.googleapis.com/youtube/v3/subscriptions?part=snippet&mine=true&access_token=".concat(token);
                            HttpClient client = new DefaultHttpClient();
                            HttpGet httpGet = new HttpGet(Url);
                            HttpResponse response = client.execute(httpGet);
                            if (response.getStatusLine().getStatusCode() == 200) {
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                response.getEntity().writeTo(out);
                                out.close();
                                String responseString = out.toString();
                                userProfileJSON = new JSONObject(responseString);
                                Log.e("TAG", "json is :" + userProfileJSON);

                                JSONArray items = userProfileJSON.getJSONArray("items");

                                // Each item maps snippet.title, snippet.resourceId.channelId and
                                // snippet.thumbnails.default.url onto a ChannelItem: an item
                                // titled "News" with channelId "C1" becomes a ChannelItem with
                                // that title, that id and its default thumbnail URL. A missing key
                                // throws, keeping the items parsed so far and sending control to
                                // the catch below.
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject c = items.getJSONObject(i);

                                    ChannelItem channelItem = new ChannelItem();

                                    JSONObject c1 = c.getJSONObject("snippet");

                                    channelItem.setTitle(c1.getString("title"));

                                    JSONObject c2 = c1.getJSONObject("resourceId");

                                    channelItem.setId(c2.getString("channelId"));

                                    JSONObject c3 = c1.getJSONObject("thumbnails");

                                    JSONObject c4 = c3.getJSONObject("default");

                                    channelItem.setThumbnail(c4.getString("url"));

                                    rowItems.add(channelItem);
                                    // Set per item, so an empty items array leaves the flag as it
                                    // was.
                                    userDataAcquired = true;

                                }



                            } else {
                                // Dialogs need the UI thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CreateDialog("No Data found from account","There is no videos, playlist and channels are available in this youtube account, please select other account");
                                    }
                                });
                            }
                            // Skipped if anything above throws.
                            client.getConnectionManager().shutdown();
                        }catch (Exception e){
                            status=e.getMessage();
                            userDataAcquired=false;
                        }
                    }

                } catch (UserRecoverableAuthException e) {
                    // The consent screen's result arrives in onActivityResult with code 3, which
                    // reruns this task when the user approves.
                    Intent userRecoverAuthIntent = e.getIntent();
                    startActivityForResult(userRecoverAuthIntent, MoreFragment.REQUEST_CODE_USER_RECOVERABLE_ERROR);
                    status = "User Recoverable Error";
                } catch (GoogleAuthException e) {
                    e.printStackTrace();
                    status="Google Auth Exception";
                } catch (IOException e) {
                    e.printStackTrace();
                    status="IO Exception";
                }
                // token here is the fragment field; the local token from getToken is out of scope
                // at this point.
                Log.e("TAG", "access token acquired :" + (token != null) + ", status" + status);
            } catch (Exception e){
                status=e.getMessage();
            }
            return null;

        }
        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread; result is always null because doInBackground returns
            // nothing.
            Log.e("TAG", "access token acquired :" + (token != null) + "result is :" + result);


            // Binding happens only when data was acquired. A token that could not be fetched is
            // told by an alert, whose OK ends the overlay; the consent screen answers for itself.
            if(!userDataAcquired && token == null && !"User Recoverable Error".equals(status)){
                CreateDialog("Access Token Error ", status);
            }
            if(userDataAcquired){
                try{
                    status = "User Profile";

                    // A new adapter is built on every successful run over the list that run filled.
                    channelAdapter=new ChannelAdapter(getActivity(),rowItems);
                    channelList.setAdapter(channelAdapter);
                    channelAdapter.notifyDataSetChanged();
                    no_text.setVisibility(View.INVISIBLE);
                    channelList.setVisibility(View.VISIBLE);

                    // Set again on every successful run, replacing the former listener.
                    channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Log.e("TAG", "item is clicked : ");

                            try {


                                // Reads rowItems at tap time, so position indexes the list that
                                // the latest run filled.
                                ChannelItem item = rowItems.get(position);


                                PlayListFragment fragmetUpload = new PlayListFragment();
                                Bundle bundlef = new Bundle();
                                bundlef.putString("title", "upload");
                                bundlef.putString("key",
                                        "https://www.googleapis.com/youtube/v3/search?key=YOUR_API_KEY&channelId=".concat(item.getId()).concat("&part=snippet,id&order=date&maxResults=50"));
                                fragmetUpload.setArguments(bundlef);
                                fragmentManager = getFragmentManager();
                                fragmentTransaction = fragmentManager.beginTransaction();
                                // Added to the back stack, so Back returns to this fragment and
                                // its view is created again.
                                fragmentTransaction.replace(R.id.container, fragmetUpload)
                                        .addToBackStack(null).commit();
                                btn_layout.setVisibility(View.INVISIBLE);
                                // The toolbar shows at most 10 characters: "Music Channel" (13)
                                // becomes "Music Chan", while "Vlogs" is kept whole.
                                if(item.getTitle().length()>=10) {
                                    Log.e("TAG", "title is : " + item.getTitle());
                                    txt_title2.setText(item.getTitle().substring(0, 10));
                                }else {
                                    Log.e("TAG", "title is : " + item.getTitle());
                                    txt_title2.setText(item.getTitle());

                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                    // Apart from the alert's OK button, this success path is the only place the
                    // overlay is dismissed.
                    mProgressHUD.dismiss();
                    Log.e("TAG", "response :" + userProfileJSON);

                }catch (Exception ex){
                    // Failures while binding are only recorded in status; no alert follows.
                    status=ex.getMessage();
                }

            }




    }
}


}
