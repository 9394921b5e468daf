/*
 * Walks the tab bar from the launched home screen through Music, Vimeo, Search, More and Settings
 * and back to Music, checking after each tap which fragment fills the container and how the
 * toolbar looks. assertTab holds the shared checks: fragment class, its view shown, search bar
 * versus title bar, the title and close_region hidden away from Music. Settings is left through
 * its close button, which must lead to More.
 */
package com.ralbeza.mxplayervideotube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralbeza.mxplayervideotube.activity.MainActivity;
import com.ralbeza.mxplayervideotube.fragment.MoreFragment;
import com.ralbeza.mxplayervideotube.fragment.MusicFragment;
import com.ralbeza.mxplayervideotube.fragment.SearchFragment;
import com.ralbeza.mxplayervideotube.fragment.SettingFragment;
import com.ralbeza.mxplayervideotube.fragment.VimeoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tab bar opens each screen into the container, with the toolbar that screen expects. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void tabsOpenTheirFragmentsWithTheirToolbar() {
        MainActivity main = AppTestSupport.launchMain();
        // The ad view is only required to exist in the layout; whether it is shown is not checked.
        assertNotNull(main.findViewById(R.id.adView));
        assertTrue(main.findViewById(R.id.layout_btn2).isShown());
        assertTab(main, MusicFragment.class, "Music", false);
        assertTrue(main.findViewById(R.id.close_region).isShown());

        open(main, R.id.btn_tab_vimeo);
        assertTab(main, VimeoFragment.class, "Vimeo", false);

        open(main, R.id.btn_tab_search);
        // Search has no title to compare, so null skips that assert; here the toolbar must show
        // search_layout instead of text_layout.
        assertTab(main, SearchFragment.class, null, true);
        assertTrue(main.findViewById(R.id.edit_search).isShown());

        open(main, R.id.btn_tab_more);
        assertTab(main, MoreFragment.class, "More", false);

        open(main, R.id.btn_tab_setting);
        assertTab(main, SettingFragment.class, "Settings", false);
        // Settings' close button (toolbar close_img) returns to More.
        View close = main.findViewById(R.id.close_img);
        assertTrue("no close button on Settings", close.isShown());
        close.performClick();
        AppTestSupport.idleFor(300);
        assertTab(main, MoreFragment.class, "More", false);
        assertTrue(main.findViewById(R.id.layout_btn2).isShown());

        open(main, R.id.btn_tab_music);
        assertTab(main, MusicFragment.class, "Music", false);
        assertTrue(main.findViewById(R.id.close_region).isShown());
    }

    /**
     * Runs the main looper for 300 ms after the click, so the fragment transaction the tap posts
     * has run before any assert reads the container.
     */
    private static void open(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        AppTestSupport.idleFor(300);
    }

    /**
     * The fragment's class is compared with equals, so a subclass of the expected fragment would
     * fail.
     */
    private static void assertTab(MainActivity main, Class<? extends Fragment> type, String title, boolean search) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNotNull(shown);
        assertEquals(type, shown.getClass());
        assertTrue(shown.getView() != null && shown.getView().isShown());
        // search_layout and text_layout must be shown exactly opposite each other, so a toolbar
        // showing both or neither fails one of these two asserts.
        assertEquals(search, main.findViewById(R.id.search_layout).isShown());
        assertEquals(!search, main.findViewById(R.id.text_layout).isShown());
        if (title != null) {
            assertEquals(title, ((TextView) main.findViewById(R.id.title)).getText().toString());
        }
        // Only Music may show close_region; every other tab must leave it INVISIBLE, and GONE
        // would fail as well.
        if (type != MusicFragment.class) {
            assertEquals(View.INVISIBLE, main.findViewById(R.id.close_region).getVisibility());
        }
    }
}
