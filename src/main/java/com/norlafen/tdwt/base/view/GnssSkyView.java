/*
 * Draws a polar sky plot of satellites: the horizon and the 30 and 60 degree elevation rings,
 * north-south, east-west and diagonal lines, and bearing labels around the rim, then one icon and
 * id per satellite at its azimuth and elevation. Callers hand over a list through
 * drawBatchSatelliteVO, which stores it and requests a redraw. onDraw then uses the size recorded
 * in onMeasure to lay out the grid and each satellite. elevationToRadius is the shared mapping
 * from elevation to distance from the center, and every y coordinate is shifted down by
 * Y_TRANSLATION.
 */
package com.norlafen.tdwt.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.ui.common.vo.SatelliteVO;

import java.util.List;

public class GnssSkyView extends View {
    /**
     * Vertical offset in pixels added to every y coordinate drawn, so the whole plot sits this far
     * below the top edge; it is public and mutable and is read on each draw.
     */
    public int Y_TRANSLATION = 10;
    private Paint mPaintCircle; //绘制圆
    private Paint mPaintLine; //绘制辅助线
    private Paint mPaintDegree; //绘制方位角和方位值
    private Paint mPrnIdPaint;   //绘制ID卫星号
    private int mWidth;
    private int mHeight;
    private List<SatelliteVO> satelliteVOList;
    /**
     * Half the icon size in pixels: icons are drawn SAT_RADIUS up and left of their plotted point,
     * so an icon 2*SAT_RADIUS wide is centered on it, and the id text sits 2*SAT_RADIUS below the
     * point.
     */
    private int SAT_RADIUS = 16;
    private Bitmap chinaMap;
    private Bitmap usaMap;
    private Bitmap eu;
    private Bitmap russia;
    private Bitmap other;

    public GnssSkyView(Context context) {
        this(context, null);
    }

    public GnssSkyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GnssSkyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mPaintCircle = new Paint();
        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setStyle(Paint.Style.STROKE);
        mPaintCircle.setColor(context.getResources().getColor(R.color.white));

        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(false);
        mPaintLine.setColor(context.getResources().getColor(R.color.white));
        mPaintLine.setStrokeWidth(1);

        mPaintDegree = new Paint();
        mPaintDegree.setAntiAlias(false);
        mPaintDegree.setColor(context.getResources().getColor(R.color.white));
        mPaintDegree.setStrokeWidth(1);

        mPrnIdPaint = new Paint();
        mPrnIdPaint.setColor(context.getResources().getColor(R.color.white));
        mPrnIdPaint.setStrokeWidth(1);
        mPrnIdPaint.setTextSize(20);

        // Icons are decoded once here and shared by every satellite drawn; getSatelliteBitmap
        // picks among these five.
        chinaMap = BitmapFactory.decodeResource(getResources(), R.drawable.china);
        usaMap = BitmapFactory.decodeResource(getResources(), R.drawable.usa);
        eu = BitmapFactory.decodeResource(getResources(), R.drawable.eu);
        russia = BitmapFactory.decodeResource(getResources(), R.drawable.russia);
        other = BitmapFactory.decodeResource(getResources(), R.drawable.mix);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as given whatever the mode; onDraw uses the smaller of the two as
        // the plot diameter.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Applies one color to all four paints so rings, lines, labels and ids change together; no
     * invalidate is issued, so the change shows on the next redraw.
     */
    public void setBgColor(int color) {
        mPaintCircle.setColor(color);
        mPaintLine.setColor(color);
        mPaintDegree.setColor(color);
        mPrnIdPaint.setColor(color);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The plot is a circle of diameter min(width, height) anchored at the left edge; for
        // example, 480x800 gives radius 240 centered at (240, 240 + Y_TRANSLATION).
        int minWidth = Math.min(mWidth, mHeight);
        float radius = minWidth / 2f;

        drawCircle(canvas, radius);
        drawLine(canvas, minWidth, radius);
        drawDegree(canvas, radius);

        // The grid is drawn before the satellites so the icons overlay it; a null list draws only
        // the grid.
        if (satelliteVOList != null) {
            for (SatelliteVO satelliteVO : satelliteVOList) {
                drawSatellite(canvas, minWidth, satelliteVO);
            }
        }

    }

    /**
     * Keeps a reference to the caller's list rather than a copy, and onDraw iterates it on the
     * next redraw.
     */
    public void drawBatchSatelliteVO(List<SatelliteVO> satelliteVOList) {
        this.satelliteVOList = satelliteVOList;
        invalidate();
    }

    private void drawCircle(Canvas canvas, float radius) {
        // Rings mark elevations of 60, 30 and 0 degrees; with radius 240 their radii are 80, 160
        // and 240, and the 0 degree ring is the horizon at the rim.
        canvas.drawCircle(radius, radius + Y_TRANSLATION, elevationToRadius(radius, 60), mPaintCircle);
        canvas.drawCircle(radius, radius + Y_TRANSLATION, elevationToRadius(radius, 30), mPaintCircle);
        canvas.drawCircle(radius, radius + Y_TRANSLATION, elevationToRadius(radius, 0), mPaintCircle);
    }

