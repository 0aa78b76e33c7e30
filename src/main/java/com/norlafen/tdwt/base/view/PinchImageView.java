/*
 * Zooms the picture with a pinch. Every touch goes to a ScaleGestureDetector, whose callback
 * multiplies the running scale, clamps it to 1–4, and post-scales the image matrix about the
 * gesture's focus point by the ratio actually applied.
 */
package com.norlafen.tdwt.base.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms its picture with a two-finger pinch (1x to 4x).
 */
public class PinchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Example: scale 3.5 with a factor of 1.5 gives 5.25, which is clamped to 4, so
                // the matrix is scaled by 4/3.5 ≈ 1.143 and not by 1.5.
                float newScale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                float factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On the first touch this copies the matrix that the current scale type produced, so the
        // switch to MATRIX does not make the picture jump.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        detector.onTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
