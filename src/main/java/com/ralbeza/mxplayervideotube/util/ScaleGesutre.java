/*
 * Pinch-zoom listener for a SurfaceView. Each scale event multiplies a running factor by the
 * gesture's step, clamps it, and applies it to both axes of the view.
 */
package com.ralbeza.mxplayervideotube.util;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

public class ScaleGesutre extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private float scale = 1f;
    private Matrix matrix = new Matrix();
    private SurfaceView surfaceView;

    public ScaleGesutre(SurfaceView surface) {
        surfaceView = surface;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scale *= detector.getScaleFactor();
        // Clamped to the range 0.5 to 5.0. For example, at 4.0 a step of 1.5 gives 6.0, which
        // becomes 5.0.
        scale = Math.max(0.5f, Math.min(scale, 5.0f));
        matrix.setScale(scale, scale);
        surfaceView.setScaleX(scale);
        surfaceView.setScaleY(scale);

        // Returning true tells the detector the event was handled, so the next step factor is
        // measured from this point.
        return true;
    }
}
