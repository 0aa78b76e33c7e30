/*
 * Draws a horizontal range bar with a grey track, a blue segment between a low and a high
 * position, and a draggable high thumb, and reports both positions as values from 0 to 200.
 * Positions are stored as pixel x-coordinates of thumb centres: onMeasure derives them from
 * defaultScreenLow and defaultScreenHigh, touch handling moves them, and onDraw converts them back
 * to values for the listener. Touches are classified once on ACTION_DOWN by getAreaFlag, and that
 * stored flag decides what ACTION_MOVE does. The two setters change a value in code and set isEdit
 * so the redraw they cause does not notify the listener.
 */
package com.norlafen.tdwt.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norlafen.tdwt.R;

import java.math.BigDecimal;

/**
 * 描述：自定义滑动双Thumb 的SeekBar
 */
public class SeekBarPressure extends View {
    private static final String TAG = "SeekBarPressure";

    /**
     * Grey full track, blue selected segment, and the two thumb images.
     */
    private Drawable notScrollBarBg, hasScrollBarBg, mThumbLow, mThumbHigh;

    private int mScollBarWidth, mScollBarHeight;

    /**
     * mThumbMarginTop is the gap in pixels above the thumbs; the low thumb's intrinsic size is
     * used as the size of both thumbs.
     */
    private int mThumbWidth, mThumbHeight, mThumbMarginTop = 30;

    /**
     * X-coordinates of the thumb centres in pixels; value 0 sits at mThumbWidth/2 and value 200 at
     * mThumbWidth/2 + mDistance.
     */
    private double mOffsetLow = 0f, mOffsetHigh = 0f;

    /**
     * Usable track length in pixels, the view width minus one thumb width; stays 0 until the first
     * measure.
     */
    private int mDistance = 0;

    /**
     * Touch classification saved on ACTION_DOWN and read on ACTION_MOVE.
     */
    private int mFlag = 0;

    /**
     * Stored values on the 0 to 200 scale; onMeasure and the setters rebuild the pixel offsets
     * from them.
     */
    private double defaultScreenLow = 0;

    public double defaultScreenHigh = 30;

