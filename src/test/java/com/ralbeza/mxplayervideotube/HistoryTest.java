/*
 * Drives More > History end to end from the launched home screen. History is first opened with
 * nothing played and must show the no-data text; then the first Music chart video is played by a
 * tap, which records a YouTube row, and a Vimeo and a Dailymotion row are written straight into
 * DataBaseHandler. Reopened, History lists all three, and tapping each must start that row's
 * player with the id extra the player expects. The second test checks how a YouTube ISO 8601
 * duration appears in a History row.
 */
package com.ralbeza.mxplayervideotube;

import static com.ralbeza.mxplayervideotube.AccountTest.container;
import static com.ralbeza.mxplayervideotube.AccountTest.openMore;
import static com.ralbeza.mxplayervideotube.AccountTest.rowText;
import static com.ralbeza.mxplayervideotube.AccountTest.tap;
import static com.ralbeza.mxplayervideotube.AccountTest.tapClose;
import static com.ralbeza.mxplayervideotube.AccountTest.text;
import static com.ralbeza.mxplayervideotube.AccountTest.waitForGrid;
import static com.ralbeza.mxplayervideotube.AppTestSupport.launchMain;
import static com.ralbeza.mxplayervideotube.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.ralbeza.mxplayervideotube.activity.DailPlayerActivity;
import com.ralbeza.mxplayervideotube.activity.MainActivity;
import com.ralbeza.mxplayervideotube.activity.PlayerActivity;
import com.ralbeza.mxplayervideotube.activity.VimeoPlayerActivity;
import com.ralbeza.mxplayervideotube.fragment.HistoryFragment;
import com.ralbeza.mxplayervideotube.fragment.MoreFragment;
import com.ralbeza.mxplayervideotube.fragment.MusicFragment;
import com.ralbeza.mxplayervideotube.model.YoutubeHistoryModal;
import com.ralbeza.mxplayervideotube.util.DataBaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** More > History lists what was played and opens each row in its source's player. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void historyListsPlayedVideosOpensTheirPlayersAndClosesToMore() {
        MainActivity main = launchMain();

        // Nothing played yet: the no-data text.
        openHistory(main);
        assertEquals("History", text(main, R.id.title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.noData).getVisibility());
        assertEquals(0, ((GridView) main.findViewById(R.id.dailymotion_grid)).getCount());
        tapClose(main);
        waitFor(() -> container(main) instanceof MoreFragment);

        // Play the first Music chart video; add a Vimeo and a Dailymotion row as their lists do.
        main.findViewById(R.id.btn_tab_music).performClick();
        GridView chart = waitForGrid(main, MusicFragment.class);
        String title = rowText(chart, 0, R.id.tv_filename1);
        String channel = rowText(chart, 0, R.id.tv_company1);
        tap(chart, 0);
        // The urlyoutube extra of the player the tap started is kept, so the History row's tap can
        // be compared with it later.
        String played = shadowOf(main).getNextStartedActivity().getStringExtra("urlyoutube");
        DataBaseHandler db = new DataBaseHandler(main);
        // Vimeo rows store the uri with its "/videos/" prefix, the duration as seconds ("95") and
        // empty likes; the asserts below expect "42 Plays" and "1:35" from these values.
        db.InsertHistory(new YoutubeHistoryModal("/videos/312045678", "Vimeo row", "https://i.vimeocdn.com/a.jpg",
                "95", "", "42", "Vimeo user"));
        db.InsertHistory(new YoutubeHistoryModal("x5tch01", "Dailymotion row", "https://s1.dmcdn.net/a.jpg",
                "61", "", "77", "Dm user"));

        // History is opened again so its grid is built from the database now holding all three
        // rows.
        GridView grid = openHistory(main);
        assertEquals(3, grid.getAdapter().getCount());
        // Ordered by video id, descending: x5tch01, the YouTube id, /videos/...
        assertEquals("Dailymotion row", rowText(grid, 0, R.id.tv_filename12));
        assertEquals("77 Views", rowText(grid, 0, R.id.tv_views12));
        assertEquals(title, rowText(grid, 1, R.id.tv_filename12));
        assertEquals(channel, rowText(grid, 1, R.id.tv_company12));
        assertEquals("Vimeo row", rowText(grid, 2, R.id.tv_filename12));
        assertEquals("42 Plays", rowText(grid, 2, R.id.tv_views12));
        // 95 seconds is 1 minute 35 seconds, shown as "1:35" with no leading zero on the minutes.
        assertEquals("1:35", rowText(grid, 2, R.id.video_duration12));

        // Each tap's player and extra follow the row's source; the Vimeo row opens with
        // "312045678", its stored id with "/videos/" removed.
        assertOpens(main, grid, 0, DailPlayerActivity.class, "urldailymotion", "x5tch01");
        assertOpens(main, grid, 1, PlayerActivity.class, "urlyoutube", played);
        assertOpens(main, grid, 2, VimeoPlayerActivity.class, "urlvimeo", "312045678");

        tapClose(main);
        waitFor(() -> container(main) instanceof MoreFragment);
        assertEquals("More", text(main, R.id.title));
        // layout_btn2 being shown confirms More's own layout is back, not just its title text.
        assertTrue(main.findViewById(R.id.layout_btn2).isShown());
    }

    @Test
    public void youtubeRowSecondsTakeTwoDigits() {
        MainActivity main = launchMain();
        new DataBaseHandler(main).InsertHistory(new YoutubeHistoryModal("rKchai9LmQe", "Chai row",
                "https://i.ytimg.com/vi/rKchai9LmQe/hqdefault.jpg", "PT6M7S", "21904", "455012", "Ravi's Kitchen"));
        // "PT6M7S" is 6 minutes 7 seconds; the row shows "06:07", both fields padded to two
        // digits, unlike the Vimeo "1:35" above.
        assertEquals("06:07", rowText(openHistory(main), 0, R.id.video_duration12));
    }

    /**
     * Reaches History through More's layout2 and returns the grid found inside the fragment's own
     * view rather than through the activity, where the same id could match another view.
     */
    static GridView openHistory(MainActivity main) {
        openMore(main);
        main.findViewById(R.id.layout2).performClick();
        // Waits for the view as well as the fragment type, because the fragment can be attached
        // before its view exists and getView would then return null.
        waitFor(() -> container(main) instanceof HistoryFragment && container(main).getView() != null);
        return (GridView) container(main).getView().findViewById(R.id.dailymotion_grid);
    }

    static void assertOpens(MainActivity main, GridView grid, int row, Class<?> player, String extra, String id) {
        tap(grid, row);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(player.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getStringExtra(extra));
    }
}
