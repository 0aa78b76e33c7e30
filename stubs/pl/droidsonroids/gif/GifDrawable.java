// Stand-in for android-gif-drawable's GifDrawable, whose native decoder cannot load under
// Robolectric: a plain stand-in that shows the image it wraps (the GIF's first frame as Android
// decodes it) and reports its animation as completed, once per loop, soon after a listener is
// added.
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable {
    private final Drawable image;
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loopCount = 0;

    public GifDrawable(Drawable image) {
        this.image = image;
    }

    public int getLoopCount() {
        return loopCount;
    }

    /** 0 loops forever; the stand-in reports completion for at most loopCount loops (1 for 0). */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void addAnimationListener(final AnimationListener listener) {
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                int loops = Math.max(1, loopCount);
                for (int loop = 0; loop < loops; loop++) {
                    if (listeners.contains(listener)) listener.onAnimationCompleted(loop);
                }
            }
        });
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return listeners.remove(listener);
    }

    @Override
    public void draw(Canvas canvas) {
        if (image != null) image.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (image != null) image.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return image == null ? -1 : image.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return image == null ? -1 : image.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        if (image != null) image.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (image != null) image.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
