/*
 * Checks SplashActivity's permission flow. The first test allows everything through launchSplash,
 * builds the MainActivity it started and waits for the Music chart, then launches the splash again
 * to see it ask nothing. The second test refuses internet, then cancels the dialog with empty
 * answers, then refuses only storage, accounts and phone, expecting a toast and a finish in the
 * first two cases and the home screen in the last.
 */
package com.ralbeza.mxplayervideotube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.GridView;

import com.ralbeza.mxplayervideotube.activity.MainActivity;
import com.ralbeza.mxplayervideotube.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher asks the permissions once, then opens the home screen (or gives up when refused). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void allowedPermissionsOpenHomeScreenWithMusicChart() {
        Intent next = AppTestSupport.launchSplash(true);
        assertNotNull("splash opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built with the splash's own intent, so whatever it carries reaches the
        // home screen as in a real launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        GridView chart = (GridView) main.findViewById(R.id.dailymotion_grid);
        // The chart fills from a network answer delivered on another thread, so waitFor keeps
        // running the looper until rows are laid out.
        AppTestSupport.waitFor(() -> chart.getChildCount() > 0);
        assertTrue(AppTestSupport.visibleTexts(chart).contains("Priya & The Tides - Marine Drive (Official Video)"));

        // Asked once: the next launch asks nothing and goes straight on.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The permissions launchSplash granted are still held by the application, so this splash
        // makes no request and starts MainActivity after the 200 ms idle.
        assertNull(shadowOf(again).getLastRequestedPermission());
        AppTestSupport.idleFor(200);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedInternetToastsAndFinishesWhileOptionalOnesMayBeRefused() {
        // Internet (index 1) refused, every other one allowed: toast, finish, no home screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Request code 200 is the one the answers below are sent back with.
        assertEquals(200, shadowOf(splash).getLastRequestedPermission().requestCode);
        int g = PackageManager.PERMISSION_GRANTED;
        int d = PackageManager.PERMISSION_DENIED;
        // Results line up with PERMISSIONS by index, so only INTERNET, index 1, is denied here.
        splash.onRequestPermissionsResult(200, AppTestSupport.PERMISSIONS, new int[]{g, d, g, g, g, g});
        AppTestSupport.idleFor(500);
        assertEquals("permission Denied please give the permission", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Drains every started intent, so a MainActivity start anywhere in the queue fails the
        // test, while intents without a component pass.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertTrue("home screen opened", started.getComponent() == null
                    || !MainActivity.class.getName().equals(started.getComponent().getClassName()));
        }

        // The permission dialog cancelled: empty answers count as refused.
        SplashActivity cancelled = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Empty permission and result arrays, which Android delivers when the request is
        // interrupted, must also finish the splash.
        cancelled.onRequestPermissionsResult(200, new String[0], new int[0]);
        assertTrue(cancelled.isFinishing());

        // Network state and internet allowed, storage / accounts / phone refused: the home screen opens.
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(AppTestSupport.PERMISSIONS[0], AppTestSupport.PERMISSIONS[1]);
        // Only the first two permissions are granted to the application, matching the results
        // given below, so the splash sees the same answer whether it reads the results or checks
        // the granted permissions.
        SplashActivity other = Robolectric.buildActivity(SplashActivity.class).setup().get();
        other.onRequestPermissionsResult(200, AppTestSupport.PERMISSIONS, new int[]{g, g, d, d, d, d});
        AppTestSupport.idleFor(200);
        Intent next = shadowOf(other).getNextStartedActivity();
        // Refusing storage, accounts and phone alone must not keep the home screen from opening.
        assertNotNull("optional permissions refused kept the home screen shut", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