    private void drawLine(Canvas canvas, int width, float radius) {
        canvas.drawLine(radius, Y_TRANSLATION, radius, width + Y_TRANSLATION, mPaintLine);
        canvas.drawLine(0, radius + Y_TRANSLATION, width, radius + Y_TRANSLATION, mPaintLine);

        // cos(45°) ≈ 0.7071 puts the diagonal endpoints on the rim at 45 degrees; for radius 240,
        // x1 ≈ 70.3 and x2 ≈ 409.7.
        float hypotenuse = (float) Math.cos(Math.PI / 4);
        float x1 = (1 - hypotenuse) * radius;
        float x2 = (1 + hypotenuse) * radius;
        canvas.drawLine(x1, x1 + Y_TRANSLATION, x2, x2 + Y_TRANSLATION, mPaintLine);
        canvas.drawLine(x2, x1 + Y_TRANSLATION, x1, x2 + Y_TRANSLATION, mPaintLine);
    }

    private void drawDegree(Canvas canvas, float radius) {
        // Each pass draws at the top of the circle and then rotates the canvas 15 degrees about
        // the center, so 24 passes go once around and leave the canvas at its starting angle.
        for (int i = 0; i < 360; i += 15) {
            // The diagonal bearings get numbers, the cardinal ones get letters, and the other 16
            // steps get a 20 px tick running inward from the rim.
            if (i == 45 || i == 135 || i == 225 || i == 315) {
                // Text starts at x = radius with the paint's default left alignment, and its
                // baseline is 40 px below the top of the rim.
                canvas.drawText(String.valueOf(i), radius, 40 + Y_TRANSLATION, mPaintDegree);
            } else if (i == 0) {
                canvas.drawText("N", radius, 40 + Y_TRANSLATION, mPaintDegree);
            } else if (i == 90) {
                canvas.drawText("E", radius, 40 + Y_TRANSLATION, mPaintDegree);
            } else if (i == 180) {
                canvas.drawText("S", radius, 40 + Y_TRANSLATION, mPaintDegree);
            } else if (i == 270) {
                canvas.drawText("W", radius, 40 + Y_TRANSLATION, mPaintDegree);
            } else {
                canvas.drawLine(radius, Y_TRANSLATION, radius, (Y_TRANSLATION + 20), mPaintDegree);

            }
            canvas.rotate(15, radius, radius + Y_TRANSLATION);
        }
    }

    private void drawSatellite(Canvas canvas, int width, SatelliteVO satelliteVO) {
        Bitmap bmp = getSatelliteBitmap(satelliteVO.getSatelliteType());

        // An empty elevation counts as 0, and commas and outer spaces are stripped before parsing;
        // any other non-integer text makes Integer.parseInt throw NumberFormatException.
        String ele = satelliteVO.getElv();
        ele = ele.isEmpty() ? "0" : ele.replace(",", "").trim();
        float radius = width / 2f;
        double dist = elevationToRadius(radius, Integer.parseInt(ele));
        // Azimuth in degrees is parsed without cleaning and converted to radians; 0 points up, and
        // angles grow clockwise because x uses sin and y subtracts cos.
        float hudu = (float) Math.toRadians(Integer.parseInt(satelliteVO.getAz()));
        // Example with width 480, so radius 240, elevation 30 and azimuth 90: dist = 160, x = 240
        // + 160 = 400 and y = 240, so the icon sits right of center on the 30 degree ring.
        float x = (float) (radius + dist * Math.sin(hudu));
        float y = (float) (radius - (dist * Math.cos(hudu)));
        // y is computed without the offset, so Y_TRANSLATION is added here to line the icon up
        // with the grid.
        canvas.drawBitmap(bmp, x - SAT_RADIUS, y - SAT_RADIUS + Y_TRANSLATION, null);

        canvas.drawText(satelliteVO.getSv(), x - SAT_RADIUS, (y + (SAT_RADIUS * 2)) + Y_TRANSLATION, mPrnIdPaint);

    }

    /**
     * Substring checks run in order and the first match wins, so a type containing both BD and GP
     * gets the first icon; anything unmatched gets the mixed icon.
     */
    private Bitmap getSatelliteBitmap(String intType) {

        Bitmap bmp;

        if (intType.contains("BD") || intType.contains("PQ") || intType.contains("GB")) {
            bmp = chinaMap;
        } else if (intType.contains("GP")) {
            bmp = usaMap;
        } else if (intType.contains("GL")) {
            bmp = russia;
        } else if (intType.contains("GA")) {
            bmp = eu;
        } else {
            bmp = other;
        }
        return bmp;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Maps elevation linearly to distance from the center: 90 gives 0, the zenith at the center; 0
     * gives the full radius; 45 gives half.
     */
    private float elevationToRadius(float radius, float elevation) {
        return radius * (1 - elevation / 90);
    }
}
