package com.ralbeza.mxplayervideotube.util;

import android.content.Context;

public class Util {

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
