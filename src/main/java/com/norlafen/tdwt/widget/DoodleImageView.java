/*
 * Draws a bitmap scaled to fit and centered in the view, records finger strokes in view
 * coordinates on top of it, and can render those strokes into a full-size copy of the bitmap.
 * paths and paints are parallel lists with one entry per stroke, filled by onTouchEvent and read
 * by onDraw and MergeBitmap. updateImageRect computes the fitted rectangle that both drawing and
 * merging rely on.
 */
package com.norlafen.tdwt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture and lets the finger draw on it; MergeBitmap gives the picture with the strokes.
 */
public class DoodleImageView extends View {
    private Bitmap bitmap;
    private final RectF imageRect = new RectF();
    private final List<Path> paths = new ArrayList<>();
    /**
     * Same index as paths. Several entries can be the same Paint object, since each stroke takes
     * whatever pen is current when it starts.
     */
    private final List<Paint> paints = new ArrayList<>();
    private float strokeWidth = 10f;
    private Paint paint;
    private Path currentPath;

    public DoodleImageView(Context context) {
        this(context, null);
    }

    public DoodleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPaint();
    }

    /** Shows bitmap and clears the strokes. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        paths.clear();
        paints.clear();
        invalidate();
    }

    /**
     * Only strokes begun after the next setPaint call use the new width, because the pen is built
     * from this value there.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /** Starts a new pen with the current stroke width for the next strokes. */
    public void setPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    private void updateImageRect() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            imageRect.setEmpty();
            return;
        }
        // Fit-center: a 1000x500 bitmap in a 500x500 view gives scale min(0.5, 1) = 0.5, so the
        // image is 500x250 at (0,125)-(500,375).
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        updateImageRect();
        canvas.drawBitmap(bitmap, null, imageRect, null);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(event.getX(), event.getY());
                paths.add(currentPath);
                // Holds the current pen by reference. setPaint later swaps in a new object, so
                // earlier strokes keep their look.
                paints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.lineTo(event.getX(), event.getY());
                }
                break;
            // Up, cancel and any other action end the stroke; moves are then ignored until the
            // next down.
            default:
                currentPath = null;
                break;
        }
        invalidate();
        return true;
    }

    /** A copy of the picture with the strokes drawn on it at the picture's own size. */
    public Bitmap MergeBitmap() {
        // Expects a bitmap to have been set. The copy is mutable so strokes can be drawn on it
        // while the shown bitmap stays untouched.
        Bitmap merged = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        updateImageRect();
        // Before layout the view has no size, so the copy comes back without strokes.
        if (imageRect.isEmpty()) {
            return merged;
        }
        Canvas canvas = new Canvas(merged);
        // Maps view coordinates back to bitmap pixels. With the example above the scale is
        // 1000/500 = 2, so a touch at (100,200) lands at ((100-0)*2, (200-125)*2) = (200,150), and
        // stroke widths double too.
        float scale = bitmap.getWidth() / imageRect.width();
        canvas.scale(scale, scale);
        canvas.translate(-imageRect.left, -imageRect.top);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        return merged;
    }
}
