/*
 * Tests the local video screen against a media store built in the test. A ContentProvider
 * registered under MediaStore's authority returns one row per given path, and VideoPlayerTest
 * writes the files with a given duration, or as a file the decoder cannot read. The first test
 * checks that folders group by directory path rather than by name, that a folder lists its videos
 * with formatted durations, and that a tap starts the player with the folder's paths and the
 * tapped index. The second checks that an empty store shows the no-video text.
 */
package com.ralbeza.mxplayervideotube.localvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.AppTestSupport;
import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.activity.MainActivity;
import com.ralbeza.mxplayervideotube.activity.VideoPlayerActivity;
import com.ralbeza.mxplayervideotube.util.UserPref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Local videos (More -> Local videos -> a folder -> the player) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The phone's media store: one video row per path (DATA = path, TITLE = file name). */
    static class MediaStoreRows extends ContentProvider {
        /**
         * Row order follows this list, and each row's _ID is its index plus one.
         */
        final List<String> paths;

        MediaStoreRows(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < paths.size(); i++) {
                String path = paths.get(i);
                if (selection != null && !path.equals(args[0])) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // For example, a path ending "/DCIM/Camera/c1.mp4" at index 0 gives _ID 1 and
                    // TITLE "c1.mp4".
                    row[c] = projection[c].equals(MediaStore.Video.Media.DATA) ? path
                            : projection[c].equals(MediaStore.Video.Media._ID) ? (Object) (i + 1)
                            : projection[c].equals(MediaStore.Video.Media.TITLE) ? path.substring(path.lastIndexOf('/') + 1)
                            : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are ignored: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void mediaStore(String... paths) {
        // Registering under MediaStore.AUTHORITY routes the app's media queries to these rows.
        ContentProviderController.of(new MediaStoreRows(Arrays.asList(paths))).create(MediaStore.AUTHORITY);
    }

    private static MainActivity openLocalVideos() {
        MainActivity main = AppTestSupport.launchMain();
        main.findViewById(R.id.btn_tab_more).performClick();
        AppTestSupport.idleFor(100);
        // Drops the intent that More starts, so the next started activity read later is the
        // player.
        shadowOf(main).clearNextStartedActivities(); // More's account picker
        // layout4 is the Local videos row.
        main.findViewById(R.id.layout4).performClick();
        AppTestSupport.idleFor(100);
        return main;
    }

    /** Texts of each grid cell (visible ones; a cell's empty text is ""), cell by cell. */
    private static List<List<String>> cells(GridView grid, int... ids) {
        List<List<String>> cells = new ArrayList<>();
        // Only laid-out children are read, not every adapter item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            for (int id : ids) {
                texts.add(((TextView) grid.getChildAt(i).findViewById(id)).getText().toString());
            }
            cells.add(texts);
        }
        return cells;
    }

    @Test
    public void localVideosRowShowsFoldersThenAFoldersVideosWithDurationsAndPlaysTheTappedOne() throws Exception {
        String trip = VideoPlayerTest.video(dir, "Movies/trip.mp4", 65_000);
        // 3,725,000 ms is 3725 s, that is 1 h 2 min 5 s, and it shows as "01:02:05" with the hour
        // padded.
        String c1 = VideoPlayerTest.video(dir, "DCIM/Camera/c1.mp4", 3_725_000);
        String w = VideoPlayerTest.video(dir, "DCIM/Camera/w.mp4", -1); // the decoder can't read it
        String wa = VideoPlayerTest.video(dir, "WhatsApp/Camera/wa.mp4", 10_000);
        // Store order is not folder order, so folders are matched by text rather than position.
        mediaStore(c1, trip, w, wa);
        MainActivity main = openLocalVideos();
        GridView folders = main.findViewById(R.id.local_video_grid);
        AppTestSupport.waitFor(() -> folders.getChildCount() == 3);
        // one folder per directory: the two "Camera" directories stay two folders
        Map<String, Integer> positions = new HashMap<>();
        for (List<String> cell : cells(folders, R.id.tv_palyname1, R.id.tv_number1)) {
            // The key joins name and count, and the value is the cell's position. The two Camera
            // folders get distinct keys only because their counts differ, 2 and 1.
            positions.put(cell.get(0) + ", " + cell.get(1), positions.size());
        }
        assertEquals(3, positions.size());
        assertTrue(positions.keySet().toString(), positions.keySet().containsAll(
                Arrays.asList("Movies, 1 videos", "Camera, 2 videos", "Camera, 1 videos")));

        int camera = positions.get("Camera, 2 videos");
        folders.performItemClick(folders.getChildAt(camera), camera, folders.getItemIdAtPosition(camera));
        AppTestSupport.idleFor(100);
        // The same grid id is looked up again, since it now lists the folder's videos.
        GridView videos = main.findViewById(R.id.local_video_grid);
        AppTestSupport.waitFor(() -> videos.getChildCount() == 2);
        assertEquals("Camera", ((TextView) main.findViewById(R.id.title)).getText().toString());
        // w.mp4 shows an empty duration because its length could not be read.
        assertEquals(Arrays.asList(Arrays.asList("c1.mp4", "01:02:05"), Arrays.asList("w.mp4", "")),
                cells(videos, R.id.tv_file_name, R.id.tv_duration));

        videos.performItemClick(videos.getChildAt(0), 0, videos.getItemIdAtPosition(0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries every path in the folder in grid order, plus the index of the tapped
        // one.
        assertArrayEquals(new String[] {c1, w}, intent.getStringArrayExtra("list"));
        assertEquals(0, intent.getIntExtra("index", -1));

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // startPlayer fills players with the shadows of the media players it creates.
        VideoPlayerActivity player = VideoPlayerTest.startPlayer(intent, players).get();
        VideoPlayerTest.assertPlaying(players.get(0), c1);
        assertEquals("c1.mp4", ((TextView) player.findViewById(R.id.tv_song_name)).getText().toString());
        assertEquals(Arrays.asList(c1), new UserPref(player).getSongNamesList());
    }

    @Test
    public void emptyMediaStoreShowsTheNoVideoText() {
        mediaStore();
        MainActivity main = openLocalVideos();
        // With no rows, only the no-video text is visible and the grid stays INVISIBLE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.novideo).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.local_video_grid).getVisibility());
    }
}
