package com.ralbeza.mxplayervideotube.util;

import android.content.Context;
import android.util.Log;

import com.ralbeza.mxplayervideotube.R;
import com.ralbeza.mxplayervideotube.fragment.MoreFragment;

public class Showhideadd {

    /**
     * All work happens in the constructor. Nothing loads unless vaule is true and idd is exactly
     * "banner" or "interstitial"; a null idd throws.
     */
    public Showhideadd(boolean vaule, Context context, String idd) {

        if (vaule && idd.equals("banner")) {
            AdMobUtil.loadBanner(MoreFragment.banner_ad);
        } else if (vaule && idd.equals("interstitial")) {
            AdMobUtil.loadInterestial(context, context.getResources().getString(R.string.interstitial_ad_unit_id));
        } else {
            Log.e("TAG", "no interstitial is or banner is loading :" + vaule);
        }

    }
}