    private static final int[] STATE_NORMAL = {};

    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed, android.R.attr.state_window_focused};

    private static final int CLICK_INVAILD = 0;

    private static final int CLICK_ON_LOW = 1;

    private static final int CLICK_ON_HIGH = 2;

    private static final int CLICK_IN_LOW_AREA = 3;

    private static final int CLICK_IN_HIGH_AREA = 4;

    private static final int CLICK_OUT_AREA = 5;

    private OnSeekBarChangeListener mBarChangeListener;

    /**
     * True after a setter call; suppresses the listener in onDraw until an ACTION_DOWN with a
     * listener set clears it.
     */
    private boolean isEdit = false;

    public SeekBarPressure(Context context) {
        this(context, null);
    }

    public SeekBarPressure(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarPressure(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = context.getResources();

        notScrollBarBg = res.getDrawable(R.color.gray);
        hasScrollBarBg = res.getDrawable(R.color.blue);
        mThumbLow = res.getDrawable(R.drawable.left_thu);  //left
        mThumbHigh = res.getDrawable(R.drawable.right_thumb);  //right

        mThumbLow.setState(STATE_NORMAL);
        mThumbHigh.setState(STATE_NORMAL);

        mScollBarWidth = notScrollBarBg.getIntrinsicWidth();  //自定义的宽和高
        // Track height is the colour drawable's intrinsic height plus 30 px; the width is replaced
        // by the measured width in onMeasure.
        mScollBarHeight = notScrollBarBg.getIntrinsicHeight() + 30;
        mThumbWidth = mThumbLow.getIntrinsicWidth();
        mThumbHeight = mThumbLow.getIntrinsicHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int withd = measureWidth(widthMeasureSpec);
        // Width is taken from the spec size in every mode; height is always thumb height plus top
        // margin plus 2.
        mScollBarWidth = withd;
        mOffsetHigh = withd - mThumbWidth/2;
        mOffsetLow = mThumbWidth/2;
        mDistance = withd - mThumbWidth;
        mOffsetLow = formatDouble((defaultScreenLow / 200) * mDistance) + (mThumbWidth / 2);
        // Example: width 1000 and thumb width 40 give mDistance 960; defaultScreenHigh 30 maps to
        // 30/200*960 = 144, plus 20, placing the high thumb centre at x 164. mThumbWidth/2 is
        // integer division, so an odd thumb width loses half a pixel.
        mOffsetHigh = formatDouble((defaultScreenHigh / 200) * mDistance) + (mThumbWidth / 2);

        //必须写，测量出宽和高
        setMeasuredDimension(withd, mThumbHeight + mThumbMarginTop + 2);
    }

    // 测量宽度，直接获取父亲给的宽度
    private int measureWidth(int measureSpec){
        int mode = MeasureSpec.getMode(measureSpec);
        return MeasureSpec.getSize(measureSpec);
    }

    // 测量高度
    private int measureHeight(int measureSpec){
        int mode = MeasureSpec.getMode(measureSpec);
        int value = MeasureSpec.getSize(measureSpec);
        //非精确模式，需要指定一个最大值
        if(mode == MeasureSpec.AT_MOST){
            return 200;
        }
        //精确模式，父视图需要多大，就给多大空间
        else if(mode == MeasureSpec.EXACTLY){
            return value;
        }
        // 默认为200
        return 200;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //重新计算,
        int scollTop = mThumbMarginTop + mThumbHeight / 2 - mScollBarHeight / 2;
        int scollBottom = scollTop + mScollBarHeight;
        //灰色底条
        notScrollBarBg.setBounds(mThumbWidth / 2, scollTop, mScollBarWidth
                - mThumbWidth / 2, scollBottom);
        notScrollBarBg.draw(canvas);
        //蓝色底条随滑块位置同步绘制
        hasScrollBarBg.setBounds((int) mOffsetLow, scollTop, (int) mOffsetHigh,
                scollBottom);
        hasScrollBarBg.draw(canvas);

        //绘制右边滑块
        mThumbHigh.setBounds((int) (mOffsetHigh - mThumbWidth / 2), mThumbMarginTop,
                (int) (mOffsetHigh + mThumbWidth / 2), mThumbMarginTop + mThumbHeight);
        mThumbHigh.draw(canvas);

        // Inverse of the onMeasure mapping: x 164 with thumb width 40 and mDistance 960 gives
        // (164-20)*200/960 = 30. This runs on every redraw, so the listener hears about every drag
        // step.
        double start_seekbarValue = formatDouble((mOffsetLow - mThumbWidth / 2) * 200 / mDistance);
        double end_seekbarValue = formatDouble((mOffsetHigh - mThumbWidth / 2) * 200 / mDistance);
        //监听右边的滑块位置
        if (mBarChangeListener != null && !isEdit) {
            mBarChangeListener.onProgressChanged(SeekBarPressure.this,
                    start_seekbarValue, end_seekbarValue);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new gesture clears isEdit, so redraws during this drag report to the listener
            // again.
            if (mBarChangeListener != null){
                mBarChangeListener.onProgressBefore();
                isEdit = false;
            }
            // The flag stays fixed for the whole gesture; later moves do not reclassify the touch.
            mFlag = getAreaFlag(event);
            if (mFlag == CLICK_ON_LOW) {
                mThumbLow.setState(STATE_PRESSED);
            } else if(mFlag == CLICK_ON_HIGH) {
                mThumbHigh.setState(STATE_PRESSED);
            }
            else if(mFlag == CLICK_IN_LOW_AREA) {

            }

            else if(mFlag == CLICK_IN_HIGH_AREA) {

                mThumbHigh.setState(STATE_PRESSED);

                // A tap in the high area jumps the high thumb to the touch x, clamped so it cannot
                // pass the right end at mDistance + mThumbWidth/2.
                if(event.getX() >= mScollBarWidth - mThumbWidth / 2){

                    mOffsetHigh = mDistance + mThumbWidth / 2 ;
                }else {
                    mOffsetHigh = formatDouble(event.getX()) ;
                }


            }
            refresh();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mFlag == CLICK_ON_LOW) {

            } else if (mFlag == CLICK_ON_HIGH) {
                // Dragging left of the track start puts both thumbs at value 0; past the right end
                // the high thumb is clamped to value 200.
                if (event.getX() < mThumbWidth/2){
                    //为0的位置就是thumw的一半
                    mOffsetHigh = mThumbWidth/2;
                    mOffsetLow = mThumbWidth/2;
                }else {
                    if (event.getX() > mScollBarWidth - mThumbWidth / 2){
                        mOffsetHigh = mThumbWidth / 2 + mDistance;
                    }else {
                        mOffsetHigh = formatDouble(event.getX()) ;
                        // Once the high thumb reaches or passes the low one, the low thumb is
                        // pushed to the same x, never left of mThumbWidth/2, so low never exceeds
                        // high.
                        if(mOffsetHigh - mOffsetLow <= 0){
                            //如果大于thumb的一半,是显示的,否则默认的偏移数值为0的位置,也是显示mThumbWidth/2的位置
                            mOffsetLow = mOffsetHigh >= mThumbWidth / 2 ? mOffsetHigh : mThumbWidth / 2;
                        }
                    }
                }


            }
            refresh();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mThumbLow.setState(STATE_NORMAL);
            mThumbHigh.setState(STATE_NORMAL);
            if (mBarChangeListener != null){
                mBarChangeListener.onProgressAfter();
            }
        }
        // Returning true keeps this view receiving the MOVE and UP events of the gesture.
        return true;
    }

    public int getAreaFlag(MotionEvent event) {
        int top = mThumbMarginTop;
        int bottom = top + mThumbHeight;
        // Only touches within the thumb row, from mThumbMarginTop down one thumb height, count as
        // inside; the low thumb is tested first, so overlapping thumbs resolve to it. Example with
        // low at 20, high at 500, thumb width 40: x 10 is CLICK_ON_LOW, x 200 CLICK_IN_LOW_AREA
        // (left of midpoint 260), x 300 CLICK_IN_HIGH_AREA, x 490 CLICK_ON_HIGH, and x 600
        // CLICK_IN_HIGH_AREA if within the width.
        if (event.getY() >= top && event.getY() <= bottom
                && (event.getX() >= mOffsetLow - mThumbWidth / 2)
                && event.getX() <= mOffsetLow + mThumbWidth / 2) {
            //在左游标区域
            return CLICK_ON_LOW;
        } else if(event.getY() >= top && event.getY() <= bottom
                && (event.getX() >= mOffsetHigh - mThumbWidth / 2)
                && event.getX() <= mOffsetHigh + mThumbWidth / 2){
            //在右游标区域
            return CLICK_ON_HIGH;
        } else if(event.getY() >= top && event.getY() <= bottom
                &&  (event.getX() >= 0 && event.getX() < mOffsetLow - mThumbWidth / 2
                || event.getX() > mOffsetLow + mThumbWidth / 2 && event.getX() <= (mOffsetHigh + mOffsetLow) / 2)){
            //在左游标区域前半部分
            return CLICK_IN_LOW_AREA;
            //使用游标与游标的中点
        }else if(event.getY() >= top && event.getY() <= bottom
                && (event.getX() > (mOffsetHigh + mOffsetLow) / 2 && event.getX() < mOffsetHigh - mThumbWidth / 2
                || event.getX() > (mOffsetHigh + mThumbWidth / 2)
                && event.getX()  <=(mScollBarWidth))){
            //在右游标位置后半部分
            return CLICK_IN_HIGH_AREA;
        }else if(event.getX() >= 0 && event.getX() <= mScollBarWidth && event.getY() >= top && event.getY() <= bottom){
            //在整体区域
            return CLICK_INVAILD;
        }else {
            //不在范围内
            return CLICK_OUT_AREA;
        }

    }

    // 重新绘画
    private void refresh() {
        // Schedules onDraw, which also reports values to the listener unless isEdit is set.
        invalidate();
    }

    public void setProgressLow(double progressLow) {
        this.defaultScreenLow = progressLow;
        // Uses the same mapping as onMeasure; before the first measure mDistance is 0, so the
        // thumb sits at the start until onMeasure recomputes it from the stored value.
        this.mOffsetLow = formatDouble((defaultScreenLow / 200) * mDistance) + (mThumbWidth / 2) ;
        // Set so the redraw triggered here does not call onProgressChanged.
        this.isEdit = true;
        refresh();
    }

    public void setProgressHigh(double progressHigh) {
        this.defaultScreenHigh = progressHigh;
        this.mOffsetHigh = formatDouble((defaultScreenHigh / 200) * mDistance) + (mThumbWidth / 2) ;
        this.isEdit = true;
        refresh();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.mBarChangeListener = listener;
    }

    // 自定义监听事件
    public interface OnSeekBarChangeListener {
       void onProgressBefore();
       /**
        * Both values are on the 0 to 200 scale, rounded to two decimals.
        */
       void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh);
       void onProgressAfter();
    }

    // 把double保留两位小数，防止出现类似于14.399999999益处
    public static double formatDouble(double d) {
        // BigDecimal(double) holds the exact binary value, so 14.399999999 rounds half-up to 14.4;
        // NaN or infinite input makes this constructor throw NumberFormatException.
        BigDecimal bg = new BigDecimal(d);
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
