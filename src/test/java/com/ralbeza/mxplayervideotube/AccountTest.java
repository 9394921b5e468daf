/*
 * Drives MainActivity under Robolectric through the More tab's account flows and checks what each
 * screen shows. A login is simulated by catching the account-picker start that a tap records and
 * feeding a result back with receiveResult. AppTestSupport's waitFor and idleFor then let
 * background work reach the views before the assertions run. Rows are read by asking each adapter
 * for a fresh view. The progress of background requests is measured by counting matching lines in
 * a request log under target. The tests share the app's MY_PREFS_NAME preferences, where a saved
 * e-mail makes More skip the picker.
 */
package com.ralbeza.mxplayervideotube;

import static com.ralbeza.mxplayervideotube.AppTestSupport.idleFor;
import static com.ralbeza.mxplayervideotube.AppTestSupport.launchMain;
import static com.ralbeza.mxplayervideotube.AppTestSupport.visibleTexts;
import static com.ralbeza.mxplayervideotube.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.activity.MainActivity;
import com.ralbeza.mxplayervideotube.activity.PlayerActivity;
import com.ralbeza.mxplayervideotube.fragment.MoreFragment;
import com.ralbeza.mxplayervideotube.fragment.PlayListFragment;
import com.ralbeza.mxplayervideotube.fragment.PlayListItemFragment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The More menu's YouTube login, subscriptions, logout, My playlists and My uploads. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The account the picker answers with in the logged-in tests; the counts and titles asserted
     * below are those expected for it.
     */
    static final String RAVI = "ravi.tester@gmail.com";

    @Test
    public void loginListsSubscriptionsAndASubscriptionOpensItsUploads() {
        MainActivity main = launchMain();
        IntentForResult picker = openMore(main);
        assertNotNull("opening More without a saved account shows the account picker", picker);
        // The picker must offer only Google accounts, through the allowableAccountTypes extra.
        assertArrayEquals(new String[]{"com.google"}, picker.intent.getStringArrayExtra("allowableAccountTypes"));
        // pick returns only once the channel list has rows, so the saved e-mail and the login
        // label are checked after the login has finished.
        ListView channels = pick(main, picker, RAVI);
        assertEquals(RAVI, prefs().getString("email", null));
        assertEquals("Logout from YouTube", text(main, R.id.txt_login));
        assertEquals(5, channels.getAdapter().getCount());
        assertTrue(visibleTexts(channels).contains("Arjun Rao Music"));

        // The row is found by its text rather than a fixed index, so subscription order does not
        // matter.
        int row = visibleTexts(channels).indexOf("Arjun Rao Music");
        tap(channels, row);
        GridView grid = waitForGrid(main, PlayListFragment.class);
        assertEquals("Arjun Rao ", text(main, R.id.title2));
        assertTrue(grid.getAdapter().getCount() > 0);
        // Every video in the channel's grid must name the tapped channel.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            assertEquals("Arjun Rao Music", rowText(grid, i, R.id.tv_company1));
        }

        // back from the channel: More is still logged in and lists the subscriptions again
        main.onBackPressed();
        // Both conditions are awaited because the fragment can be back before its list has rows
        // again.
        waitFor(() -> container(main) instanceof MoreFragment && channelList(main).getAdapter() != null
                && channelList(main).getChildCount() > 0);
        assertEquals("Logout from YouTube", text(main, R.id.txt_login));
        assertEquals(5, channelList(main).getAdapter().getCount());
    }

    @Test
    public void accountsWithoutTokenOrDataShowTheirAlert() {
        MainActivity main = launchMain();
        // the picker answers without an account name: no token can be had
        shadowOf(main).receiveResult(openMore(main).intent, Activity.RESULT_OK, new Intent());
        assertEquals("Access Token Error ", alertTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        // an account the service refuses
        main.findViewById(R.id.layout1).performClick(); // logout
        shadowOf(main).receiveResult(loginTap(main).intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "stranger@example.com"));
        // Here a name was given, so the alert concerns the account's data rather than the token.
        assertEquals("No Data found from account", alertTitle());
    }

    @Test
    public void savedAccountSkipsThePickerLogoutForgetsItAndLoginWorksAgain() {
        MainActivity main = launchMain();
        pick(main, openMore(main), RAVI);

        // Opening More again: the saved e-mail loads the subscriptions without asking.
        assertNull(openMore(main));
        waitFor(() -> channelList(main).getAdapter() != null);
        assertEquals(5, channelList(main).getAdapter().getCount());

        // The login row now logs out: the e-mail is forgotten and the account rows hide.
        main.findViewById(R.id.layout1).performClick();
        // The logout is given time to finish before its effects are checked.
        idleFor(100);
        assertFalse(prefs().contains("email"));
        assertEquals("Login with YouTube", text(main, R.id.txt_login));
        // isShown is false when the view or any of its ancestors is hidden.
        assertFalse(channelList(main).isShown());
        assertFalse(main.findViewById(R.id.layout12).isShown());

        // Logging in again asks for the account; cancelling it shows the alert.
        shadowOf(main).receiveResult(loginTap(main).intent, Activity.RESULT_CANCELED, null);
        idleFor(100);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("No Account Error ", ((TextView) alert.findViewById(R.id.txt2)).getText().toString());
        alert.findViewById(R.id.ok).performClick();
        // After the alert closes, a toast asks for an account again.
        assertEquals("Please select one account...", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.layout12).performClick(); // My playlists, with no token yet
        idleFor(100);
        // Without a token, the My playlists row must not leave More.
        assertTrue(container(main) instanceof MoreFragment);

        // Logout and login once more, this time picking the account: the list fills again.
        main.findViewById(R.id.layout1).performClick();
        // After a logout, loginTap must record a new picker start, and the list fills with the
        // same five subscriptions.
        assertEquals(5, pick(main, loginTap(main), RAVI).getAdapter().getCount());
    }

    @Test
    public void myPlaylistsListItemsWithStatisticsPlayAndCloseBack() {
        MainActivity main = launchMain();
        pick(main, openMore(main), RAVI);
        main.findViewById(R.id.layout12).performClick();
        GridView grid = waitForGrid(main, PlayListFragment.class);
        assertEquals("Playlist", text(main, R.id.title));
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Road Trip Mix", rowText(grid, 0, R.id.tv_palyname1));
        assertEquals("4 videos", rowText(grid, 0, R.id.tv_number1));
        assertEquals("Weekend Cooking", rowText(grid, 1, R.id.tv_palyname1));
        assertEquals("3 videos", rowText(grid, 1, R.id.tv_number1));
        assertEquals("Workshop Builds", rowText(grid, 2, R.id.tv_palyname1));
        assertEquals("7 videos", rowText(grid, 2, R.id.tv_number1));

        // The third playlist is opened, and its items are compared in order with the expected
        // titles.
        tap(grid, 2);
        GridView items = waitForGrid(main, PlayListItemFragment.class);
        String[] titles = {"Building a Guitar Fuzz Pedal from Scratch", "Soldering Basics for Beginners",
                "DIY Pocket Synth with Arduino", "Restoring a 1970s Desk Lamp", "Guitar Lesson Practice: Chords Week 5"};
        // The count must match exactly, so extra or missing videos fail the test.
        assertEquals(titles.length, items.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], rowText(items, i, R.id.tv_filename1));
        }
        // Statistics of the first and of the last video of the chain.
        assertEquals("388120 Views", rowText(items, 0, R.id.tv_views1));
        assertEquals("14820", rowText(items, 0, R.id.tv_likes1));
        assertEquals("1045 Views", rowText(items, 4, R.id.tv_views1));
        // A duration under an hour shows minutes and two-digit seconds.
        assertEquals("05:18", rowText(items, 4, R.id.video_duration));

        // Tapping a video starts PlayerActivity; assertPlays checks the intent that was started.
        tap(items, 0);
        assertPlays(main, "cBfuzzPd1Gx");

        // Closing the items returns to the playlists grid with the same three playlists, not to
        // More.
        tapClose(main);
        GridView again = waitForGrid(main, PlayListFragment.class);
        assertEquals(3, again.getAdapter().getCount());
        assertEquals("Road Trip Mix", rowText(again, 0, R.id.tv_palyname1));

        // A playlist's requests, one per video, share one request queue (four network threads).
        long threads = AppTestSupport.volleyThreads();
        tap(again, 0);
        assertEquals(4, waitForGrid(main, PlayListItemFragment.class).getAdapter().getCount());
        // Only the threads added across this tap are bounded, since threads from earlier requests
        // may already exist.
        assertTrue(AppTestSupport.volleyThreads() - threads <= 4);
    }

    @Test
    public void myUploadsListTheAccountsVideosPlayAndCloseToMore() {
        MainActivity main = launchMain();
        pick(main, openMore(main), RAVI);
        main.findViewById(R.id.layout13).performClick();
        GridView grid = waitForGrid(main, PlayListFragment.class);
        // Uploads put their label in title2, while the playlists screen uses title.
        assertEquals("Upload", text(main, R.id.title2));
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Monsoon Walk in the Old City", rowText(grid, 0, R.id.tv_filename1));
        assertEquals("Guitar Lesson Practice: Chords Week 5", rowText(grid, 1, R.id.tv_filename1));
        assertEquals("My First Vlog - A Day in Pune", rowText(grid, 2, R.id.tv_filename1));

        tap(grid, 1);
        assertPlays(main, "rTguitarC05");

        // Closing the uploads goes straight back to More, unlike the items of a playlist.
        tapClose(main);
        waitFor(() -> container(main) instanceof MoreFragment);
        assertEquals("More", text(main, R.id.title));
        assertTrue(main.findViewById(R.id.layout_btn2).isShown());
    }

    @Test
    public void accountWithNothingShowsNoDataForPlaylistsAndUploads() {
        // Text of the subscriptions request made for the empty account; counting it tells when
        // that account's background login has reached that request.
        String loaded = "subscriptions?part=snippet&mine=true&access_token=stub-token:empty.viewer@gmail.com";
        MainActivity main = launchMain();
        IntentForResult picker = openMore(main);
        // The count is taken before the picker answers, so each later request can be told apart.
        long before = standInRequests(loaded);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "empty.viewer@gmail.com"));
        // Both rows go through the same steps: wait for one more subscriptions request, open the
        // row, expect the noData view and an empty grid, then close back to More.
        for (int row : new int[]{R.id.layout12, R.id.layout13}) {
            // The rows need the token and channel id the background login fetches.
            long done = before + 1;
            waitFor(() -> standInRequests(loaded) >= done);
            main.findViewById(row).performClick();
            waitFor(() -> container(main) instanceof PlayListFragment
                    && main.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
            assertEquals(0, ((GridView) main.findViewById(R.id.dailymotion_grid)).getCount());
            tapClose(main);
            waitFor(() -> container(main) instanceof MoreFragment);
            // The next round expects one more subscriptions request than this round did.
            before++;
        }
    }

    /** A row the channel list reuses shows its own channel; playlist items' seconds take two digits. */
    @Test
    public void reusedChannelRowShowsItsChannelAndItemSecondsTakeTwoDigits() {
        MainActivity main = launchMain();
        ListView channels = pick(main, openMore(main), RAVI);
        // Passing row 0's view as convertView imitates the list reusing a row; the result must
        // show row 1's channel, not keep row 0's.
        View reused = channels.getAdapter().getView(1, channels.getAdapter().getView(0, null, channels), channels);
        assertEquals(rowText(channels, 1, R.id.tv_channel_name1),
                ((TextView) reused.findViewById(R.id.tv_channel_name1)).getText().toString());

        main.findViewById(R.id.layout12).performClick();
        tap(waitForGrid(main, PlayListFragment.class), 2);
        GridView items = waitForGrid(main, PlayListItemFragment.class);
        assertEquals("DIY Pocket Synth with Arduino", rowText(items, 2, R.id.tv_filename1));
        // Over an hour, the duration shows hours, then two-digit minutes and seconds.
        assertEquals("1:02:07", rowText(items, 2, R.id.video_duration));
        assertEquals("25:07", rowText(items, 3, R.id.video_duration));
    }

    /** The user leaves a playlist's screen before its request fails (the playlist is gone): no alert, no crash. */
    @Test
    public void leavingAPlaylistBeforeItsRequestFailsShowsNoAlert() throws Exception {
        MainActivity main = launchMain();
        // Text of the playlist-items request for the deleted playlist.
        String gone = "playlistId=PLraviDeletedMix000000000000000009";
        long asked = standInRequests(gone);
        // The items fragment is shown directly with an id argument instead of being reached
        // through the playlists grid.
        Fragment items = new PlayListItemFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("id", "PLraviDeletedMix000000000000000009");
        items.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, items).commitNow();
        // The latest dialog after commitNow is taken to be the fragment's progress HUD.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The main looper isn't run here, so the failure waits until the screen is left.
        for (int i = 0; i < 500 && standInRequests(gone) == asked; i++) {
            Thread.sleep(20);
        }
        // Switching tabs replaces the fragment, so it is detached before the failure is handled.
        main.findViewById(R.id.btn_tab_vimeo).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // A null activity shows that the fragment is detached when its response arrives.
        assertNull(items.getActivity());
        // The HUD closing marks the failure as handled.
        waitFor(() -> !progress.isShowing());
        // Any showing dialog with an ok button would be the alert, so none may be up.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("alert shown", d.isShowing() && d.findViewById(R.id.ok) != null);
        }
    }

    // ---- helpers

    static SharedPreferences prefs() {
        // The same preferences in which the tests expect the logged-in e-mail under the key
        // "email".
        return RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
    }

    /** How many requests the web stand-in logged whose URL contains the text. */
    static long standInRequests(String text) {
        // The log lies under target in the basedir system property, or else in the working
        // directory; each matching line counts once.
        Path log = Paths.get(System.getProperty("basedir", System.getProperty("user.dir")), "target", "web-standin.log");
        try {
            return Files.readAllLines(log).stream().filter(l -> l.contains(text)).count();
        } catch (IOException e) {
            // A missing or unreadable log fails the test instead of counting zero.
            throw new UncheckedIOException(e);
        }
    }

    /** Taps the More tab; returns the account picker it started, if any. */
    static IntentForResult openMore(MainActivity main) {
        // getNextStartedActivityForResult removes each entry it returns, so looping until null
        // empties the queue and the returned start comes from this tap.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // forget the starts before this tap
        }
        main.findViewById(R.id.btn_tab_more).performClick();
        waitFor(() -> container(main) instanceof MoreFragment && main.findViewById(R.id.list_channels) != null);
        // Null means More opened without asking for an account, as it does when an e-mail is
        // saved.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Taps the login row while logged out; returns the account picker it starts. */
    static IntentForResult loginTap(MainActivity main) {
        main.findViewById(R.id.layout1).performClick();
        idleFor(100);
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(picker);
        return picker;
    }

    /** Answers the account picker with the account and waits for the subscriptions. */
    static ListView pick(MainActivity main, IntentForResult picker, String email) {
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email));
        // A non-null adapter alone is not enough; rows must be laid out for tap and visibleTexts
        // to find them.
        waitFor(() -> channelList(main).getAdapter() != null && channelList(main).getChildCount() > 0);
        return channelList(main);
    }

    static ListView channelList(MainActivity main) {
        return (ListView) main.findViewById(R.id.list_channels);
    }

    static Fragment container(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Waits until the given screen's grid shows its rows. */
    static GridView waitForGrid(MainActivity main, Class<? extends Fragment> screen) {
        waitFor(() -> {
            Fragment f = container(main);
            if (!screen.isInstance(f) || f.getView() == null) {
                return false;
            }
            GridView g = (GridView) f.getView().findViewById(R.id.dailymotion_grid);
            return g.getAdapter() != null && g.getChildCount() > 0;
        });
        // The grid is looked up again after waiting, because the fragment found inside the lambda
        // is not kept.
        return (GridView) container(main).getView().findViewById(R.id.dailymotion_grid);
    }

    /** A text of one row as its adapter draws it. */
    static String rowText(AdapterView<?> list, int position, int id) {
        // A new row is built with no convertView, so rows off screen can be read too; the view is
        // not added to the list.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void tap(AdapterView<?> list, int position) {
        // getChildAt takes a child index, so position 7 with 5 first visible is child 2; a row off
        // screen gives null and fails the test.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is on screen", row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idleFor(100);
    }

    /** Waits for an alert to show and returns its title. */
    static String alertTitle() {
        // The wait requires txt2, so a progress HUD that is also showing is not mistaken for the
        // alert.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt2) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt2)).getText().toString();
    }

    static void tapClose(MainActivity main) {
        View close = main.findViewById(R.id.close_img);
        // performClick fires even on a hidden view, so visibility is asserted first.
        assertTrue("close button shown", close.isShown());
        close.performClick();
        idleFor(100);
    }

    static void assertPlays(MainActivity main, String videoId) {
        // This takes the next plain activity start, not one for a result; the video id travels in
        // the "urlyoutube" extra.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(videoId, started.getStringExtra("urlyoutube"));
    }
}
