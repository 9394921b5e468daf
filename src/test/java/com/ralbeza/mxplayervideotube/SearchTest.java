/*
 * Covers the Search tab: typed queries, the three source buttons, suggestions, empty and unmatched
 * queries, a refused request, and duration formatting. openSearch launches the main screen,
 * switches to Search and caches the query box, the result grid and the no-data label in fields.
 * The other helpers read those fields, so openSearch must run first in each test. Rows are
 * compared as pipe-joined strings built from a freshly rendered view. A tap is checked twice: on
 * the started player's class and id extra, and on the history row written to the database.
 */
package com.ralbeza.mxplayervideotube;

import static com.ralbeza.mxplayervideotube.AppTestSupport.idleFor;
import static com.ralbeza.mxplayervideotube.AppTestSupport.launchMain;
import static com.ralbeza.mxplayervideotube.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.activity.DailPlayerActivity;
import com.ralbeza.mxplayervideotube.activity.MainActivity;
import com.ralbeza.mxplayervideotube.activity.PlayerActivity;
import com.ralbeza.mxplayervideotube.activity.VimeoPlayerActivity;
import com.ralbeza.mxplayervideotube.adapter.SearchVideoAdapter;
import com.ralbeza.mxplayervideotube.model.SearchModelItem;
import com.ralbeza.mxplayervideotube.model.YoutubeHistoryModal;
import com.ralbeza.mxplayervideotube.util.DataBaseHandler;
import com.ralbeza.mxplayervideotube.util.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Search tab; the query goes in the host toolbar's edit_search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * These fields are null until openSearch sets them.
     */
    private MainActivity main;
    private AutoCompleteTextView query;
    private GridView grid;
    private TextView noData;

    private void openSearch() {
        main = launchMain();
        main.findViewById(R.id.btn_tab_search).performClick();
        // Idling lets the tab switch finish before the views are looked up.
        idleFor(100);
        query = (AutoCompleteTextView) main.findViewById(R.id.edit_search);
        grid = (GridView) main.findViewById(R.id.dailymotion_grid);
        noData = (TextView) main.findViewById(R.id.noTextt);
    }

    /** Types the query and presses the keyboard's action key (IME action id 6). */
    private void enter(String text) {
        query.setText(text);
        query.onEditorAction(6);
    }

    private void awaitRows(String firstTitle) {
        // Matching on the first title rather than the count tells a new search's rows apart from
        // the previous source's rows, since one grid holds both.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0
                && ((SearchModelItem) grid.getAdapter().getItem(0)).getTitles().equals(firstTitle));
    }

    /** What row i shows: duration|title|channel|views[|likes when shown]. */
    private String row(int i) {
        // The row is rendered through the adapter, so it reflects what getView binds, whatever is
        // on screen.
        View v = grid.getAdapter().getView(i, null, grid);
        String s = text(v, R.id.video_duration12) + "|" + text(v, R.id.tv_filename12) + "|"
                + text(v, R.id.tv_company12) + "|" + text(v, R.id.tv_views12);
        View likes = v.findViewById(R.id.tv_likes12);
        // Likes are added only when that view is visible. A row of the first test ends "|51230",
        // while the Dailymotion rows have four fields.
        return likes.getVisibility() == View.VISIBLE ? s + "|" + text(v, R.id.tv_likes12) : s;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps row i; returns the started player's intent and checks one history row was written. */
    private Intent tap(int i, int historySize) {
        // historySize is the running total of history rows, so a second tap in the same test
        // expects 2.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        assertEquals(historySize, new DataBaseHandler(main).getAllHistory().size());
        // This consumes the most recent started intent, so each tap must be read right after it.
        return shadowOf(main).getNextStartedActivity();
    }

    private YoutubeHistoryModal history(String videoId) {
        // Returns the first row with the id. A missing row fails the test and names the id.
        for (YoutubeHistoryModal h : new DataBaseHandler(main).getAllHistory()) {
            if (h.getVideoId().equals(videoId)) {
                return h;
            }
        }
        throw new AssertionError("no history row for " + videoId);
    }

    private static void assertHistory(YoutubeHistoryModal h, String title, String duration, String likes,
                                      String views, String channel) {
        assertEquals(title, h.getTitle());
        assertEquals(duration, h.getVideoDuration());
        assertEquals(likes, h.getLikes());
        assertEquals(views, h.getViews());
        assertEquals(channel, h.getChanel_title());
    }

    @Test
    public void youtubeSearchFillsDetailsInOrderAndTapPlays() {
        openSearch();
        enter("guitar");
        awaitRows("Arjun Rao - Unplugged Guitar Medley (Live at Home)");
        assertEquals(4, grid.getAdapter().getCount());
        // the details call answers for all four; each row gets its own video's numbers
        assertTrue(row(0), row(0).endsWith("|Arjun Rao - Unplugged Guitar Medley (Live at Home)|Arjun Rao Music|804511 Views|51230"));
        assertEquals("18:34|Building a Guitar Fuzz Pedal from Scratch|Circuit Bench|388120 Views|14820", row(1));
        assertTrue(row(2), row(2).startsWith("11:29|Lisbon Street Guitar and Night Trams|"));
        assertTrue(row(3), row(3).startsWith("05:18|Guitar Lesson Practice: Chords Week 5|"));
        // When results exist the label is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, noData.getVisibility());

        Intent started = tap(0, 1);
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("aRunplugGd4", started.getStringExtra("urlyoutube"));
        // History keeps the raw ISO 8601 duration and bare numbers, while the row shows the
        // formatted time and " Views".
        assertHistory(history("aRunplugGd4"), "Arjun Rao - Unplugged Guitar Medley (Live at Home)", "PT21M1S",
                "51230", "804511", "Arjun Rao Music");
    }

    @Test
    public void dailymotionAndVimeoButtonsSearchAndTapPlays() {
        openSearch();
        // Only the text is set here, because the source button performs the submit.
        query.setText("guitar lesson");
        main.findViewById(R.id.btn_dailymotion2).performClick();
        awaitRows("Flamenco Guitar Basics - Lesson 1");
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("15:12|Flamenco Guitar Basics - Lesson 1|Music|58211 Views", row(0));
        assertEquals("16:44|Flamenco Guitar Basics - Lesson 2: Rasgueado|Music|31007 Views", row(1));
        Intent started = tap(0, 1);
        assertEquals(DailPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("x5flm01", started.getStringExtra("urldailymotion"));
        // Dailymotion stores duration as seconds, and "912" is 15*60+12, the "15:12" the row
        // shows. That source records no likes.
        assertHistory(history("x5flm01"), "Flamenco Guitar Basics - Lesson 1", "912", null, "58211", "Music");

        // Runs the same query text on another source. The result replaces the grid's rows and adds
        // a second history row.
        main.findViewById(R.id.btn_vimeo2).performClick();
        awaitRows("Guitar Lesson: Fingerstyle Patterns for Beginners");
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(row(0), row(0).endsWith("|Guitar Lesson: Fingerstyle Patterns for Beginners|Luthier Lane|20551 Plays"));
        started = tap(0, 2);
        assertEquals(VimeoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("312045679", started.getStringExtra("urlvimeo"));
        // views as the Vimeo tab records them (the number; History adds " Plays")
        assertHistory(history("/videos/312045679"), "Guitar Lesson: Fingerstyle Patterns for Beginners", "1207",
                null, "20551", "Luthier Lane");
    }

    @Test
    public void suggestionsComeFromSuggestServiceAndATapSearches() {
        openSearch();
        // The view needs focus because AutoCompleteTextView shows its dropdown only while focused.
        query.requestFocus();
        query.setText("gui");
        // Suggestions arrive asynchronously, so the test polls until the adapter has items.
        waitFor(() -> query.getAdapter().getCount() > 0);
        ListAdapter suggestions = query.getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < suggestions.getCount(); i++) {
            items.add((String) suggestions.getItem(i));
        }
        assertEquals(items.toString(), "guitar lesson", items.get(0));
        assertTrue(items.toString(), items.contains("guitar chords for beginners") && items.contains("guitar fuzz pedal"));
        // The absent unrelated phrase shows the list follows the typed prefix rather than being
        // fixed.
        assertFalse(items.toString(), items.contains("monsoon songs"));

        query.showDropDown();
        idleFor(100);
        // Selecting by index inside the shown dropdown, then completing, puts that text in the
        // box. The wait that follows shows it also starts a search.
        query.setListSelection(items.indexOf("guitar fuzz pedal"));
        query.performCompletion();
        assertEquals("guitar fuzz pedal", query.getText().toString());
        awaitRows("Building a Guitar Fuzz Pedal from Scratch");
    }

    @Test
    public void emptyQueryToastsAndNoMatchShowsNoDataOnEverySource() {
        openSearch();
        // Snapshot of the Volley thread count before any search, compared at the end.
        long threads = AppTestSupport.volleyThreads();
        enter("");
        assertEquals("Please enter any query", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_dailymotion2).performClick();
        main.findViewById(R.id.btn_vimeo2).performClick();
        // Each of the three sources refuses the empty query with its own toast, and no adapter is
        // ever set.
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(grid.getAdapter());

        main.findViewById(R.id.btn_youtube2).performClick();
        enter("zzqxv");
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        // For each other source, the click must hide the label at once, with no wait, and show it
        // again once that source also finds nothing.
        for (int button : new int[] {R.id.btn_dailymotion2, R.id.btn_vimeo2}) {
            main.findViewById(button).performClick();
            assertEquals(View.INVISIBLE, noData.getVisibility());
            waitFor(() -> noData.getVisibility() == View.VISIBLE);
        }
        assertNull(grid.getAdapter());
        // Whatever the number of searches and sources, at most four new Volley threads may appear,
        // as one shared request queue would give.
        assertTrue("one request queue for the screen", AppTestSupport.volleyThreads() - threads <= 4);
    }

    @Test
    public void refusedSearchShowsTheAlertAndEndsTheProgress() {
        // commit writes synchronously, so the refused region is in place before the activity
        // starts and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE)
                .edit().putString("region", "XYZ").commit(); // a region the service refuses
        openSearch();
        enter("guitar");
        // Waits for the alert, meaning a latest dialog that is not the progress HUD. The loop
        // below then requires that no HUD is still showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressHUD));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressHUD && shown.isShowing());
        }
    }

    /** The durations SearchVideoAdapter prints: ISO 8601 from YouTube, seconds from the others. */
    @Test
    public void searchDurationFormats() {
        // Hours take no zero padding, as in "1:12:30". The seconds form "754" is 12*60+34, giving
        // "12:34".
        String[][] cases = {{"PT4M13S", "04:13"}, {"PT45S", "00:45"}, {"PT1H12M30S", "1:12:30"}, {"754", "12:34"}};
        ArrayList<SearchModelItem> items = new ArrayList<>();
        for (String[] c : cases) {
            SearchModelItem item = new SearchModelItem();
            item.setDurations(c[0]);
            item.setTitles("t");
            item.setThumbnails("https://i.ytimg.com/vi/x/hqdefault.jpg");
            item.setChanelTitles("c");
            item.setViewss("1");
            item.setLikess("2");
            items.add(item);
        }
        // The "youtube" type is passed for every case, including the seconds one, so the adapter
        // must tell the two formats apart by the value itself.
        SearchVideoAdapter adapter = new SearchVideoAdapter(RuntimeEnvironment.getApplication(), items, "youtube");
        for (int i = 0; i < cases.length; i++) {
            // getView is called with a null parent, and only the duration view is read.
            assertEquals(cases[i][0], cases[i][1], text(adapter.getView(i, null, null), R.id.video_duration12));
        }
    }
}
