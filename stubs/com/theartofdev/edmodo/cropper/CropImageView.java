// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper), which no
// registry serves: shows a bitmap, turned by rotatedDegrees and fitted into the view, under a
// crop window that a finger moves (drag inside) or resizes (drag near an edge or corner).
// cropRect is the window in the turned image's pixels; croppedImage cuts it out.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    public enum ScaleType {
        FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE
    }

    public interface OnSetCropWindowChangeListener {
        void onCropWindowChanged();
    }

    private static final float TOUCH_SLOP_DP = 24;
    private static final int MIN_SIZE = 10;

    private Bitmap bitmap;
    private Bitmap rotated;
    private int rotatedDegrees;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private OnSetCropWindowChangeListener onCropWindowChangedListener;
    /** The crop window in pixels of the turned image. */
    private final RectF window = new RectF();
    /** Image pixels to view pixels. */
    private final Matrix imageToView = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dragEdges;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
        invalidate();
    }

    public void setOnCropWindowChangedListener(OnSetCropWindowChangeListener listener) {
        this.onCropWindowChangedListener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateRotated();
    }

    public int getRotatedDegrees() {
        return rotatedDegrees;
    }

    public void setRotatedDegrees(int degrees) {
        this.rotatedDegrees = ((degrees % 360) + 360) % 360;
        // Each turn resets the crop window to the whole turned image, through updateRotated. The
        // library instead carries the current window round with the image.
        updateRotated();
    }

    /** The crop window in pixels of the (turned) image. */
    public Rect getCropRect() {
        Rect rect = new Rect();
        window.round(rect);
        return rect;
    }

    /** The part of the (turned) image under the crop window. */
    public Bitmap getCroppedImage() {
        if (rotated == null) return null;
        Rect rect = getCropRect();
        if (rect.width() <= 0 || rect.height() <= 0) return rotated;
        return Bitmap.createBitmap(rotated, rect.left, rect.top, rect.width(), rect.height());
    }

    private void updateRotated() {
        if (bitmap == null) {
            rotated = null;
            window.setEmpty();
        } else {
            if (rotatedDegrees == 0) {
                rotated = bitmap;
            } else {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotatedDegrees);
                rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            // The first crop window here covers the whole image. By default the library insets its
            // initial window by 10% of the image on each side.
            window.set(0, 0, rotated.getWidth(), rotated.getHeight());
        }
        updateMatrix();
        invalidate();
        windowChanged();
    }

    private void updateMatrix() {
        imageToView.reset();
        if (rotated == null || getWidth() == 0 || getHeight() == 0) return;
        float sx = (float) getWidth() / rotated.getWidth(), sy = (float) getHeight() / rotated.getHeight();
        float scale;
        switch (scaleType) {
            case CENTER:
                scale = 1;
                break;
            case CENTER_CROP:
                scale = Math.max(sx, sy);
                break;
            case CENTER_INSIDE:
                scale = Math.min(1, Math.min(sx, sy));
                break;
            default:
                scale = Math.min(sx, sy);
        }
        imageToView.postScale(scale, scale);
        imageToView.postTranslate((getWidth() - rotated.getWidth() * scale) / 2, (getHeight() - rotated.getHeight() * scale) / 2);
    }

    private void windowChanged() {
        if (onCropWindowChangedListener != null) onCropWindowChangedListener.onCropWindowChanged();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rotated == null) return;
        canvas.drawBitmap(rotated, imageToView, null);
        RectF shown = new RectF(window);
        imageToView.mapRect(shown);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawRect(0, 0, getWidth(), shown.top, paint);
        canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, shown.top, shown.left, shown.bottom, paint);
        canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawRect(shown, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (rotated == null) return false;
        float scale = imageToView.mapRadius(1);
        if (scale <= 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF shown = new RectF(window);
                imageToView.mapRect(shown);
                float slop = TOUCH_SLOP_DP * getResources().getDisplayMetrics().density;
                float x = event.getX(), y = event.getY();
                dragEdges = 0;
                if (Math.abs(x - shown.left) < slop) dragEdges |= 1;
                if (Math.abs(x - shown.right) < slop) dragEdges |= 2;
                if (Math.abs(y - shown.top) < slop) dragEdges |= 4;
                if (Math.abs(y - shown.bottom) < slop) dragEdges |= 8;
                if (dragEdges == 0 && shown.contains(x, y)) dragEdges = 16;
                lastX = x;
                lastY = y;
                return dragEdges != 0;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = (event.getX() - lastX) / scale, dy = (event.getY() - lastY) / scale;
                lastX = event.getX();
                lastY = event.getY();
                moveWindow(dx, dy);
                return true;
            }
            default:
                return true;
        }
    }

    private void moveWindow(float dx, float dy) {
        int w = rotated.getWidth(), h = rotated.getHeight();
        if (dragEdges == 16) {
            dx = Math.max(-window.left, Math.min(dx, w - window.right));
            dy = Math.max(-window.top, Math.min(dy, h - window.bottom));
            window.offset(dx, dy);
        } else {
            if ((dragEdges & 1) != 0) window.left = Math.max(0, Math.min(window.left + dx, window.right - MIN_SIZE));
            if ((dragEdges & 2) != 0) window.right = Math.min(w, Math.max(window.right + dx, window.left + MIN_SIZE));
            if ((dragEdges & 4) != 0) window.top = Math.max(0, Math.min(window.top + dy, window.bottom - MIN_SIZE));
            if ((dragEdges & 8) != 0) window.bottom = Math.min(h, Math.max(window.bottom + dy, window.top + MIN_SIZE));
        }
        invalidate();
        windowChanged();
    }
}
