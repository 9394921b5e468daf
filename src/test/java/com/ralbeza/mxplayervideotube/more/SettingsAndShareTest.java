/*
 * Checks the Settings tab and the More menu of MainActivity, launched through
 * AppTestSupport.launchMain. The settings checks read which drawable resource each button's
 * background was created from: auto-play switches between on_2x and off_2x, and each of the two
 * quality groups must have exactly one button_shape, whatever is clicked in the other group. The
 * More checks read the activities started by the Share app row (a chooser around a plain-text
 * ACTION_SEND with the store link) and by the Contact support row (a mail intent).
 */
package com.ralbeza.mxplayervideotube.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ralbeza.mxplayervideotube.AppTestSupport;
import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings (its close button is in HomeScreenTest) and the More menu's Share app and Contact support rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndShareTest {

    private static int background(MainActivity main, int id) {
        // The Robolectric shadow of the background drawable reports the resource id it was created
        // from, so looks are compared by resource rather than by pixels.
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Which button of the group has the selected look (button_shape); each other one must have button_shape2. */
    private static int selected(MainActivity main, int... group) {
        // -1 means no selected button found yet; the assert inside the loop fails on a second one,
        // so a group has at most one, and -1 comes back when it has none.
        int selected = -1;
        for (int id : group) {
            if (background(main, id) == R.drawable.button_shape) {
                assertEquals(-1, selected);
                selected = id;
            } else {
                assertEquals(R.drawable.button_shape2, background(main, id));
            }
        }
        return selected;
    }

    @Test
    public void settingsToggleAutoPlayAndMarkOneQualityPerGroup() {
        MainActivity main = AppTestSupport.launchMain();
        main.findViewById(R.id.btn_tab_setting).performClick();
        AppTestSupport.idleFor(100);
        View autoPlay = main.findViewById(R.id.img_auto_play);
        autoPlay.performClick();
        assertEquals(R.drawable.on_2x, background(main, R.id.img_auto_play));
        autoPlay.performClick();
        assertEquals(R.drawable.off_2x, background(main, R.id.img_auto_play));

        int[] wifi = {R.id.btn_hd1080, R.id.btn_hd720, R.id.btn_medium, R.id.btn_small};
        int[] mobile = {R.id.btn_hd10802, R.id.btn_hd7202, R.id.btn_medium2, R.id.btn_small2};
        // Clicking the wifi buttons must not change the mobile group's selection.
        int mobileBefore = selected(main, mobile);
        for (int id : wifi) {
            main.findViewById(id).performClick();
            assertEquals(id, selected(main, wifi));
            assertEquals(mobileBefore, selected(main, mobile));
        }
        for (int id : mobile) {
            main.findViewById(id).performClick();
            assertEquals(id, selected(main, mobile));
            // The last wifi click was btn_small, which must stay selected while the mobile group
            // changes.
            assertEquals(R.id.btn_small, selected(main, wifi));
        }
    }

    @Test
    public void shareAppSendsTheStoreLinkAndContactSupportStartsTheMail() {
        MainActivity main = AppTestSupport.launchMain();
        main.findViewById(R.id.btn_tab_more).performClick();
        AppTestSupport.idleFor(100);
        // Opening More starts an account picker; clearing it makes the next started activity the
        // one from the row clicked.
        shadowOf(main).clearNextStartedActivities(); // More's account picker

        main.findViewById(R.id.layout5).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String body = share.getStringExtra(Intent.EXTRA_TEXT);
        String link = "https://play.google.com/store/apps/details?id=" + main.getPackageName();
        int top = body.indexOf(main.getString(R.string.Share_App_Body_top));
        int middle = body.indexOf(main.getString(R.string.Share_App_Body_middle));
        int bottom = body.indexOf(main.getString(R.string.Share_App_Body_bottom));
        // The pieces must come in order: the top text at position 0, then middle, the store link
        // and bottom.
        assertTrue(body, top == 0 && top < middle && middle < body.indexOf(link) && body.indexOf(link) < bottom);
        assertTrue(body, body.contains(main.getString(R.string.app_name)));

        main.findViewById(R.id.layout7).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is compared exactly, including its trailing space.
        assertEquals("Support query ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
