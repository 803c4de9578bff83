/*
 * Draws an outlined bar filled from the left up to the share leftTime / totalTime of its width,
 * with the right edge of the fill drawn as a sine wave. Each frame advances the phase and asks for
 * the next frame 30 ms later, so the wave keeps moving as long as the view keeps drawing.
 */
package com.fennobex.comm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal twin of DynamicWave: a bar filled from the left to leftTime / totalTime, whose
 * right edge is a moving wave.
 */
public class HorizontalDynamicWave extends View {
    private static final int WAVE_PAINT_COLOR = 0x7F68D159;
    private static final int TRACK_PAINT_COLOR = 0x88BBE595;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private int leftTime;
    private int totalTime = 1;
    private float phase;

    public HorizontalDynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(WAVE_PAINT_COLOR);
        trackPaint.setColor(TRACK_PAINT_COLOR);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(3);
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
        invalidate();
    }

    public void setTotalTime(int totalTime) {
        // Zero or negative totals become 1, so the ratio never divides by zero.
        this.totalTime = totalTime <= 0 ? 1 : totalTime;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(1, 1, w - 1, h - 1, trackPaint);
        float level = w * Math.max(0f, Math.min(1f, leftTime / (float) totalTime));
        if (level > 0) {
            // The edge swings between level minus twice the amplitude and level. Width 300, height
            // 80 and half the time left give level 150 and amplitude 10, so x runs from 130 to
            // 150.
            float amplitude = Math.min(level, h / 8f);
            wavePath.reset();
            wavePath.moveTo(0, 0);
            for (int y = 0; y <= h; y += 2) {
                // One full sine period spans the height.
                double x = level - amplitude + amplitude * Math.sin(2 * Math.PI * y / h + phase);
                wavePath.lineTo((float) x, y);
            }
            wavePath.lineTo(0, h);
            wavePath.close();
            canvas.drawPath(wavePath, wavePaint);
        }
        phase += 0.2f;
        postInvalidateDelayed(30);
    }
}
