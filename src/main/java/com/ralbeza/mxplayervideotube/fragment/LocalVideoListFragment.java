/*
 * Shows the videos of one folder as a grid with titles and durations, and starts the player when
 * one is tapped. onCreate reads the folder name and path lists from the arguments set by
 * LocalVideoFragment, shows a progress dialog and starts retrieveList. The task's background step
 * builds one VideosModell per path into newList, reading each file's length through
 * getMediaDuration, and its post step binds newList to the grid. A tap passes the path, the whole
 * path array and the tapped index to VideoPlayerActivity. The toolbar's close icon returns to
 * LocalVideoFragment.
 */
package com.ralbeza.mxplayervideotube.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.activity.MainActivity;
import com.ralbeza.mxplayervideotube.activity.VideoPlayerActivity;
import com.ralbeza.mxplayervideotube.adapter.CustomAdapter;
import com.ralbeza.mxplayervideotube.adapter.VideoAdapter;
import com.ralbeza.mxplayervideotube.model.VideoFoldersModel;
import com.ralbeza.mxplayervideotube.model.VideosModell;
import com.ralbeza.mxplayervideotube.util.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocalVideoListFragment extends Fragment {

    GridView videolist;
    /**
     * Stays empty when the fragment has no arguments; otherwise it holds the tapped folder's last
     * path segment.
     */
    String folderName = "";
    private HashMap<String, ArrayList<String>> map;
    CustomAdapter adapter;
    VideoFoldersModel modal;
    VideosModell model;
    String[] thumbColumns = {"_data", "video_id"};
    ArrayList<String> arrayList;
    PopupWindow pw;
    ProgressBar progressBar;
    VideoView videoView;
    LinearLayout btn_layout;
    private TextView noData;
    /**
     * Same paths as arrayList, kept as an array for the player intent.
     */
    String[] list;


    ProgressHUD mProgressHUD;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProgressHUD = ProgressHUD.show(getActivity(), false, true);


        Bundle bundle = this.getArguments();
        if (bundle != null) {
            folderName = bundle.getString("fname");
            list = bundle.getStringArray("list");
            arrayList = bundle.getStringArrayList("song_list");

        }
        // Created before the task starts because doInBackground appends to it.
        newList = new ArrayList<>();

        // The task starts in onCreate, before onCreateView, and onPostExecute uses videolist, so
        // this relies on the view being built by the time the background work ends.
        retrieveList task = new retrieveList();
        task.execute();

    }

    RelativeLayout relativeLayout;
    Toolbar toolbar;


    private ImageView img_close;
    private ImageView img_region;
    private TextView txt_title;

    private RelativeLayout text_layout;
    private RelativeLayout close_layout;
    private LinearLayout search_layout;


    private TextView txt_title2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.local_videos, container, false);

        toolbar = (Toolbar) ((MainActivity) getActivity()).findViewById(R.id.toolbar);


        // The toolbar belongs to MainActivity and is shared; this screen shows the close icon and
        // puts the folder name in the title.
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


        txt_title.setText(folderName);

        videolist = (GridView) rootView.findViewById(R.id.local_video_grid);
        videoView = (VideoView) rootView.findViewById(R.id.videoView);
        relativeLayout = (RelativeLayout) ((MainActivity) getActivity()).findViewById(com.ralbeza.mxplayervideotube.R.id.rlAdd);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress1);
        btn_layout = (LinearLayout) ((MainActivity) getActivity()).findViewById(R.id.layout_btn2);


        img_close.setVisibility(View.VISIBLE);

        // Closing builds a new LocalVideoFragment, which queries MediaStore again, and restores
        // title mode with "Local Videos".
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                close_layout.setVisibility(View.INVISIBLE);
                text_layout.setVisibility(View.VISIBLE);

                LocalVideoFragment localVideoFragment = new LocalVideoFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.container, localVideoFragment);

                fragmentTransaction.commit();

                txt_title.setText("Local Videos");


            }
        });


        // Grid positions index into newList because the adapter is built from it. newList follows
        // the order of arrayList, which matches list, so position also points at the same file in
        // the array passed to the player.
        videolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                model = newList.get(position);

                String filename = model.getFirstVideo();

                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                intent.putExtra("uri", filename);
                intent.putExtra("list", list);
                intent.putExtra("folder_name", folderName);
                intent.putExtra("index", position);
                startActivity(intent);

            }
        });



        // As in LocalVideoFragment, every Back key event is consumed while this view has focus.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( keyCode == KeyEvent.KEYCODE_BACK ){

                    return true;
                }

                return false;
            }
        } );


        return rootView;


    }


    private List<VideosModell> newList;


    /**
     * Opens the file with MediaPlayer only to read its length in milliseconds, then formats it as
     * HH:MM:SS. For example, 3725000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5
     * seconds, so "01:02:05". Any exception while opening or reading leaves the result as an empty
     * string. It is called once per file on the background thread.
     */
    private String getMediaDuration(String path) {
        Log.e("TAG", "media path is :" + path);
        String hms = "";
        try {
            MediaPlayer mp = MediaPlayer.create(getActivity(), Uri.parse(path));
            int duration = mp.getDuration();
            // Released right after the duration is read, so no player stays open per file.
            mp.release();
            hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration),
                    TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                    TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hms;
    }


    /**
     * Splits a count of seconds into days plus leftover hours, minutes and seconds by subtracting
     * the whole larger units from each part. For example, 90061 s is 1 day, 25 - 24 = 1 hour, 1501
     * - 1500 = 1 minute and 90061 - 90060 = 1 second. The text is printed to standard output and
     * also returned.
     */
    public String calculateTime(long seconds) {

        int day = (int) TimeUnit.SECONDS.toDays(seconds);
        long hours = TimeUnit.SECONDS.toHours(seconds) -
                TimeUnit.DAYS.toHours(TimeUnit.SECONDS.toDays(seconds));
        long minute = TimeUnit.SECONDS.toMinutes(seconds) -
                TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(seconds));
        long second = TimeUnit.SECONDS.toSeconds(seconds) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(seconds));

        System.out.println("Day " + day + " Hour " + hours + " Minute "
                + minute + " Seconds " + second);

        return "Day " + day + " Hour " + hours + " Minute "
                + minute + " Seconds " + second;

    }


    /**
     * Builds newList off the main thread, because each duration needs a MediaPlayer per file, then
     * binds it to the grid on the main thread.
     */
    class retrieveList extends AsyncTask<Void, Void, Void> {
        private Context context;


        @Override
        protected void onPostExecute(Void result) {

            VideoAdapter adapter = new VideoAdapter(getActivity(), newList);
            videolist.setAdapter(adapter);

            // Created in onPostExecute, so it posts to the main thread; the dialog from onCreate
            // closes 10000 ms after the adapter is set, not at that moment.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mProgressHUD.dismiss();
                }
            }, 10000);
        }

        @Override
        protected Void doInBackground(Void... params) {


            // arrayList comes from the "song_list" argument; each path becomes one entry, in the
            // same order.
            for (int i = 0; i < arrayList.size(); i++) {
                VideosModell newVideoModel = new VideosModell();
                newVideoModel.setFirstVideo(arrayList.get(i));
                // The title is the text after the last '/', so "/sdcard/Movies/a.mp4" gives
                // "a.mp4".
                newVideoModel.setTitle(arrayList.get(i).substring((newVideoModel.getFirstVideo().lastIndexOf("/")) + 1, newVideoModel.getFirstVideo().length()));

                newVideoModel.setDuration(getMediaDuration(arrayList.get(i)));

                newList.add(newVideoModel);
            }

            return null;
        }
    }


}
