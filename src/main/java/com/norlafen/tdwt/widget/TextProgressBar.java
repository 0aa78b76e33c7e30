/*
 * Lets ProgressBar draw the bar, then writes the whole-number percentage centered on top in black,
 * sized to 60% of the view height.
 */
package com.norlafen.tdwt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with its percentage written in the middle.
 */
public class TextProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // Passes the platform horizontal style attribute as the default style, so the bar is
        // horizontal without any style set in XML.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division truncates: progress 37 of max 120 gives 3700/120 = 30%. A max of 0
        // shows 0%.
        int percent = getMax() == 0 ? 0 : getProgress() * 100 / getMax();
        paint.setTextSize(getHeight() * 0.6f);
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
