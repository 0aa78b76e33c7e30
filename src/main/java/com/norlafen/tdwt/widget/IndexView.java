/*
 * Splits its height into equal cells, one per entry of words, and draws each letter centered in
 * its cell, the touched one in blue. A touch or drag maps the finger's y to a cell and, only when
 * the cell changes, tells the listener and the DropView. Lifting or cancelling clears the
 * highlight and hides the DropView without telling the listener.
 */
package com.norlafen.tdwt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z letter bar beside a contact list: touching a letter reports it to the listener and
 * shows it in the {@link DropView}.
 */
public class IndexView extends View {
    /**
     * Static, so every instance shares it; its length sets the number of cells.
     */
    public static String[] words = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DropView dropView;
    private OnWordsChangeListener listener;
    private int touchIndex = -1;

    public interface OnWordsChangeListener {
        void wordsChange(String words);
    }

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDropView(DropView dropView) {
        this.dropView = dropView;
    }

    public void setOnWordsChangeListener(OnWordsChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellHeight = getHeight() / (float) words.length;
        paint.setTextSize(cellHeight * 0.7f);
        for (int i = 0; i < words.length; i++) {
            paint.setColor(i == touchIndex ? Color.BLUE : Color.GRAY);
            // The baseline sits 20% of a cell above the cell's bottom. With a height of 540 each
            // of the 27 cells is 20 px, text is 14 px, and the first letter's baseline is at 16.
            canvas.drawText(words[i], getWidth() / 2f, cellHeight * (i + 1) - cellHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // For y = 110 of 540: 110/540*27 = 5.5, truncated to 5, which is "F". The clamp
                // keeps drags above or below the bar on the first or last entry.
                int index = (int) (event.getY() / getHeight() * words.length);
                index = Math.max(0, Math.min(words.length - 1, index));
                // Further events within the same cell cause no callback and no redraw.
                if (index != touchIndex) {
                    touchIndex = index;
                    if (listener != null) {
                        listener.wordsChange(words[index]);
                    }
                    if (dropView != null) {
                        dropView.setWords(words[index]);
                    }
                    invalidate();
                }
                return true;
            default:
                touchIndex = -1;
                if (dropView != null) {
                    dropView.setWords(null);
                }
                invalidate();
                return true;
        }
    }
}
