package com.ralbeza.mxplayervideotube.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdMobUtil {

    /**
     * Loads a banner into the given ad view. A null view (e.g. MoreFragment.banner_ad before the
     * More tab was opened) is skipped.
     */
    public static void loadBanner(AdView adView) {
        if (adView == null) {
            Log.e("TAG", "no ad view to load the banner into");
            return;
        }
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Interstitials are not shown; the request is only logged.
     */
    public static void loadInterestial(Context context, String adUnitId) {
        Log.e("TAG", "interstitial not loaded :" + adUnitId);
    }
}
