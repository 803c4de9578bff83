/*
 * Animates a completion tick: a circle is traced over 100 frames, then a check mark is drawn one
 * pixel per frame in two strokes, and the listener is told once the second stroke ends. start
 * resets all progress and triggers the first frame. Each onDraw advances the state one step and
 * schedules the next frame 10 ms later until the end. A listener must be set before the animation
 * finishes, since completion calls it without a null check.
 */
package com.fennobex.comm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fennobex.R;

public class HookView extends View {
    OnHookCompleteListener mListener;
    private int progress = 0;
    private boolean startPaint;
    private int line1_x = 0;
    private int line1_y = 0;
    private int line2_x = 0;
    private int line2_y = 0;

    public HookView(Context context) {
        super(context);
    }

    public HookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!startPaint){
            return;
        }
        progress++;
        Paint mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.bg_color_main));
        mPaint.setStrokeWidth(5);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        int offsetX = getWidth() / 2 - getWidth() / 5;
        // Width sets both centre coordinates, so the drawing assumes a view about as tall as it is
        // wide.
        int offsetY = getWidth() / 2;
        int radius = getWidth() / 2 - 5;
        RectF oval = new RectF(offsetY - radius - 1, offsetY - radius - 1,
                offsetY + radius + 1, offsetY + radius + 1);
        // Sweeps counter-clockwise from 235 degrees, growing 3.6 degrees per frame; integer math
        // gives -180 at progress 50 and a full circle at 100.
        canvas.drawArc(oval, 235, -360 * progress / 100, false, mPaint);
        if (progress >= 100) {
            if (line1_x < radius / 3) {
                line1_x++;
                line1_y++;
            }
            canvas.drawLine(offsetX, offsetY, offsetX + line1_x, offsetY
                    + line1_y, mPaint);
            // When the first stroke reaches radius / 3, the second stroke starts at its end and
            // line1_x is bumped past the limit, so this branch runs once.
            if (line1_x == radius / 3) {
                line2_x = line1_x;
                line2_y = line1_y;
                line1_x++;
                line1_y++;
            }
            if (line1_x >= radius / 3) {
                if (line2_x <= radius) {
                    line2_x++;
                    line2_y--;
                }
            }
            canvas.drawLine(offsetX + line1_x - 1, offsetY + line1_y, offsetX
                    + line2_x, offsetY + line2_y, mPaint);
            // With width 100, radius is 45: the first stroke stops 16 px down-right of its start
            // and the second ends once line2_x passes 45.
            if (line2_x > radius){
                startPaint = false;
                mListener.onHookComplete();
                return;
            }
        }

        postInvalidateDelayed(10);
    }

    public interface OnHookCompleteListener {
        void onHookComplete();
    }

    public void setOnHookCompleteListener(OnHookCompleteListener listener) {
        mListener = listener;
    }

    /**
     * Calling this again mid-animation restarts it from an empty circle.
     */
    public void start() {
        progress = 0;
        line1_x = 0;
        line1_y = 0;
        line2_x = 0;
        line2_y = 0;
        startPaint = true;
        this.postInvalidate();
    }
}
