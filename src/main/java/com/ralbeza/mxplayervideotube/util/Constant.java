/*
 * Shared constants: storage paths built when the class loads, default screen and volume settings,
 * player status codes and video scaling modes. Interface fields are implicitly public, static and
 * final.
 */
package com.ralbeza.mxplayervideotube.util;

import android.os.Environment;

import java.io.File;

public interface Constant {
    /**
     * Evaluated once, when the interface is first loaded. It ends with a slash so that a file name
     * can be appended directly.
     */
    String SCREENSHOT_STORAGE_PATH = Environment.getExternalStorageDirectory() + "/";
    String FAVORITE_STORAGE_PATH = "/data/data/com.demo.videoplayer" + File.separator + "fav.json";

    int DEFAULT_SCREEN = 1;
    int DEFAULT_VOLUME = 1;

    int STATUS_PREPARED = 0;
    int STATUS_STOPPED = 11;
    int STATUS_PLAYING = 21;
    int STATUS_PAUSED = 31;

    int FIT_TO_VIDEO_SIZE = 2;
    int STRECH_VIDEO_XAXIS = 3;
    int STRECH_VIDEO_FULL_SCREEN = 4;
}
