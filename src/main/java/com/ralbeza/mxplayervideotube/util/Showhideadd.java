package com.ralbeza.mxplayervideotube.util;

import android.content.Context;
import android.util.Log;

import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.fragment.MoreFragment;

public class Showhideadd {

    /**
     * All work happens in the constructor. Nothing loads unless show is true and adType is exactly
     * "banner" or "interstitial"; with show true, a null adType throws.
     */
    public Showhideadd(boolean show, Context context, String adType) {

        if (show && adType.equals("banner")) {
            AdMobUtil.loadBanner(MoreFragment.banner_ad);
        } else if (show && adType.equals("interstitial")) {
            AdMobUtil.loadInterestial(context, context.getResources().getString(R.string.interstitial_ad_unit_id));
        } else {
            Log.e("TAG", "no interstitial is or banner is loading :" + show);
        }

    }
}
