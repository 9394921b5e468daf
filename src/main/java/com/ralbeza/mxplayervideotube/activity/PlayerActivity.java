package com.ralbeza.mxplayervideotube.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralbeza.mxplayervideotube.R;

/**
 * Plays the YouTube video whose id arrives in the "urlyoutube" extra, in a WebView showing
 * YouTube's embed page for that id. Without the extra nothing is loaded.
 */
public class PlayerActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    String idyoutube = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        webView = (WebView) findViewById(R.id.youtubeVideoView);

        idyoutube = getIntent().getStringExtra("urlyoutube");
        Log.e("TAG", "yid" + idyoutube);
        if (idyoutube != null) {
            loadYoutubeVideo(idyoutube);
        }
    }

    private void loadYoutubeVideo(String id) {
        progressBar.setVisibility(View.VISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUserAgentString(null);

        // Uri.encode escapes the id, so it can't end the src attribute or add query parameters.
        String frameVideo = "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 100%;padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=\"https://www.youtube.com/embed/" + Uri.encode(id) + "?autoplay=1\" frameborder=\"0\" allowfullscreen autobuffer controls onclick=\"this.play()\">\n" +
                "</iframe>\n";

        // The progress bar hides once the page has loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // The youtube.com base URL gives the embed a referring origin instead of a blank page.
        webView.loadDataWithBaseURL("https://www.youtube.com", frameVideo, "text/html", "UTF-8", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The other players pause the timers of every WebView in the process when they pause.
        webView.resumeTimers();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
