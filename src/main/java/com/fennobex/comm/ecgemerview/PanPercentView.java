/*
 * Draws a round percentage dial: a grey outer ring, a blue inner ring, an optional wedge for per,
 * a shaded centre disc and optional centred "per%" text. All state comes from the three setters,
 * which don't call invalidate, so a new value appears only on the next redraw the caller triggers.
 */
package com.fennobex.comm.ecgemerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class PanPercentView extends View {

    private String TAG = getClass().getName();

    private Paint mPaint = null;
    private Shader mSweepGradient = null;
    RadialGradient mRadialGradient;
    private RectF mArcRect = new RectF();
    private int per;
    private boolean showPercent;
    private boolean reversal = false;
    private final int circle_color = 0xffDE6629;

    public PanPercentView(Context context) {
        super(context);
        mPaint = new Paint();
    }

    public PanPercentView(Context context, AttributeSet attrs) {

        super(context, attrs);
        mPaint = new Paint();
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        //抗锯齿
        mPaint.setAntiAlias(true);

        // Turns the grey sweep 90 degrees clockwise, so its lightest shades meet at the bottom and
        // the darkest middle colour sits at the top.
        canvas.rotate(90, getWidth()/2, getHeight()/2);

        //扫描渐变
        mSweepGradient = new SweepGradient(getWidth() / 2, getHeight() / 2,
                new int[]{0xfffbfbfb, 0xfffafafa, 0xffd7d8dc, 0xffd2d3d5, 0xffd7d8dc, 0xfffafafa, 0xfffbfbfb},
                null);
        //抗锯齿
        mPaint.setAntiAlias(true);
        //空心笔
        mPaint.setStyle(Paint.Style.STROKE);
        //设置扫描渐变
        mPaint.setShader(mSweepGradient);
        // The stroke straddles the radius: with width 300 the grey ring spans radius 105 to 135.
        mPaint.setStrokeWidth((float) (getWidth()*0.1));
        canvas.drawCircle(getWidth()/2, getHeight()/2, (float) (getWidth()*0.4),mPaint);


        canvas.save();
        // Undoes the earlier turn, leaving a net rotation of 0 for the blue ring, the wedge and
        // the text; the blue sweep's darkest colour sits at the left.
        canvas.rotate(-90, getWidth()/2, getHeight()/2);
        mSweepGradient = new SweepGradient(getWidth() / 2, getHeight() / 2,
                new int[]{0xff4ebdea, 0xff65d7f2, 0xff2c94dd, 0xff197bd6, 0xff2c94dd,0xff65d7f2, 0xff4ebdea},
                null);
        //抗锯齿
        mPaint.setAntiAlias(true);
        //空心笔
        mPaint.setStyle(Paint.Style.STROKE);
        //设置扫描渐变
        mPaint.setShader(mSweepGradient);
        mPaint.setStrokeWidth((float) (getWidth()*0.05));
        // With width 300 the blue ring spans radius 97.5 to 112.5, overlapping the grey ring's
        // inner edge.
        canvas.drawCircle(getWidth()/2, getHeight()/2, (float) (getWidth()*0.35),mPaint);


        mPaint.setShader(null);


        // With per at 0 no wedge is drawn, whether or not reversal is set.
        if (per != 0) {
            //进度弧
            mPaint.setColor(0xffDBDCE1);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(getHeight() / 20);
            //弧形边框
            int paddingRec = (int) (getWidth() / 6.5);

            mArcRect.left = paddingRec;
            mArcRect.top = paddingRec;
            mArcRect.right = getWidth() - paddingRec;
            mArcRect.bottom = getHeight() - paddingRec;

            if (!reversal) {
                // Starts at 3 o'clock and sweeps clockwise; useCenter with STROKE outlines the
                // wedge including both radii. Integer maths: per 25 sweeps 90 degrees, or 270 when
                // reversed; per 33 gives 118.
                canvas.drawArc(mArcRect, 0, (per * 360) / 100, true, mPaint);
            } else {
                canvas.drawArc(mArcRect, 0, ((100 - per) * 360) / 100, true, mPaint);
            }

        }


        int x = getWidth() / 2;
        int y = getHeight() / 2;

        int radius = getWidth() / 3;

        // Built on the first draw only, so its centre and radius stay those of the first size.
        if (mRadialGradient == null)
            mRadialGradient = new RadialGradient(x, y, radius, 0xffeeeeee,
                    0xffdddddd, Shader.TileMode.CLAMP);

        mPaint.setShader(mRadialGradient);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xffe7e8ea);
        // The radius is width/3 (100 for width 300), so the disc covers the inside of the blue
        // ring and the inner part of the wedge.
        canvas.drawCircle(x, y, radius, mPaint);
        mPaint.setShader(null);

        //百分比
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(getHeight() / 4);
        if (showPercent) {
            mPaint.setColor(circle_color);
            String text = per + "%";

            //获取文本边框
            Rect rect = new Rect();
            mPaint.getTextBounds(text, 0, text.length(), rect);

            //居中
            canvas.drawText(text, getWidth() / 2 - rect.width() / 2, getHeight()
                    / 2 + rect.height() / 2, mPaint);
        }


    }

    /**
     * 设置百分比
     *
     * @param per
     */
    public void setPercnt(int per) {
        // Not clamped here; the text shows the value as given.
        this.per = per;
    }

    /**
     * 是否反向显示进度
     *
     * @param flag
     */
    public void setReversal(boolean flag) {
        reversal = flag;
    }

    /**
     * 设置是否显示百分比
     *
     * @param showPercent
     */
    public void setShowPercent(boolean showPercent) {
        this.showPercent = showPercent;
    }
}
