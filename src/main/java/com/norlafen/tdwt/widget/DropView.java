/*
 * Draws a gray circle across the smaller side of the view with white text centered in it, and sets
 * itself to GONE whenever the text is empty. It is therefore visible only while a non-empty string
 * is set.
 */
package com.norlafen.tdwt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bubble that shows the letter being touched on an {@link IndexView}.
 */
public class DropView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String words = "";

    public DropView(Context context) {
        this(context, null);
    }

    public DropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setVisibility(GONE);
    }

    /** Shows words in the bubble; null or "" hides it. */
    public void setWords(String words) {
        this.words = words == null ? "" : words;
        setVisibility(this.words.isEmpty() ? GONE : VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, circlePaint);
        textPaint.setTextSize(r);
        // Text size equals the radius. Ascent is negative, so subtracting half of ascent plus
        // descent moves the baseline down until the glyphs are centered on the circle's middle.
        canvas.drawText(words, getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
