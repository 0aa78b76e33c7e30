/*
 * Draws a vertical index strip of the entries in letters, one per equal-height slot, and turns
 * finger position into a selected entry. A touch sets choose, tells the listener, shows the entry
 * in the optional TextView and calls invalidate, so onDraw repaints that slot highlighted. Release
 * or cancel runs backUpScene, which clears choose and hides the TextView.
 */
package com.norlafen.tdwt.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norlafen.tdwt.R;

public class SideBar extends View {
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Public, static and mutable, so it is shared by every instance; both onDraw and
     * dispatchTouchEvent divide the height by its length, so changing it changes every slot size.
     */
    public static String[] letters = {"+", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};//导航条上的数据
    /**
     * Index of the highlighted slot, or -1 for none; set on touch and cleared by backUpScene.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division: a 1120 px view with 28 entries gets 40 px slots, and any remainder is
        // left blank at the bottom.
        int singleHeight = height / letters.length;
        int screenPixelHeight = getResources().getDisplayMetrics().heightPixels;
        // Text size scales with the share of the screen the view covers: a 960 px view on a 1920
        // px screen gives 0.5, so the branch below sets 60 * 0.5 = 30 px.
        float densityFactor = height / (float) screenPixelHeight;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#333333"));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            //将文字进行缩放以适应不同分辨率的手机屏幕
            if (screenPixelHeight <= 320) {
                paint.setTextSize(10 * densityFactor);
            } else if (screenPixelHeight <= 800) {
                paint.setTextSize(25 * densityFactor);
            } else if (screenPixelHeight <= 1080) {
                paint.setTextSize(35 * densityFactor);
            } else if (screenPixelHeight <= 1280) {
                paint.setTextSize(40 * densityFactor);
            } else if (screenPixelHeight <= 1600) {
                paint.setTextSize(50 * densityFactor);
            } else if (screenPixelHeight <= 1920) {
                paint.setTextSize(60 * densityFactor);
            } else {
                paint.setTextSize(70 * densityFactor);
            }
            // Replaces the color set at the top of this pass, so only the chosen slot is tinted
            // and bold.
            if (i == choose) {
                paint.setColor(getResources().getColor(R.color.colorPrimaryTransparent30));
                paint.setFakeBoldText(true);
            }


            // Centres the glyph horizontally; width / 2 is integer division before the float
            // subtraction.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // Baseline sits at the bottom edge of slot i, so slot 0 draws at singleHeight.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Clears color, bold and size, which is why every pass sets them again before drawing.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Maps y to a slot: y 500 in a 1120 px view gives 500 / 1120 * 28 = 12.5, cast to 12,
        // which is "L"; a drag above or below the view is clamped to the first or last entry.
        int c = (int) (y / getHeight() * letters.length);
        // 将触摸位置限制在字母范围内
        if (c >= letters.length) {
            c = letters.length - 1;
        } else if (c < 0) {
            c = 0;
        }

        // ACTION_DOWN and ACTION_MOVE both fall to the default branch.
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                backUpScene();
                break;

            default:
                // Fires only when the slot changes, so moving within one slot sends no repeat
                // callbacks.
                if (oldChoose != c) {
                    if (c >= 0 && c < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters[c]);
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(letters[c]);
                            mTextDialog.setVisibility(View.VISIBLE);
                        }

                        choose = c;
                        invalidate();
                    }
                }

                break;
        }
        // Consuming every event keeps the whole gesture, including the final up, coming to this
        // view.
        return true;
    }

    public void backUpScene() {
        choose = -1;
        invalidate();
        if (mTextDialog != null) {
            mTextDialog.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
