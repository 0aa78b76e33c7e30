/*
 * Renders a bubble level: a background disc bitmap with a bubble bitmap whose position follows the
 * device tilt. Accelerometer and magnetometer readings arrive through the two update methods and
 * are combined by SensorManager into roll and pitch. setAngle maps those radians to a point scaled
 * so that 90 degrees reaches the background radius, then clamps it to the circle the bubble may
 * move in. onDraw then paints the background and the bubble at that point.
 */
package com.norlafen.tdwt.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

import com.norlafen.tdwt.R;

import java.util.ArrayList;
import java.util.List;

public class LevelView extends View {
    private final Paint spreadPaint;
    List<Integer> spreadRadius = new ArrayList<Integer>() {{
        add(50);
        add(100);
        add(150);
        add(200);
    }};
    List<Integer> alphas = new ArrayList<Integer>() {{
        add(R.color.level_view_green);
        add(R.color.level_view_green1);
        add(R.color.level_view_green2);
        add(R.color.level_view_green2);
    }};
    int radius = 20;
    int maxRadius = 150;
    private float mLimitRadius = 0;
    private float mBubbleRadius;
    private Bitmap limitCircle;    //最大辐射区域
    private Bitmap bubbleBall;     //气泡
    private Paint paint = new Paint();
    private PointF centerPnt = new PointF();    //最大辐射区域中心点
    private PointF bubblePoint;    //气泡的位置
    private double pitchAngle = -90;
    private double rollAngle = -90;
    private float AZUMUTH = 0;
    /**
     * Indices into the orientation array filled by SensorManager.getOrientation, which stores
     * azimuth, pitch and roll in that order.
     */
    private int PITCH = 1;
    private int ROLL = 2;
    /**
     * Latest reading of each sensor; every update reuses the other sensor's last stored values
     * when it recomputes the rotation.
     */
    private float[] mAccelerometerReading = new float[3];
    private float[] mMagnetometerReading = new float[3];

