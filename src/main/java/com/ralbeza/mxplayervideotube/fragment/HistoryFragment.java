package com.ralbeza.mxplayervideotube.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.activity.DailPlayerActivity;
import com.ralbeza.mxplayervideotube.activity.MainActivity;
import com.ralbeza.mxplayervideotube.activity.PlayerActivity;
import com.ralbeza.mxplayervideotube.activity.VimeoPlayerActivity;
import com.ralbeza.mxplayervideotube.adapter.HistoryVideoAdapter;
import com.ralbeza.mxplayervideotube.model.YoutubeHistoryModal;
import com.ralbeza.mxplayervideotube.util.DataBaseHandler;

import java.util.List;

/**
 * Shows the watch history; a tap opens the video in its source's player, told apart as
 * HistoryVideoAdapter does. Close returns to MoreFragment.
 */
public class HistoryFragment extends Fragment {

    GridView gridView;
    TextView noData;
    List<YoutubeHistoryModal> historyItems;
    LinearLayout btn_layout;
    RelativeLayout relativeLayout;
    Toolbar toolbar;

    private ImageView img_close;
    private ImageView img_region;
    TextView txt_title;
    private RelativeLayout text_layout;
    private RelativeLayout close_layout;
    private LinearLayout search_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_music, container, false);
        gridView = (GridView) view.findViewById(R.id.dailymotion_grid);
        noData = (TextView) view.findViewById(R.id.noData);

        // These views belong to the host activity, so the host must be MainActivity.
        relativeLayout = (RelativeLayout) ((MainActivity) getActivity()).findViewById(R.id.rlAdd);
        toolbar = (Toolbar) ((MainActivity) getActivity()).findViewById(R.id.toolbar);
        btn_layout = (LinearLayout) ((MainActivity) getActivity()).findViewById(R.id.layout_btn2);

        text_layout = (RelativeLayout) toolbar.findViewById(R.id.text_layout);
        close_layout = (RelativeLayout) toolbar.findViewById(R.id.close_layout);
        search_layout = (LinearLayout) toolbar.findViewById(R.id.search_layout);
        text_layout.setVisibility(View.INVISIBLE);
        close_layout.setVisibility(View.VISIBLE);
        search_layout.setVisibility(View.INVISIBLE);

        img_close = (ImageView) toolbar.findViewById(R.id.close_img);
        img_region = (ImageView) toolbar.findViewById(R.id.close_region);
        img_region.setVisibility(View.INVISIBLE);
        img_close.setVisibility(View.VISIBLE);
        txt_title = (TextView) toolbar.findViewById(R.id.title);

        // Close returns to MoreFragment and switches the toolbar back to its title layout.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close_layout.setVisibility(View.INVISIBLE);
                text_layout.setVisibility(View.VISIBLE);

                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, new MoreFragment());
                fragmentTransaction.commit();

                relativeLayout.setVisibility(View.INVISIBLE);
                btn_layout.setVisibility(View.VISIBLE);
                txt_title.setText("More");
                img_close.setVisibility(View.INVISIBLE);
            }
        });

        // As on the other closable screens, back is consumed; close is the way out.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        historyItems = new DataBaseHandler(getActivity()).getAllHistory();
        noData.setVisibility(historyItems.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        gridView.setAdapter(new HistoryVideoAdapter(getActivity(), historyItems));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String videoId = historyItems.get(position).getVideoId();
                Intent intent;
                if (videoId.contains("/videos")) {
                    // Vimeo rows keep the uri; strip "/videos/" as the Vimeo lists do.
                    intent = new Intent(getActivity(), VimeoPlayerActivity.class);
                    intent.putExtra("urlvimeo", videoId.substring(8));
                } else if (videoId.contains("x5")) {
                    intent = new Intent(getActivity(), DailPlayerActivity.class);
                    intent.putExtra("urldailymotion", videoId);
                } else {
                    intent = new Intent(getActivity(), PlayerActivity.class);
                    intent.putExtra("urlyoutube", videoId);
                }
                startActivity(intent);
            }
        });
        return view;
    }
}
