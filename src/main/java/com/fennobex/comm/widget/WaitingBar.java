/*
 * Draws five dots across the view with one of them lit. Each onDraw moves the lit dot one place to
 * the right, wrapping after the last, and schedules the next frame 300 ms later, so the dots keep
 * cycling on their own while the view stays visible.
 */
package com.fennobex.comm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one lit after the other, while the app waits (e.g. for a device scan).
 */
public class WaitingBar extends View {
    private static final int DOTS = 5;
    private static final long STEP_MS = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lit;

    public WaitingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot gets a cell of width / 5. The radius is a quarter of the cell or the height,
        // whichever is smaller: a 200 x 20 view gives 40 px cells and a 5 px radius.
        float step = getWidth() / (float) DOTS;
        float radius = Math.min(step, getHeight()) / 4f;
        for (int i = 0; i < DOTS; i++) {
            paint.setColor(i == lit ? 0xff5c9ffd : 0xffcccccc);
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, radius, paint);
        }
        if (getVisibility() == VISIBLE) {
            lit = (lit + 1) % DOTS;
            postInvalidateDelayed(STEP_MS);
        }
    }
}