    private float[] mRotationMatrix = new float[9];
    private float[] mOrientationAngles = new float[3];
    private Bitmap greenBall;
    boolean isShow;

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spreadPaint = new Paint();
        init(context);
    }

    private void init(Context context) {
        limitCircle = BitmapFactory.decodeResource(context.getResources(), R.drawable.compass_bg_gray);
        bubbleBall = BitmapFactory.decodeResource(context.getResources(), R.drawable.ova_gray_b1b2b1);
        greenBall = BitmapFactory.decodeResource(context.getResources(), R.drawable.ova_green_68d274);
        // Halving the bitmap widths gives radii, and centerPnt is the top-left position that
        // centers the bubble bitmap in the background; widths 200 and 40 give radii 100 and 20 and
        // centerPnt (80, 80).
        mLimitRadius = (limitCircle.getWidth() >> 1);
        mBubbleRadius = (float) (bubbleBall.getWidth() >> 1);
        centerPnt.set(mLimitRadius - mBubbleRadius, mLimitRadius - mBubbleRadius);
    }

    /**
     * A null bitmap or the same bitmap is ignored, which avoids a needless redraw; mLimitRadius
     * and centerPnt keep the values computed in init from the first background.
     */
    public void changeBg(Bitmap bitmap) {
        if (bitmap != null) {
            if (limitCircle != bitmap) {
                limitCircle = bitmap;
                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int myWidth = widthSize;
        // Unless the parent fixes the size, the view wraps the background bitmap plus padding on
        // that axis.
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
        // The background goes first at the view's origin, then the bubble on top.
        canvas.drawBitmap(limitCircle, 0, 0, paint);
        drawBubble(canvas);
    }

    /**
     * True when the point is less than 3 px from centerPnt on both axes; null gives false.
     */
    private boolean isCenter(PointF src) {
        if (src == null) {
            return false;
        }
        return Math.abs(src.x - centerPnt.x) < 3 && Math.abs(src.y - centerPnt.y) < 3;
    }

    /**
     * bubblePoint is the bitmap's top-left corner, so translating there and drawing at (0, 0)
     * places it, and save and restore keep the translation out of later drawing; nothing is drawn
     * until setAngle has run once.
     */
    private void drawBubble(Canvas canvas) {
        if (bubblePoint != null) {
            canvas.save();
            canvas.translate(bubblePoint.x, bubblePoint.y);
            canvas.drawBitmap(greenBall, 0, 0, paint);
            canvas.restore();
        }
    }


    /**
     * 把传进入的值根据最大的辐射区域转换为坐标系中的值
     *
     * @param rollAngle      横滚角（弧度）
     * @param pitchAngle     俯仰角（弧度）
     * @param sensorMaxValue 最大的辐射区域
     * @return 坐标系中的点
     */
    private PointF convertCoordinate(double rollAngle, double pitchAngle, double sensorMaxValue) {
        double ratio = sensorMaxValue / Math.toRadians(90);  //传入的角度为弧度，按90度对应的弧度换算比例
        // Subtracting the negated angle adds ratio*angle, so a positive roll moves right and a
        // positive pitch moves down; with sensorMaxValue 100 and roll π/4, ratio ≈ 63.66 and cx =
        // centerPnt.x + 50.
        double cx = centerPnt.x - ratio * (-rollAngle);
        double cy = centerPnt.y - ratio * (-pitchAngle);
        return new PointF((float) cx, (float) cy);
    }


    /**
     * 设置角度
     *
     * @param rollAngle  横滚角
     * @param pitchAngle 俯仰角
     */
    public void setAngle(float rollAngle, float pitchAngle) {
        this.pitchAngle = pitchAngle;
        this.rollAngle = rollAngle;
        bubblePoint = convertCoordinate(rollAngle, pitchAngle, mLimitRadius);
        // The farthest the bubble may move from the center and still stay inside the background;
        // 100 - 20 = 80 in the init example.
        float bubbleMovieRange = mLimitRadius - mBubbleRadius;

        // 判断气泡是否出界了
        // 如果气泡的位置已经出界了，就矫正一下坐标，让它显示在圆的边界上
        if (outLimit(bubblePoint, bubbleMovieRange)) {
            // Clamping keeps the direction of the tilt: with center (80, 80) and range 80, the
            // point (180, 80) becomes (160, 80).
            bubblePoint = onCirclePoint(bubblePoint, bubbleMovieRange);
        }
        invalidate();
    }

    /**
     * 判断点是否超出了界限
     *
     * @param point 待判断的点
     * @param r     半径
     * @return 是否超出了界限
     */
    private boolean outLimit(PointF point, float r) {
        // Compares the squared distance with r squared to avoid a square root; a point exactly on
        // the circle counts as inside.
        return (point.x - centerPnt.x) * (point.x - centerPnt.x) + (centerPnt.y - point.y) * (centerPnt.y - point.y) - r * r > 0;
    }

    /**
     * 修正坐标
     *
     * @param point 待修正的点
     * @param r     边缘半径
     * @return 在边缘的点
     */
    private PointF onCirclePoint(PointF point, double r) {
        // Only the direction from the center is kept, and adding 2π to a negative angle leaves cos
        // and sin unchanged; the passed point is overwritten in place and returned.
        double tan = Math.atan2(point.y - centerPnt.y, point.x - centerPnt.x);
        if (tan < 0) tan += 2 * Math.PI;
        point.set((float) (centerPnt.x + r * Math.cos(tan)), (float) (centerPnt.y + r * Math.sin(tan)));
        return point;
    }


    /**
     * 加速度传感器
     *
     * @param values updated values
     */
    public void updateACCELEROMETER(float[] values) {
        // Copies the first three values, so values must hold at least three; the magnetometer
        // array supplies the other half of the rotation and holds zeros until its first update.
        System.arraycopy(values, 0, mAccelerometerReading, 0, mAccelerometerReading.length);
        SensorManager.getRotationMatrix(mRotationMatrix, null, mAccelerometerReading, mMagnetometerReading);
        SensorManager.getOrientation(mRotationMatrix, mOrientationAngles);
        // Roll drives x and the negated pitch drives y, both in radians as convertCoordinate
        // expects.
        setAngle(mOrientationAngles[ROLL], -mOrientationAngles[PITCH]);
    }

    public void updateMAGNETIC_FIELD(float[] magSensorMatrix) {

        // Same pipeline as the accelerometer update, with this reading replacing the stored field
        // vector.
        System.arraycopy(magSensorMatrix, 0, mMagnetometerReading, 0, mMagnetometerReading.length);
        SensorManager.getRotationMatrix(mRotationMatrix, null, mAccelerometerReading, mMagnetometerReading);
        SensorManager.getOrientation(mRotationMatrix, mOrientationAngles);
        setAngle(mOrientationAngles[ROLL], -mOrientationAngles[PITCH]);
    }

    public void sendMsgRipple(boolean isShow) {
        // Stores the flag that drawRipple reads to choose between the green color and transparent.
        this.isShow = isShow;
    }

    /**
     * With positive alphas, each call draws one ring per entry and grows each ring by 20 while its
     * radius is below 200. It adds a ring at 0 once the last exceeds maxRadius, drops the first
     * while three or more remain, and schedules another draw after 300 ms; from [50, 100, 150,
     * 200], one call yields [120, 170, 200, 0].
     */
    private void drawRipple(Canvas canvas) {

        spreadPaint.setColor(isShow ? getResources().getColor(R.color.level_view_green) : getResources().getColor(R.color.transparent));
        for (int i = 0; i < spreadRadius.size(); i++) {
            int alpha = alphas.get(i);
            spreadPaint.setAlpha(isShow ? alpha : getResources().getColor(R.color.transparent));
            int value = spreadRadius.get(i);
            canvas.drawCircle(centerPnt.x, centerPnt.y, radius + value, spreadPaint);
            if (alpha > 0 && value < 200) {
                alpha = alpha - 20;
                spreadRadius.set(i, value + 20);
                alphas.set(i, alpha <= 0 ? 1 : alpha);
            }
        }
        if (spreadRadius.get(spreadRadius.size() - 1) > maxRadius) {
            spreadRadius.add(0);
            alphas.add(255);
        }
        if (spreadRadius.size() >= 3) {
            alphas.remove(0);
            spreadRadius.remove(0);
        }
        canvas.drawCircle(centerPnt.x, centerPnt.y, radius, spreadPaint);
        postInvalidateDelayed(300);
    }


}
