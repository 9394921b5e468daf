/*
 * Lists every folder on external storage that holds videos as a grid, and opens a folder's file
 * list on tap. onCreate shows a progress dialog. onCreateView sets up the activity's shared
 * toolbar and then calls showVideosListInPhone. That method queries MediaStore, groups file paths
 * by parent directory in the map field, builds one VideoFoldersModel per directory and dismisses
 * the dialog. Tapping a folder passes its name and paths to LocalVideoListFragment through the
 * fragment arguments, while the toolbar's close icon swaps in MoreFragment. The Back key is
 * consumed while the root view holds focus.
 */
package com.ralbeza.mxplayervideotube.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.activity.MainActivity;
import com.ralbeza.mxplayervideotube.adapter.CustomAdapter;
import com.ralbeza.mxplayervideotube.model.VideoFoldersModel;
import com.ralbeza.mxplayervideotube.util.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalVideoFragment extends Fragment {

    GridView videolist;
    private ArrayList foldersName;
    /**
     * Maps a directory path to the full paths of the videos in it; each showVideosListInPhone call
     * fills it and then clears it, so it holds data only during that call.
     */
    private HashMap<String, ArrayList<String>> map;
    /**
     * Reused: it holds the last model built in the grouping loop, then the tapped folder in the
     * click listener.
     */
    VideoFoldersModel modal;
    CustomAdapter adapter;
    LinearLayout btn_layout;
    PopupWindow pw;
    RelativeLayout relativeLayout;
    Toolbar toolbar;
    ProgressHUD mProgressHUD;



    private ImageView img_close;
    private ImageView img_region;
    TextView txt_title;
    private RelativeLayout text_layout;
    private RelativeLayout close_layout;
    private LinearLayout search_layout;
    TextView noVideo;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shown before the view exists and dismissed in showVideosListInPhone once the grid has
        // its adapter.
        mProgressHUD = ProgressHUD.show(getActivity(), false, true);

        foldersName = new ArrayList();
        map = new HashMap<>();





    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.local_videos, container, false);

        videolist=(GridView)rootView.findViewById(R.id.local_video_grid);

        // These lookups search MainActivity's layout, not this fragment's, so the toolbar and bars
        // are shared with the other fragments that toggle them; the cast requires the host to be
        // MainActivity.
        relativeLayout = (RelativeLayout) ((MainActivity) getActivity()).findViewById(com.ralbeza.mxplayervideotube.R.id.rlAdd);
        toolbar = (Toolbar) ((MainActivity) getActivity()).findViewById(R.id.toolbar);



        text_layout=(RelativeLayout)toolbar.findViewById(R.id.text_layout);
        noVideo=(TextView)rootView.findViewById(R.id.novideo);
        close_layout=(RelativeLayout) toolbar.findViewById(R.id.close_layout);
        search_layout=(LinearLayout) toolbar.findViewById(R.id.search_layout);


        // Toolbar state for this screen: the title block and search are hidden and only the close
        // area shows.
        text_layout.setVisibility(View.INVISIBLE);
        close_layout.setVisibility(View.VISIBLE);
        search_layout.setVisibility(View.INVISIBLE);


        img_close = (ImageView) toolbar.findViewById(R.id.close_img);
        img_region=(ImageView) toolbar.findViewById(R.id.close_region);


        img_region.setVisibility(View.INVISIBLE);
        img_close.setVisibility(View.VISIBLE);


        txt_title = (TextView) toolbar.findViewById(R.id.title);

        btn_layout=(LinearLayout)((MainActivity) getActivity()).findViewById(R.id.layout_btn2);


        img_close.setVisibility(View.VISIBLE);

        // Closing shows MoreFragment and puts the toolbar back in title mode with the text "More",
        // showing layout_btn2 and hiding rlAdd and the close icon.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                close_layout.setVisibility(View.INVISIBLE);
                text_layout.setVisibility(View.VISIBLE);



                MoreFragment moreFragment = new MoreFragment();

                FragmentManager fragmentManager = getFragmentManager();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.container, moreFragment);



                fragmentTransaction.commit();

                relativeLayout.setVisibility(View.INVISIBLE);
                btn_layout.setVisibility(View.VISIBLE);

                txt_title.setText("More");
                img_close.setVisibility(View.INVISIBLE);


            }
        });



        // Runs only after videolist and noVideo are looked up, since it changes their visibility
        // and sets the grid adapter.
        showVideosListInPhone();


        // The root view must be focusable and focused to receive key events; the listener returns
        // true for every Back event, down and up, so Back does nothing here while other keys pass
        // on.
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



    /**
     * Queries all external videos, groups them by their parent directory, and fills
     * the grid; shows the no-video text when nothing is found.
     */
    public void showVideosListInPhone() {
        videolist.setVisibility(View.VISIBLE);
        noVideo.setVisibility(View.INVISIBLE);

        ArrayList<VideoFoldersModel> allvideos = new ArrayList<>();

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Only column 0, the file path in DATA, is read below.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.LANGUAGE};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String _file = cursor.getString(0);
                // Each path needs a '/'. Example: "/storage/emulated/0/Movies/a.mp4" gives
                // directory ".../Movies".
                String _directory = _file.substring(0, _file.lastIndexOf('/'));
                // Keyed by the whole directory, so two directories with the same name, such as two
                // "Camera" folders, stay two entries.
                if (map.containsKey(_directory)) {
                    ArrayList<String> list = map.get(_directory);
                    list.add(_file);
                    map.put(_directory, list);
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(_file);
                    map.put(_directory, list);
                }
            }
            //convert HashMap to arraylist
            for (String key : map.keySet()) {

                // Keys come in HashMap order, so the folders in the grid follow no sorted order.
                modal = new VideoFoldersModel();

                // The shown name is the last path segment, e.g. "Movies".
                modal.setFoldername(key.substring(key.lastIndexOf('/') + 1, key.length()));

                modal.setSongspath(map.get(key));
                allvideos.add(modal);
            }
            // Clearing lets a later call rebuild the grouping from scratch instead of appending
            // the same paths to the old lists again.
            map.clear();
            cursor.close();




// With no videos the grid is hidden and the text shown, but the empty adapter is still set and the
// dialog still dismissed below.
if(allvideos.size()==0){
    videolist.setVisibility(View.INVISIBLE);
    noVideo.setVisibility(View.VISIBLE);
}
            adapter = new CustomAdapter(getActivity(), allvideos);
            videolist.setAdapter(adapter);

            mProgressHUD.dismiss();


            videolist.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    modal = (VideoFoldersModel)parent.getItemAtPosition( position );

                    LocalVideoListFragment localVideoListFragment = new LocalVideoListFragment();

                    FragmentManager fragmentManager = getFragmentManager();

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    fragmentTransaction.replace(R.id.container, localVideoListFragment);

                    // The paths go in twice from the same list: as a String array under "list",
                    // which the list fragment later hands to the player, and as an ArrayList under
                    // "song_list", which it turns into grid entries, so both keep one order.
                    Bundle bundle = new Bundle();
                    bundle.putString("fname", modal.getFoldername() );
                    ArrayList<String> paths= (ArrayList<String>) modal.getSongspath();
                    // The array is sized to the list, so toArray fills it and returns that same
                    // array.
                    String[] pathArray = new String[paths.size()];
                    pathArray = paths.toArray(pathArray);
                    bundle.putStringArray("list",pathArray );
                    bundle.putStringArrayList("song_list",(ArrayList<String>) modal.getSongspath() );
                    localVideoListFragment.setArguments(bundle);


                    fragmentTransaction.commit();


                }

            } );


        }
    }

}
