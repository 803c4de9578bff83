/*
 * Animates two translucent sine waves clipped to a circle and redraws itself about every 30 ms.
 * onSizeChanged samples one sine period across the view width into mYPositions. Each onDraw
 * rotates that table by two separate offsets through resetPositonY, fills the area under each wave
 * with vertical lines, then advances the offsets at different speeds so the waves drift against
 * each other. startMeasure and stopMeasure switch between the moving waves and a flat level at
 * waveHight. The remaining and total times are stored for callers.
 */
package com.fennobex.comm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.fennobex.comm.utils.DestinyUtils;

/**
 * The amplitude is 20 raw pixels and OFFSET_Y is zero, while the two speeds and the 150 level are
 * converted from dp in the constructor.
 */
public class DynamicWave extends View {
    //振幅
    private static final float STRETCH_FACTOR_A = 20;
    // y = Asin(wx+b)+h ，这个公式里：w影响周期，A影响振幅，h影响y位置，b影响x位置
    private static final int OFFSET_Y = 0;
    //第一条波移动速度
    private static final int TRANSLATE_X_SPEED_ONE = 7;
    //第二条波移动速度
    private static final int TRANSLATE_X_SPEED_TWO = 5;
    //总宽度
    private int mTotalWidth, mTotalHeight;
    //这是一个用来存放所有Y坐标值的数组
    private float[] mYPositions;
    //用来存放拷贝数组
    private float[] mResetOneYPositions;
    private float[] mResetTwoYPositions;
    /**
     * Every colour here has a partial alpha byte, so where both waves cover a column the fill
     * looks denser than where only one does.
     */
    private static final int WAVE_PAINT_COLOR = 0x7F68D159;
    private static final int CIRCLE_PAINT_COLOR = 0x88BBE595;
    private static final int BALL_PAINT_COLOR = 0x88B3E288;
    private Paint mWavePaint, circlePaint, ballPaint;
    /**
     * Clears no flags and adds anti-aliasing and bitmap filtering to every paint used while it is
     * set on the canvas.
     */
    private DrawFilter mDrawFilter;
    private float mCycleFactorW;
    /**
     * Baseline in pixels from the top; a sample y is drawn at waveHight - y, so positive sine
     * values rise above it.
     */
    private int waveHight;
    /**
     * Column offsets into mYPositions, held between 0 and mTotalWidth by onDraw.
     */
    private int mXOneOffset;
    private int mXTwoOffset;
    private boolean startMeasure;
    private int mXOffsetSpeedOne;
    private int mXOffsetSpeedTwo;
    private int leftTime;
    private int totalTime = 1;

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        mXOffsetSpeedOne = (int) DestinyUtils.dp2px(context, TRANSLATE_X_SPEED_ONE);
        mXOffsetSpeedTwo = (int) DestinyUtils.dp2px(context, TRANSLATE_X_SPEED_TWO);
        waveHight = (int) DestinyUtils.dp2px(context,150);
        mWavePaint = new Paint();
        circlePaint = new Paint();
        ballPaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(CIRCLE_PAINT_COLOR);
        circlePaint.setStrokeWidth(3);
        ballPaint.setStyle(Paint.Style.FILL);
        ballPaint.setColor(BALL_PAINT_COLOR);
        mWavePaint.setAntiAlias(true);
        // 设置填充样式
        mWavePaint.setStyle(Paint.Style.FILL);
        // 设置画笔颜色
        mWavePaint.setColor(WAVE_PAINT_COLOR);
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Rotates mYPositions so column i shows sample i + offset, wrapping past the end: width 10 and
     * offset 3 put samples 3..9 in columns 0..6 and samples 0..2 in columns 7..9. An offset equal
     * to the width copies nothing in the first call and the whole table in the second.
     */
    private void resetPositonY() {
        /**
         * mXOneOffset代表当前第一条水波的偏移量
         * 将mYPositions数组从mXOneOffset位 开始拷贝，拷贝的数量是mTotalWidth-mXOneOffset;
         * 然后再从mYPosition数组中的第0位开始拷贝，拷贝到mResetOneYPositions中的位置为：mTotalWidth-mXOneOffset;
         * 所要表达的意思就是：从第0个到第mXOneOffset个坐标点的Y值紧接着放在mYPositions中第mXOneOffset个坐标点的Y值后面
         * 至于为什么要这样做，是因为mYPositions的存储按照0至mTotalWidth位置的sin值存储的，如果要从mXOneOffset位开始画
         * sin曲线，那么该数组没有后半段。
        */
        //因为使用到了两个数组，一个用来画两条波，另一个用来存放最原始的数组，在draw（）中会不断被覆盖。
        //因此，为了重新利用原始的Y坐标数组，利用一个新的数组来拷贝原始数组的值
        int yOneInterval = mYPositions.length - mXOneOffset;
        System.arraycopy(mYPositions, mXOneOffset, mResetOneYPositions, 0, yOneInterval);
        System.arraycopy(mYPositions, 0, mResetOneYPositions, yOneInterval, mXOneOffset);

        int yTwoInterval = mYPositions.length - mXTwoOffset;
        System.arraycopy(mYPositions, mXTwoOffset, mResetTwoYPositions, 0, yTwoInterval);
        System.arraycopy(mYPositions, 0, mResetTwoYPositions, yTwoInterval, mXTwoOffset);
    }

