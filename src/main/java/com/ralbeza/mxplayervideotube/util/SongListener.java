/*
 * Single-method callback whose implementers receive onSongCompleted with no arguments.
 */
package com.ralbeza.mxplayervideotube.util;

public interface SongListener {
    void onSongCompleted();
}
