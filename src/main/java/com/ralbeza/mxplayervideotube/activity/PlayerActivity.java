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

    private WebView mVideoView2;
    private ProgressBar progressBar;
    String idyoutube = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mVideoView2 = (WebView) findViewById(R.id.youtubeVideoView);

        idyoutube = getIntent().getStringExtra("urlyoutube");
        Log.e("TAG", "yid" + idyoutube);
        if (idyoutube != null) {
            loadYoutubeVideo(idyoutube);
        }
    }

    private void loadYoutubeVideo(String id) {
        progressBar.setVisibility(View.VISIBLE);

        mVideoView2.getSettings().setJavaScriptEnabled(true);
        mVideoView2.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mVideoView2.getSettings().setDisplayZoomControls(true);
        mVideoView2.getSettings().setAppCacheEnabled(false);
        mVideoView2.getSettings().setBuiltInZoomControls(true);
        mVideoView2.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mVideoView2.getSettings().setSaveFormData(false);
        mVideoView2.getSettings().setPluginState(WebSettings.PluginState.ON);
        mVideoView2.getSettings().setUserAgentString(null);

        // Uri.encode escapes the id, so it can't end the src attribute or add query parameters.
        String frameVideo = "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 100%;padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=\"https://www.youtube.com/embed/" + Uri.encode(id) + "?autoplay=1\" frameborder=\"0\" allowfullscreen autobuffer controls onclick=\"this.play()\">\n" +
                "</iframe>\n";

        // The progress bar hides once the page has loaded.
        mVideoView2.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        mVideoView2.setWebChromeClient(new WebChromeClient());
        // The youtube.com base URL gives the embed a referring origin instead of a blank page.
        mVideoView2.loadDataWithBaseURL("https://www.youtube.com", frameVideo, "text/html", "UTF-8", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The other players pause the timers of every WebView in the process when they pause.
        mVideoView2.resumeTimers();
        mVideoView2.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView2.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView2.destroy();
    }
}
