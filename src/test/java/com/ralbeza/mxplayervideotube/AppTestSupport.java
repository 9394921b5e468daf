package com.ralbeza.mxplayervideotube;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.ralbeza.mxplayervideotube.activity.MainActivity;
import com.ralbeza.mxplayervideotube.activity.SplashActivity;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import webstandin.WebStandIn;

/** Starts the app the way a user does: launcher, "Allow" on every permission, then the home screen. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static final String[] PERMISSIONS = {"android.permission.ACCESS_NETWORK_STATE",
            "android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.GET_ACCOUNTS",
            "android.permission.READ_PHONE_STATE"};

    /** Launches SplashActivity, answers its permission request, and returns the intent it starts (or null). */
    public static Intent launchSplash(boolean allow) {
        WebStandIn.ensureRunning();
        MainActivity.regionCode = "IN"; // static: a region picked in an earlier test stays otherwise
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int[] results = new int[PERMISSIONS.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        splash.onRequestPermissionsResult(200, PERMISSIONS, results);
        idleFor(200);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The home screen as the splash opens it, after its first screen's data arrived. */
    public static MainActivity launchMain() {
        Intent intent = launchSplash(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        GridView chart = (GridView) main.findViewById(R.id.dailymotion_grid);
        waitFor(() -> chart.getChildCount() > 0);
        return main;
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idleFor(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idleFor(300);
    }

    /** Volley's network threads now alive (each request queue starts four). */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** The texts a user sees under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new java.util.ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
