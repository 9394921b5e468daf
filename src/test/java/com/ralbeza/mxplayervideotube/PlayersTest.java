/*
 * Opens each player activity directly with the intent extra its callers pass and checks what it
 * shows. The YouTube player is checked only for the HTML it loads into its WebView. The
 * Dailymotion and Vimeo players fetch their video's details over the network, so those tests wait
 * for the details layout, then switch between the Info, More, Related and Comments tabs, tap grid
 * rows to play another video, and check that unknown ids raise an alert yet still embed the id.
 * Two tests feed adapters directly to check how durations and comment ages are written.
 */
package com.ralbeza.mxplayervideotube;

import static com.ralbeza.mxplayervideotube.AppTestSupport.idleFor;
import static com.ralbeza.mxplayervideotube.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.activity.DailPlayerActivity;
import com.ralbeza.mxplayervideotube.activity.PlayerActivity;
import com.ralbeza.mxplayervideotube.activity.VimeoPlayerActivity;
import com.ralbeza.mxplayervideotube.adapter.CommentsAdapter;
import com.ralbeza.mxplayervideotube.model.Commentsmodel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import webstandin.WebStandIn;

/** The YouTube, Dailymotion and Vimeo players, opened with the intents their callers build. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /**
     * Runs before every test, since each player starts its requests as soon as setup returns.
     */
    @Before
    public void web() {
        WebStandIn.ensureRunning();
    }

    /**
     * setup drives the activity through create, start and resume, so it has loaded its page and
     * started its requests by the time it is returned.
     */
    private static <T extends Activity> T open(Class<T> player, String extra, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), player).putExtra(extra, id);
        return Robolectric.buildActivity(player, intent).setup().get();
    }

    /** The HTML page the player's WebView was last given. */
    private static ShadowWebView.LoadDataWithBaseURL page(Activity a, int webView) {
        // Reads Robolectric's record of the last loadDataWithBaseURL call on that WebView, whose
        // HTML and base URL the tests check.
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadDataWithBaseURL();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Checks only the view's own visibility flag, unlike isShown, which also needs every parent
     * shown.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a tab and, for the grid tabs, waits until the grid is shown again with its new items. */
    private static List<String> tab(Activity a, int tab) {
        // Waiting for moreList to become VISIBLE, rather than for a row count, is what marks the
        // tab's items as loaded.
        a.findViewById(tab).performClick();
        AdapterView<?> grid = a.findViewById(R.id.moreList);
        waitFor(() -> grid.getVisibility() == View.VISIBLE);
        return rows(grid, R.id.tv_filename1);
    }

    /** The text of one view of every row the adapter holds (rows below the fold included). */
    private static List<String> rows(AdapterView<?> list, int id) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convertView inflates a fresh row for every position, so rows
            // never laid out on screen are read too.
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void tapRow(Activity a, List<String> titles, String title) {
        AdapterView<?> grid = a.findViewById(R.id.moreList);
        // Finds the row by its title rather than a fixed position, because the grid's order is
        // never asserted.
        int position = titles.indexOf(title);
        assertTrue(title, position >= 0);
        // A null view is passed since the row may not be laid out; the click listener still gets
        // the position and id.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void youtubePlayerEmbedsTheVideoOfItsExtra() {
        // as MusicFragment starts it for the first chart item
        PlayerActivity player = open(PlayerActivity.class, "urlyoutube", "ElvqhF407bQ");
        ShadowWebView.LoadDataWithBaseURL page = page(player, R.id.youtubeVideoView);
        // The embed URL must carry the extra's id and autoplay=1; page.data is the assert message,
        // so a failure prints the whole HTML.
        assertTrue(page.data, page.data.contains("src=\"https://www.youtube.com/embed/ElvqhF407bQ?autoplay=1\""));
        // The HTML is loaded with the YouTube origin as its base URL.
        assertEquals("https://www.youtube.com", page.baseUrl);
    }

    @Test
    public void dailymotionPlayerInfoMoreRelatedTapAndComments() {
        // as SearchFragment starts it for a Dailymotion hit (no "channelId" extra)
        long threads = AppTestSupport.volleyThreads();
        // Only the video id is passed, with no "channelId" extra.
        DailPlayerActivity player = open(DailPlayerActivity.class, "urldailymotion", "x5flm01");
        waitFor(() -> shown(player, R.id.details_layout2));
        assertEquals("Flamenco Guitar Basics - Lesson 1", text(player, R.id.title));
        assertEquals("Flamenco Guitar Basics - Lesson 1", text(player, R.id.tv_name));
        // The view count is followed by the lowercase word "views".
        assertEquals("58211 views", text(player, R.id.tv_view));
        assertEquals("flamenco_lab", text(player, R.id.tv_channel_name));
        // created_time is in seconds: "000" makes milliseconds, getDate keeps only the day
        assertEquals("2023-01-12", text(player, R.id.tv_date));
        assertEquals("Posture, thumb and the first compás. Tabs: https://example.org/flamenco",
                text(player, R.id.txt_des));
        // Only the embed URL up to its "?" is checked, so its query parameters may vary.
        assertTrue(page(player, R.id.dailVideoView2).data.contains("dailymotion.com/embed/video/x5flm01?"));

        // More: the owner's (owner.id x2fl4mz) videos
        List<String> more = tab(player, R.id.btn_more);
        // The owner's four videos, the one playing included.
        assertEquals(4, more.size());
        assertTrue(more.toString(), more.containsAll(Arrays.asList("Flamenco Guitar Basics - Lesson 1",
                "Flamenco Guitar Basics - Lesson 2: Rasgueado", "Rumba Rhythm on Nylon Strings",
                "Live at the Patio: Soleá por Medio")));

        // Related replaces More's items (shared list) instead of adding to them
        List<String> related = tab(player, R.id.btn_related);
        // Five rows show that Related cleared More's four before adding its own.
        assertEquals(related.toString(), 5, related.size());
        assertTrue(related.toString(), related.containsAll(Arrays.asList("Street Guitar in Lisbon's Alfama",
                "Guitar Pedal Teardown: What's Inside a Fuzz")));
        // Lesson 1 is in More but not in Related, which proves More's rows are gone.
        assertFalse(related.contains("Flamenco Guitar Basics - Lesson 1"));

        // A grid tap plays that video; Info and More then follow it and its owner
        tapRow(player, related, "Street Guitar in Lisbon's Alfama");
        // The tap reloads the WebView with x5trv02, the tapped video's id.
        assertTrue(page(player, R.id.dailVideoView2).data.contains("dailymotion.com/embed/video/x5trv02?"));
        List<String> ownerVideos = tab(player, R.id.btn_more);
        // More now lists the tapped video's owner's three videos, not the first owner's four.
        assertEquals(3, ownerVideos.size());
        assertTrue(ownerVideos.contains("Night Train to Jaipur"));
        player.findViewById(R.id.btn_info).performClick();
        waitFor(() -> text(player, R.id.tv_name).equals("Street Guitar in Lisbon's Alfama"));
        assertEquals("wandering_ravi", text(player, R.id.tv_channel_name));
        // Each Volley request queue starts four NetworkDispatcher threads, so at most four new
        // ones means every request of the screen shared one queue.
        assertTrue("one request queue for the screen", AppTestSupport.volleyThreads() - threads <= 4);

        // Comments are not fetched: the no-comments text shows after 10 s
        player.findViewById(R.id.btn_comments).performClick();
        assertTrue(shown(player, R.id.comments_layout));
        assertFalse(shown(player, R.id.noCommentsData));
        // Ten seconds of looper time pass with no answer awaited, after which the no-comments text
        // must be shown.
        idleFor(10000);
        assertTrue(shown(player, R.id.noCommentsData));
        assertEquals("No comments", text(player, R.id.noCommentsData));
    }

    @Test
    public void dailymotionUnknownVideoShowsTheAlertAndKeepsInfoHidden() {
        DailPlayerActivity player = open(DailPlayerActivity.class, "urldailymotion", "xnope");
        // The alert appears only after the failed request's answer, so the test waits for a dialog
        // instead of idling a fixed time.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(AppTestSupport.visibleTexts(alert.getWindow().getDecorView())
                .contains("Could not load the data. Please check your connection and try again."));
        // The details layout stays hidden while the WebView still received the embed page for
        // xnope.
        assertFalse(shown(player, R.id.details_layout2));
        assertTrue(page(player, R.id.dailVideoView2).data.contains("dailymotion.com/embed/video/xnope?"));
        // ok is the alert's button; clicking it must dismiss the dialog.
        alert.findViewById(R.id.ok).performClick();
        assertFalse(alert.isShowing());
    }

    @Test
    public void vimeoPlayerInfoCommentsMoreRelatedAndTap() {
        // as VimeoFragment / SearchFragment start it: the uri without "/videos/"
        long threads = AppTestSupport.volleyThreads();
        // The id is passed without "/videos/", as VimeoFragment and SearchFragment start it.
        VimeoPlayerActivity player = open(VimeoPlayerActivity.class, "urlvimeo", "312045678");
        waitFor(() -> shown(player, R.id.details_layout2));
        assertEquals("The Guitar Maker's Workshop", text(player, R.id.title));
        assertEquals("The Guitar Maker's Workshop", text(player, R.id.tv_name));
        // Plays here read as "plays" in lowercase, unlike the "Plays" of History rows.
        assertEquals("128004 plays", text(player, R.id.tv_view));
        assertEquals("Luthier Lane", text(player, R.id.tv_channel_name));
        assertEquals("2023-09-01", text(player, R.id.tv_date));
        assertEquals("A year in a small workshop, from spruce to strings. More at https://example.org/luthier",
                text(player, R.id.txt_des));
        assertTrue(page(player, R.id.vimeoVideoView2).data.contains("player.vimeo.com/video/312045678?"));

        // Comments: the 3 comments, oldest first, HTML rendered
        player.findViewById(R.id.btn_comments).performClick();
        AdapterView<?> comments = player.findViewById(R.id.commenntsList);
        waitFor(() -> comments.getVisibility() == View.VISIBLE);
        // Authors in the order the adapter holds them, oldest comment first.
        assertEquals(Arrays.asList("Jonas Berg", "Asha Menon", "Luthier Lane"), rows(comments, R.id.tv_comm_name));
        // The third comment's text after HTML rendering; trim drops whitespace the rendering
        // leaves around it.
        assertEquals("Thanks! It is Lutz spruce.", rows(comments, R.id.tv_comm_text).get(2).trim());

        // More and Related both list the related videos, the second replacing the first's items
        List<String> expected = Arrays.asList("Guitar Lesson: Fingerstyle Patterns for Beginners",
                "Tuning a Classical Guitar by Ear");
        List<String> more = tab(player, R.id.btn_more);
        assertEquals(2, more.size());
        assertTrue(more.containsAll(expected));
        List<String> related = tab(player, R.id.btn_related);
        // Two rows rather than four show that Related replaced More's two identical items instead
        // of adding to them.
        assertEquals(2, related.size());
        assertTrue(related.containsAll(expected));

        // A grid tap plays that video; Comments then asks for its (no) comments
        tapRow(player, related, "Tuning a Classical Guitar by Ear");
        // 312045680 is the tapped video's id, and the WebView is reloaded with it.
        assertTrue(page(player, R.id.vimeoVideoView2).data.contains("player.vimeo.com/video/312045680?"));
        player.findViewById(R.id.btn_comments).performClick();
        // The tapped video has no comments, so the no-comments text shows and the comment list
        // stays hidden.
        waitFor(() -> shown(player, R.id.noCommentsData));
        assertFalse(shown(player, R.id.commenntsList));
        assertTrue("one request queue for the screen", AppTestSupport.volleyThreads() - threads <= 4);
    }

    @Test
    public void vimeoUnknownVideoShowsTheAlertAndStillPlaysIt() {
        // 999999 is an id no video exists for, so the details request fails.
        VimeoPlayerActivity player = open(VimeoPlayerActivity.class, "urlvimeo", "999999");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shown(player, R.id.details_layout2));
        // The embed page is still built from the extra's id although the details request failed.
        assertTrue(page(player, R.id.vimeoVideoView2).data.contains("player.vimeo.com/video/999999?"));
    }

    @Test
    public void dailymotionGridSecondsTakeTwoDigits() {
        DailPlayerActivity player = open(DailPlayerActivity.class, "urldailymotion", "x5flm01");
        waitFor(() -> shown(player, R.id.details_layout2));
        List<String> more = tab(player, R.id.btn_more);
        List<String> durations = rows(player.findViewById(R.id.moreList), R.id.video_duration);
        // Grid durations show unpadded minutes and two-digit seconds, "4:05" for Rumba Rhythm,
        // whose row is found by its title.
        assertEquals("4:05", durations.get(more.indexOf("Rumba Rhythm on Nylon Strings")));
    }

    /** A Vimeo comment's age counts the days passed, across months and past 24 days too. */
    @Test
    public void vimeoCommentAgeCountsTheDaysPassed() {
        // Builds timestamps in the shape Vimeo writes, with a literal "+00:00" suffix; the zone is
        // set to GMT so that suffix is true.
        SimpleDateFormat vimeo = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+00:00'");
        vimeo.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Ages are taken from the real clock now, so the few milliseconds before the adapter reads
        // its own time change nothing.
        long now = new Date().getTime();
        ArrayList<Commentsmodel> comments = new ArrayList<>();
        // 40 days and 2 hours (962 hours) must read "40 days ago" and 3 hours 30 minutes "3 hours
        // ago", so the part of a unit left over is dropped.
        for (long ago : new long[] {(40 * 24 + 2) * 3600000L, 3 * 3600000L + 1800000L}) {
            Commentsmodel comment = new Commentsmodel();
            comment.setName("Jonas Berg");
            comment.setText("Nice.");
            comment.setImageUri("https://i.vimeocdn.com/portrait/1.jpg");
            comment.setTime(vimeo.format(new Date(now - ago)));
            comments.add(comment);
        }
        CommentsAdapter adapter = new CommentsAdapter(RuntimeEnvironment.getApplication(), comments);
        // getView gets a null convertView and a null parent, so the adapter inflates its row on
        // its own.
        assertEquals("40 days ago", ((TextView) adapter.getView(0, null, null).findViewById(R.id.tv_comm_time)).getText().toString());
        assertEquals("3 hours ago", ((TextView) adapter.getView(1, null, null).findViewById(R.id.tv_comm_time)).getText().toString());
    }

    @Test
    public void vimeoNullPlaysAndDescriptionShowFixedTexts() {
        // 298765432 is a video whose plays and description are null, so fixed texts must stand in
        // their place while the owner's name still shows.
        VimeoPlayerActivity player = open(VimeoPlayerActivity.class, "urlvimeo", "298765432");
        waitFor(() -> shown(player, R.id.details_layout2));
        assertEquals("Untitled Draft", text(player, R.id.tv_name));
        assertEquals("No Views", text(player, R.id.tv_view));
        assertEquals("No Description", text(player, R.id.txt_des));
        assertEquals("Maya Lind", text(player, R.id.tv_channel_name));
    }
}
