/*
 * Draws a round countdown in the largest square that fits the view. A full ring is drawn as the
 * track, an arc over it shows progress/max, and the seconds left are written in the middle. setMax
 * and setProgress clamp their input and ask for a redraw. onDraw works out all the sizes again
 * from the current width and height on every pass.
 */
package com.fennobex.comm.ecgemerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round countdown: the ring fills with the progress, the seconds left (max - progress) in the
 * middle.
 */
public class SportTiredTimerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int max = 1;
    private int progress;

    public SportTiredTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centre alignment makes the x passed to drawText the middle of the text, so cx centres
        // it.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        // max is kept at 1 or more, so the sweep division in onDraw can't divide by zero;
        // setMax(0) stores 1.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped against the max set at the time of the call; progress 75 with max 60 becomes 60,
        // which draws a full ring and "0s".
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the arc, so insetting by a whole stroke keeps the ring inside
        // the square; a 240 px square gives stroke 20 and a ring from 20 to 220.
        ring.set(cx - size / 2 + stroke, cy - size / 2 + stroke, cx + size / 2 - stroke, cy + size / 2 - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xffe5e5e5);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(0xff5c9ffd);
        // -90 degrees starts the arc at the top, and 360f makes the sweep a float; 15 of 60 sweeps
        // 90 degrees.
        canvas.drawArc(ring, -90, 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff666666);
        paint.setTextSize(size / 4f);
        // ascent is negative, so subtracting half of descent + ascent lowers the baseline until
        // the text sits centred on cy.
        canvas.drawText((max - progress) + "s", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
