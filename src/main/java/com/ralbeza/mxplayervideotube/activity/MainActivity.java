/*
 * Hosts five tab screens in one container and keeps the shared toolbar in step with whichever
 * screen is showing. onCreate binds the toolbar views and the ad area and makes this activity the
 * click listener of every tab button. It then calls onClick with the Music button, so Music is the
 * first screen. Each tab tap builds a fresh fragment, resets the toolbar, and replaces whatever
 * sits in the container. updateicon stores a picked region both in the static field and in the
 * "PREFS_NAME" preferences under "region".
 */
package com.ralbeza.mxplayervideotube.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.fragment.MoreFragment;
import com.ralbeza.mxplayervideotube.fragment.MusicFragment;
import com.ralbeza.mxplayervideotube.fragment.SearchFragment;
import com.ralbeza.mxplayervideotube.fragment.SettingFragment;
import com.ralbeza.mxplayervideotube.fragment.VimeoFragment;

/**
 * Home screen: the shared toolbar, the fragment container, the ad area and the tab bar.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    // Static, so that MusicFragment's new MainActivity().regionCode sees the last picked region.
    public static String regionCode = "IN";

    Toolbar toolbar;
    TextView txt_title;
    /**
     * These views are found once in onCreate. onClick and the close handler installed by
     * PlayListFragment.closesToMore both toggle their visibility, so each of them must leave them
     * in a state the other expects.
     */
    RelativeLayout text_layout, close_layout, relativeLayout;
    LinearLayout search_layout;
    ImageView img_close, img_region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_title = (TextView) toolbar.findViewById(R.id.title);
        text_layout = (RelativeLayout) toolbar.findViewById(R.id.text_layout);
        close_layout = (RelativeLayout) toolbar.findViewById(R.id.close_layout);
        search_layout = (LinearLayout) toolbar.findViewById(R.id.search_layout);
        img_close = (ImageView) toolbar.findViewById(R.id.close_img);
        img_region = (ImageView) toolbar.findViewById(R.id.close_region);
        relativeLayout = (RelativeLayout) findViewById(R.id.rlAdd);

        findViewById(R.id.btn_tab_music).setOnClickListener(this);
        findViewById(R.id.btn_tab_vimeo).setOnClickListener(this);
        findViewById(R.id.btn_tab_search).setOnClickListener(this);
        findViewById(R.id.btn_tab_more).setOnClickListener(this);
        findViewById(R.id.btn_tab_setting).setOnClickListener(this);

        // Starting with a direct onClick call reuses the same toolbar reset and fragment replace
        // that a real tap does.
        onClick(findViewById(R.id.btn_tab_music));
    }

    @Override
    public void onClick(View v) {
        Fragment fragment;
        String title;
        // Any id not matched below, btn_tab_music included, falls to the default branch and opens
        // Music.
        switch (v.getId()) {
            case R.id.btn_tab_vimeo:
                fragment = new VimeoFragment();
                title = "Vimeo";
                break;
            case R.id.btn_tab_search:
                fragment = new SearchFragment();
                title = "Search";
                break;
            case R.id.btn_tab_more:
                fragment = new MoreFragment();
                title = "More";
                break;
            case R.id.btn_tab_setting:
                fragment = new SettingFragment();
                title = "Settings";
                break;
            default:
                fragment = new MusicFragment();
                title = "Music";
                break;
        }
        txt_title.setText(title);
        // Search swaps the title block for the search field, and every other tab does the reverse.
        // INVISIBLE keeps the space of the hidden view.
        text_layout.setVisibility(fragment instanceof SearchFragment ? View.INVISIBLE : View.VISIBLE);
        search_layout.setVisibility(fragment instanceof SearchFragment ? View.VISIBLE : View.INVISIBLE);
        // Close controls shown by a closable screen are hidden on any tab switch, so leaving such
        // a screen through a tab does not leave its close button behind.
        close_layout.setVisibility(View.INVISIBLE);
        img_close.setVisibility(View.INVISIBLE);
        img_region.setVisibility(fragment instanceof MusicFragment ? View.VISIBLE : View.INVISIBLE);
        relativeLayout.setVisibility(View.INVISIBLE);

        // replace drops the current fragment and adds the new one. Nothing is put on the back
        // stack, so Back does not return to the previous tab.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Called by MusicFragment after a region pick: later Music tabs and searches use this region.
     */
    public void updateicon(String region) {
        // The static field is set first, so readers of MainActivity.regionCode see the new region
        // at once. apply writes the preference asynchronously.
        regionCode = region;
        SharedPreferences.Editor editor = getSharedPreferences("PREFS_NAME", MODE_PRIVATE).edit();
        editor.putString("region", region);
        editor.apply();
    }
}
