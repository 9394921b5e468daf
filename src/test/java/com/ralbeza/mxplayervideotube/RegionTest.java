/*
 * Drives a region change on the main screen and checks it end to end. Tapping the flag opens a
 * picker, and picking Germany must close it, reload the chart to a known first video with 50 rows,
 * and swap the flag drawable. Going Vimeo then Music rebuilds the chart, and the choice must
 * survive that. A search then runs while the request log is read from a saved offset, so only
 * requests made after that point are checked for the region code.
 */
package com.ralbeza.mxplayervideotube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralbeza.mxplayervideotube.activity.MainActivity;
import com.ralbeza.mxplayervideotube.model.RowItem;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The region picked from the flag list drives the chart, the flag, later Music tabs and searches. */
@RunWith(RobolectricTestRunner.class)
public class RegionTest {

    @Test
    public void germanyReloadsChartChangesFlagAndStaysForMusicAndSearch() {
        MainActivity main = AppTestSupport.launchMain();
        ImageView flag = (ImageView) main.findViewById(R.id.close_region);
        // Before any pick, the screen starts on India's flag.
        assertEquals(R.drawable.india, shadowOf(flag.getDrawable()).getCreatedFromResId());

        flag.performClick();
        // Idling lets the click's posted work show the picker before the dialogs are scanned.
        AppTestSupport.idleFor(300);
        Dialog picker = null;
        // The loop keeps the last dialog that is still showing and holds the list view, so
        // dismissed dialogs and dialogs without the list are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.listView) != null) {
                picker = d;
            }
        }
        assertNotNull("no region list shown", picker);
        ListView list = (ListView) picker.findViewById(R.id.listView);
        ListAdapter countries = list.getAdapter();
        int germany = -1;
        // Items are compared by string equality, so the adapter's items must be the plain country
        // names.
        for (int i = 0; i < countries.getCount(); i++) {
            if ("Germany".equals(countries.getItem(i))) {
                germany = i;
            }
        }
        assertTrue("Germany not listed", germany >= 0);
        // The real row view, the position and the position as the id are passed, as a tap would.
        list.performItemClick(countries.getView(germany, null, list), germany, germany);

        assertFalse(picker.isShowing());
        GridView grid = (GridView) main.findViewById(R.id.dailymotion_grid);
        waitForFirst(grid, "tQ9QDBdMXv8");
        assertEquals(50, grid.getAdapter().getCount());
        assertEquals(R.drawable.germany, shadowOf(flag.getDrawable()).getCreatedFromResId());

        // The Music grid is looked up again below because leaving to another tab and coming back
        // replaces it.
        main.findViewById(R.id.btn_tab_vimeo).performClick();
        AppTestSupport.idleFor(300);
        main.findViewById(R.id.btn_tab_music).performClick();
        AppTestSupport.idleFor(300);
        waitForFirst((GridView) main.findViewById(R.id.dailymotion_grid), "tQ9QDBdMXv8");
        assertEquals(R.drawable.germany, shadowOf(flag.getDrawable()).getCreatedFromResId());

        File log = new File(System.getProperty("webstandin.log", "target/web-standin.log"));
        // Only log bytes written after this length are read, so requests from the earlier chart
        // loads are ignored.
        long from = log.length();
        main.findViewById(R.id.btn_tab_search).performClick();
        AppTestSupport.idleFor(300);
        AutoCompleteTextView query = (AutoCompleteTextView) main.findViewById(R.id.edit_search);
        query.setText("guitar");
        // Action id 6 is EditorInfo.IME_ACTION_DONE, which submits the query.
        query.onEditorAction(6);
        AppTestSupport.waitFor(() -> read(log, from).contains("/youtube/v3/search?"));
        String asked = read(log, from);
        // Keeps only the search request's line, from its path to the next newline, so the query
        // and region parameters are checked on one request.
        String search = asked.substring(asked.indexOf("/youtube/v3/search?")).split("\n")[0];
        assertTrue(search, search.contains("q=guitar") && search.contains("regionCode=DE"));
    }

    private static void waitForFirst(GridView grid, String videoId) {
        // The null and count checks keep getItem(0) from throwing while rows are still loading.
        AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0
                && videoId.equals(((RowItem) grid.getAdapter().getItem(0)).getVideoId()));
    }

    /**
     * Reads the log from the offset to its end as UTF-8. Math.max gives an empty array, and so "",
     * when the file is shorter than the offset.
     */
    private static String read(File log, long from) {
        try (RandomAccessFile f = new RandomAccessFile(log, "r")) {
            byte[] bytes = new byte[(int) Math.max(0, f.length() - from)];
            f.seek(from);
            f.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The unchecked wrapper lets read be called inside the waitFor lambda.
            throw new IllegalStateException(e);
        }
    }
}