    public int getLeftTime() {
        return leftTime;
    }

    /**
     * 设置剩余时间
     *
     * @param leftTime
     */
    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle radii come from centerX, so they fit inside the view only when it is at least
        // as tall as it is wide.
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        canvas.drawCircle(centerX, centerY, centerX - 2, circlePaint);
        canvas.drawCircle(centerX, centerY, centerX - 20, ballPaint);
        Path cliPath = new Path();
        canvas.save();
        cliPath.reset();
        canvas.clipPath(cliPath);
        cliPath.addCircle(centerX, centerY, centerX - 20, Path.Direction.CCW);
        // Region.Op.REPLACE is deprecated from API 26, so newer versions go back to the saved
        // clip, leaving the empty path above, and intersect that with the circle.
        if (Build.VERSION.SDK_INT >= 26) {
            canvas.restore();
            canvas.save();
            canvas.clipPath(cliPath);
        } else {
            canvas.clipPath(cliPath, Region.Op.REPLACE);
        }
        canvas.setDrawFilter(mDrawFilter);
        // Rebuilt every frame from the unchanged mYPositions, so the shifts never build on each
        // other.
        resetPositonY();
        for (int i = 0; i < mTotalWidth; i++) {
            // Each column gets a line for both waves, so the strip below the lower crest is
            // painted twice.
            if (startMeasure) {
                canvas.drawLine(i, -mResetOneYPositions[i] + waveHight, i, mTotalHeight, mWavePaint);
                canvas.drawLine(i, -mResetTwoYPositions[i] + waveHight, i, mTotalHeight, mWavePaint);
            } else {
                // While not measuring, each column is filled from the fixed baseline down, giving
                // a still, flat level.
                canvas.drawLine(i, waveHight, i, mTotalHeight, mWavePaint);
            }
        }

        //每次向右偏移mXOffsetSpeed
        mXOneOffset += mXOffsetSpeedOne;
        mXTwoOffset += mXOffsetSpeedTwo;
        // Offset one resets on reaching the width and offset two only on passing it; both restart
        // at 0 without carrying the remainder, so width 300 and offset 296 + 7 = 303 becomes 0.
        if (mXOneOffset >= mTotalWidth) {
            mXOneOffset = 0;
        }
        if (mXTwoOffset > mTotalWidth) {
            mXTwoOffset = 0;
        }
        // Scheduled on every draw, so frames keep coming after stopMeasure as well.
        postInvalidateDelayed(30);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The arrays are reallocated to the new width on each size change, one float per pixel
        // column.
        mTotalWidth = w;
        mTotalHeight = h;
        //用于保存原始波纹的y值
        mYPositions = new float[mTotalWidth];
        //用于保存波纹一的y值
        mResetOneYPositions = new float[mTotalWidth];
        //用于保存波纹二的y值
        mResetTwoYPositions = new float[mTotalWidth];
        //将周期定为view总宽度
        mCycleFactorW = (float) (2 * Math.PI / mTotalWidth);

        for (int i = 0; i < mTotalWidth; i++) {
            mYPositions[i] = (float) (STRETCH_FACTOR_A * Math.sin(mCycleFactorW * i) + OFFSET_Y);
        }
    }

    /**
     * Only switches the draw mode; the redraw loop already runs from the first onDraw.
     */
    public void startMeasure() {
        startMeasure = true;
    }

    public void stopMeasure() {
        startMeasure = false;
    }
}
