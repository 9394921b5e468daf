/*
 * Checks the Vimeo tab's trending feed. The first page of 50 must render with title, channel,
 * plays and a minutes:seconds duration. Scrolling to the last cell must append the second page,
 * giving 65 distinct items, and a tap must start the Vimeo player and write one history row. The
 * second test forces extra scroll callbacks with relayout passes, then reads the request log from
 * a marked offset to show that no further feed request follows the last page.
 */
package com.ralbeza.mxplayervideotube;

import static com.ralbeza.mxplayervideotube.AppTestSupport.idleFor;
import static com.ralbeza.mxplayervideotube.AppTestSupport.launchMain;
import static com.ralbeza.mxplayervideotube.AppTestSupport.visibleTexts;
import static com.ralbeza.mxplayervideotube.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.ralbeza.mxplayervideotube.activity.MainActivity;
import com.ralbeza.mxplayervideotube.activity.VimeoPlayerActivity;
import com.ralbeza.mxplayervideotube.model.VimeoItem;
import com.ralbeza.mxplayervideotube.model.YoutubeHistoryModal;
import com.ralbeza.mxplayervideotube.util.DataBaseHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Vimeo tab's trending feed (65 videos: pages of 50 and 15), paging and a tap. */
@RunWith(RobolectricTestRunner.class)
public class VimeoFeedTest {

    private static GridView openFeed(MainActivity main) {
        main.findViewById(R.id.btn_tab_vimeo).performClick();
        idleFor(100);
        GridView grid = (GridView) main.findViewById(R.id.vimeo_grid);
        // Waits for laid-out children, not just an adapter, because the checks that follow read
        // rendered views.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return grid;
    }

    @Test
    public void feedPagesOnScrollAndTapPlaysAndRecordsHistory() {
        MainActivity main = launchMain();
        // Thread count before the feed loads, used below to show both pages share one request
        // queue.
        long threads = AppTestSupport.volleyThreads();
        GridView grid = openFeed(main);
        assertEquals(50, grid.getAdapter().getCount());
        List<String> shown = visibleTexts(grid);
        assertEquals("Loom | Timelapse", shown.get(1));
        assertEquals("Atelier Nord", shown.get(2));
        assertEquals("1290 Plays", shown.get(3));
        // 152 s renders as "2:32", with no zero-padded minutes.
        assertTrue(shown.toString(), shown.contains("2:32")); // third video, 152 s

        // Bringing the last cell of page one on screen is what triggers the load of page two.
        grid.setSelection(49);
        waitFor(() -> grid.getAdapter().getCount() > 50);
        assertEquals(65, grid.getAdapter().getCount());
        // The grid stays on the first new video, and both pages came through one request queue.
        assertTrue(grid.getFirstVisiblePosition() + "", grid.getFirstVisiblePosition() <= 50 && 50 <= grid.getLastVisiblePosition());
        assertTrue(AppTestSupport.volleyThreads() - threads <= 4);

        // Position 0 is passed explicitly, so the first feed video is tapped whichever view is
        // first on screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VimeoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("204397738", started.getStringExtra("urlvimeo"));
        List<YoutubeHistoryModal> history = new DataBaseHandler(main).getAllHistory();
        assertEquals(1, history.size());
        YoutubeHistoryModal h = history.get(0);
        // History stores the "/videos/" path as the id, the duration in seconds and the plays
        // count without " Plays".
        assertEquals("/videos/204397738", h.getVideoId());
        assertEquals("Loom | Timelapse", h.getTitle());
        assertEquals("662", h.getVideoDuration());
        assertEquals("1290", h.getViews());
        assertEquals("Atelier Nord", h.getChanel_title());
    }

    /**
     * Scroll callbacks keep coming while the last cell is on screen (every frame of a fling), so
     * page 2 must be asked once however many arrive before it; after the last page (paging.next
     * null) no page 3 is asked.
     */
    @Test
    public void pageTwoLoadsOnceAndPagingStopsAfterLastPage() throws Exception {
        MainActivity main = launchMain();
        GridView grid = openFeed(main);
        grid.setSelection(49);
        relayout(grid); // two scroll callbacks at the bottom before page 2 can arrive
        relayout(grid);
        waitFor(() -> grid.getAdapter().getCount() > 50);
        // The sleep gives any duplicate page-two request time to arrive, and idling then applies
        // it, before count and uniqueness are checked.
        Thread.sleep(1500);
        idleFor(300);
        assertEquals(65, grid.getAdapter().getCount());
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 65; i++) {
            ids.add(((VimeoItem) grid.getAdapter().getItem(i)).getId());
        }
        // A second copy of page two would repeat ids or push the count past 65.
        assertEquals(65, ids.size());

        File log = standInLog();
        long mark = log.length();
        grid.setSelection(64);
        relayout(grid);
        Thread.sleep(1500);
        idleFor(300);
        String asked = new String(Files.readAllBytes(log.toPath())).substring((int) mark);
        // Any trending-feed request after the mark would mean a third page was asked.
        assertFalse(asked, asked.contains("filter=trending"));
        assertEquals(65, grid.getAdapter().getCount());
    }

    private static void relayout(GridView grid) {
        // Forcing measure and layout at the grid's current size makes it report scrolling again
        // without a real fling.
        grid.requestLayout();
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
    }

    /** Where WebStandIn writes its request log: next to the keystore's folder. */
    private static File standInLog() {
        // The webstandin.log property wins. Otherwise the log sits two folders above the keystore
        // file, so the default base/target/tls/server.p12 gives base/target/web-standin.log.
        String base = System.getProperty("basedir", System.getProperty("user.dir"));
        File keystore = new File(System.getProperty("stub.keystore", new File(base, "target/tls/server.p12").getPath()));
        return new File(System.getProperty("webstandin.log",
                new File(keystore.getAbsoluteFile().getParentFile().getParentFile(), "web-standin.log").getPath()));
    }
}
