/*
 * Turns fling gestures into seek, brightness and volume changes on a VideoStream. onFling picks
 * the dominant axis from the start and end points. Horizontal flings seek forward or back in
 * proportion to horizontal speed. Vertical flings change brightness or volume, depending on which
 * half of the screen the fling started in, scaled by vertical speed.
 */
package com.ralbeza.mxplayervideotube.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SimpleGesture extends GestureDetector.SimpleOnGestureListener {
    private Context context;
    private VideoStream player;

    public SimpleGesture(Context context, VideoStream videoController) {
        this.context = context;
        player = videoController;
    }

    /**
     * Consumes single taps without acting on them.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;

        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();

            // The larger displacement wins. A fling with equal X and Y movement takes the vertical
            // branch.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (diffX > 0) {
                    onSwipeRight((int) Math.abs(velocityX));

                } else {
                    onSwipeLeft((int) Math.abs(velocityX));

                }
            } else {
                if (diffY > 0) {
                    onSwipeDown(e1.getX(), (int) Math.abs(velocityY));

                } else {
                    onSwipeUp(e1.getX(), (int) Math.abs(velocityY));

                }
            }

            // Reached only if the handler returned without throwing; an exception leaves result
            // false.
            result = true;
        }

        catch (Exception exception) {
            exception.printStackTrace();
        }

        return result;
    }

    public void onSwipeRight(int velocity) {
        // The seek step is the speed times 300. For example, a 2000 px/s fling to the right asks
        // for the current position plus 600000, in whatever unit getCurrentPosition uses.
        player.setSeekPosition(player.getCurrentPosition() +( Math.abs(velocity)*300));
    }

    public void onSwipeLeft(int velocity) {
        // velocity arrives non-negative from onFling, so this always seeks backward.
        player.setSeekPosition(player.getCurrentPosition() - (velocity * 300));

    }


    /**
     * touchPoint is the X where the fling started, so the side is chosen by where the swipe began.
     * A speed of 1000 gives an increase of 3000.
     */
    public void onSwipeUp(float touchPoint, int velocity) {
        // Left half of the screen controls brightness, right half controls volume
        if (touchPoint < Util.getScreenWidth(context) * 0.5)
            player.setBrightness(Math.abs(velocity) * 3);
        else
            player.setVolume(Math.abs(velocity) * 3);

    }

    /**
     * Mirror of onSwipeUp with the same magnitude made negative.
     */
    public void onSwipeDown(float touchPoint, int velocity) {
        // The player keeps values within its range, so the negative value gives the lowest
        // brightness or volume.
        if (touchPoint < Util.getScreenWidth(context) * 0.5)
            player.setBrightness(-Math.abs(velocity) * 3);
        else
            player.setVolume(-Math.abs(velocity) * 3);
    }
}
