/*
 * Lists the stored watch history in a grid, read from DataBaseHandler each time the view is built.
 * The toolbar is switched to its close layout through PlayListFragment.closesToMore. The no-data
 * text shows only when the history is empty. A tap chooses the player by looking for markers in
 * the stored id string.
 */
package com.ralbeza.mxplayervideotube.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.activity.DailPlayerActivity;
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_music, container, false);
        gridView = (GridView) view.findViewById(R.id.dailymotion_grid);
        noData = (TextView) view.findViewById(R.id.noData);

        PlayListFragment.closesToMore(this, view);

        // The history is read once per view creation, so entries added while this screen is open
        // appear only after it is rebuilt.
        historyItems = new DataBaseHandler(getActivity()).getAllHistory();
        noData.setVisibility(historyItems.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        gridView.setAdapter(new HistoryVideoAdapter(getActivity(), historyItems));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String videoId = historyItems.get(position).getVideoId();
                Intent intent;
                // The "/videos" test runs first, so a Vimeo uri that also contains "x5" still goes
                // to the Vimeo player.
                if (videoId.contains("/videos")) {
                    // Vimeo rows keep the uri; strip "/videos/" as the Vimeo lists do.
                    intent = new Intent(getActivity(), VimeoPlayerActivity.class);
                    // substring(8) drops the eight characters of "/videos/", so "/videos/123"
                    // gives "123". The uri has to begin with that prefix.
                    intent.putExtra("urlvimeo", videoId.substring(8));
                } else if (videoId.contains("x5")) {
                    // Dailymotion ids are passed unchanged.
                    intent = new Intent(getActivity(), DailPlayerActivity.class);
                    intent.putExtra("urldailymotion", videoId);
                } else {
                    // Any id carrying neither marker is handed over as a YouTube id.
                    intent = new Intent(getActivity(), PlayerActivity.class);
                    intent.putExtra("urlyoutube", videoId);
                }
                startActivity(intent);
            }
        });
        return view;
    }
}
