/*
 * Shows one fixed background bitmap at its top-left corner, with no other drawing or input
 * handling. The bitmap is decoded once in init, and onMeasure sizes the view to that bitmap plus
 * padding on any axis whose size the parent does not fix.
 */
package com.norlafen.tdwt.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.norlafen.tdwt.R;

public class LevelView2 extends View {
    private float mLimitRadius = 0;
    private Bitmap limitCircle;    //最大辐射区域
    private Paint paint = new Paint();
    private PointF centerPnt = new PointF();    //最大辐射区域中心点

    public LevelView2(Context context) {
        this(context, null);
    }

    public LevelView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        limitCircle = BitmapFactory.decodeResource(context.getResources(), R.drawable.home_open_bd_status_compass);
        centerPnt.set(mLimitRadius, mLimitRadius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int myWidth = widthSize;
        // An EXACTLY spec is taken as given; for the other modes the view asks for the bitmap size
        // plus the padding on that axis.
        if (widthMode != MeasureSpec.EXACTLY) {
            myWidth = limitCircle.getWidth() + getPaddingLeft() + getPaddingRight();
        }
        int myHeight = heightSize;
        if (heightMode != MeasureSpec.EXACTLY) {
            myHeight = limitCircle.getHeight() + getPaddingBottom() + getPaddingTop();
        }
        // 必须调用，否则抛异常IllegalStateException
        setMeasuredDimension(myWidth, myHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap is drawn at (0, 0) regardless of padding, so a larger view leaves the rest
        // blank and a smaller one clips the bitmap.
        canvas.drawBitmap(limitCircle, 0, 0, paint);
    }
}
