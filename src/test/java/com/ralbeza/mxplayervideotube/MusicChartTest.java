/*
 * Checks the home screen's Music chart. The first test sees the first page of 50 rows, taps the
 * first row and expects PlayerActivity with its video id plus one matching watch-history row, then
 * scrolls to the bottom three times and expects 100, 120 and 120 rows, no repeated ids and no more
 * new Volley threads than one request queue starts. The second test renders single rows through
 * CustomVideoAdapter to check how each ISO 8601 duration form is written.
 */
package com.ralbeza.mxplayervideotube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.activity.MainActivity;
import com.ralbeza.mxplayervideotube.activity.PlayerActivity;
import com.ralbeza.mxplayervideotube.adapter.CustomVideoAdapter;
import com.ralbeza.mxplayervideotube.model.RowItem;
import com.ralbeza.mxplayervideotube.model.YoutubeHistoryModal;
import com.ralbeza.mxplayervideotube.util.DataBaseHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Music chart of the region, its paging and its taps. */
@RunWith(RobolectricTestRunner.class)
public class MusicChartTest {

    @Test
    public void chartPagesOnScrollAndTapPlaysAndRecordsHistory() {
        MainActivity main = AppTestSupport.launchMain();
        GridView grid = (GridView) main.findViewById(R.id.dailymotion_grid);
        // The first page holds 50 rows, the base the paging sizes below build on.
        assertEquals(50, grid.getAdapter().getCount());
        assertEquals("ElvqhF407bQ", row(grid, 0).getVideoId());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertNotNull("tap started nothing", play);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("ElvqhF407bQ", play.getStringExtra("urlyoutube"));
        // One tap must give exactly one history row, carrying the chart item's title, channel,
        // duration and counts as strings.
        List<YoutubeHistoryModal> history = new DataBaseHandler(main).getAllHistory();
        assertEquals(1, history.size());
        YoutubeHistoryModal h = history.get(0);
        assertEquals("ElvqhF407bQ", h.getVideoId());
        assertEquals("Priya & The Tides - Marine Drive (Official Video)", h.getTitle());
        assertEquals("Priya & The Tides", h.getChanel_title());
        assertEquals("PT3M40S", h.getVideoDuration());
        assertEquals("120924", h.getLikes());
        assertEquals("5925311", h.getViews());

        // Each reach of the bottom appends the next page once (50 / 50 / 20); repeats while a page
        // is on its way, and bottom reaches after the last page, add nothing.
        // The grid stays on the first new row, and all pages come through one request queue.
        long threads = AppTestSupport.volleyThreads();
        // Pages of 50, 50 and 20 give 100 after the first bottom reach and 120 after the second;
        // the third reach finds no further page and must leave 120.
        int[] sizes = {100, 120, 120};
        for (int size : sizes) {
            int before = grid.getAdapter().getCount();
            // Selecting the last row scrolls the grid to its bottom, which is what makes the chart
            // ask for the next page.
            grid.setSelection(grid.getAdapter().getCount() - 1);
            AppTestSupport.idleFor(100);
            // Waits for at least the expected size, and settle then gives a repeated page answer
            // time to land, so the exact-size assert below catches a page appended twice.
            AppTestSupport.waitFor(() -> grid.getAdapter().getCount() >= size);
            settle(1500);
            assertEquals(size, grid.getAdapter().getCount());
            // With nothing added the scroll position is not checked; otherwise the old count,
            // which is the index of the first new row, must be on screen, e.g. after the first
            // page before is 50 and row 50 must lie between the first and last visible positions.
            assertTrue(grid.getFirstVisiblePosition() + "", size == before
                    || grid.getFirstVisiblePosition() <= before && before <= grid.getLastVisiblePosition());
        }
        // A request queue starts four network threads, so more than four new ones would mean the
        // pages went through a second queue.
        assertTrue(AppTestSupport.volleyThreads() - threads <= 4);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(row(grid, i).getVideoId());
        }
        // 120 distinct ids across 120 rows shows no row appears twice.
        assertEquals("rows repeated", 120, ids.size());
    }

    /** The duration text of a row, for the three forms YouTube writes (as the adapter does it). */
    @Test
    public void durationTextOfEachForm() {
        assertEquals("03:40", durationText("PT3M40S"));
        assertEquals("12:05", durationText("PT12M5S"));
        assertEquals("01:05", durationText("PT1M5S"));
        assertEquals("1:02:03", durationText("PT1H2M3S"));
        assertEquals("2:15:30", durationText("PT2H15M30S"));
        // A seconds-only duration still gets two-digit minutes: "PT45S" shows as "00:45".
        assertEquals("00:45", durationText("PT45S"));
    }

    /**
     * Builds a one-row adapter and renders its row with no convertView, returning the
     * video_duration text the adapter computed from the raw string.
     */
    private static String durationText(String duration) {
        RowItem item = new RowItem();
        item.setDuration(duration);
        ArrayList<RowItem> items = new ArrayList<>();
        items.add(item);
        CustomVideoAdapter adapter = new CustomVideoAdapter(RuntimeEnvironment.getApplication(), items);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        return ((TextView) adapter.getView(0, null, parent).findViewById(R.id.video_duration)).getText().toString();
    }

    /** Runs the main looper for a while of real time, so late network answers arrive too. */
    static void settle(long millis) {
        // The end is in real milliseconds; waitFor keeps running the looper in 20 ms steps until
        // it passes, then idles 300 ms more.
        long end = System.currentTimeMillis() + millis;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Reads the RowItem the adapter holds at a position, whether or not that row is laid out on
     * screen.
     */
    private static RowItem row(GridView grid, int i) {
        ListAdapter adapter = grid.getAdapter();
        return (RowItem) adapter.getItem(i);
    }
}
