/*
 * Draws a scale of ticks around a fixed middle mark and moves the scale with a horizontal drag.
 * The fractional tick count in position links touch and drawing. initViewParam sets the range and
 * the starting tick, onTouchEvent moves position and snaps it to a tick, and onDraw draws only the
 * ticks near the middle. The listener gets the value of the nearest tick each time that tick
 * changes.
 */
package com.fennobex.comm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal ruler picker. Each small tick is a tenth of the span value, every fifth tick is
 * longer and every tenth carries its value; dragging moves the ruler under the middle mark and
 * reports the value there.
 */
public class DecimalScaleRulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int itemSpacing = 30;
    private int maxLineHeight = 100;
    private int middleLineHeight = 70;
    private int minLineHeight = 40;
    private int textMarginTop = 40;
    private float minValue;
    private float perValue = 0.1f;
    /**
     * Number of ticks between minimum and maximum; position stays between 0 and this.
     */
    private int totalTicks;
    /** Ticks from the minimum to the value under the middle mark. */
    private float position;
    private float lastX;
    private OnValueChangeListener listener;

    public DecimalScaleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(0xffc9c9c9);
        textPaint.setColor(0xff666666);
        textPaint.setTextSize(40);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sizes in pixels: tick distance, heights of the long, middle and short ticks, the gap above
     * the numbers and their text size.
     */
    public void setParam(int itemSpacing, int maxLineHeight, int middleLineHeight, int minLineHeight,
                         int textMarginTop, int textSize) {
        this.itemSpacing = itemSpacing;
        this.maxLineHeight = maxLineHeight;
        this.middleLineHeight = middleLineHeight;
        this.minLineHeight = minLineHeight;
        this.textMarginTop = textMarginTop;
        textPaint.setTextSize(textSize);
        invalidate();
    }

    public void initViewParam(float defaultValue, float minValue, float maxValue, int spanValue) {
        this.minValue = minValue;
        // Example: min 30, max 200 and span 1 give perValue 0.1 and totalTicks 1700, and a default
        // of 60.5 gives position 305.
        perValue = spanValue / 10f;
        totalTicks = Math.round((maxValue - minValue) / perValue);
        // A default outside the range is clamped to the nearest end.
        position = Math.max(0, Math.min(totalTicks, Math.round((defaultValue - minValue) / perValue)));
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private float valueAt(int tick) {
        // Rounds to one decimal to drop float error, so tick 305 above reads 60.5.
        return Math.round((minValue + tick * perValue) * 10) / 10f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int oldTick = Math.round(position);
                // Dragging left brings higher values under the mark; with itemSpacing 30, a 45 px
                // move left adds 1.5 ticks.
                position = Math.max(0, Math.min(totalTicks, position + (lastX - event.getX()) / itemSpacing));
                lastX = event.getX();
                if (Math.round(position) != oldTick && listener != null) {
                    listener.onValueChange(valueAt(Math.round(position)));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest tick, which is the tick last reported during the drag, if
                // any was reported.
                position = Math.round(position);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        // Ticks further than half the width plus one tick from position are skipped. Width 600 and
        // spacing 30 give 11, so position 305.4 draws ticks 294 to 317.
        int halfTicks = (int) (center / itemSpacing) + 1;
        int first = Math.max(0, (int) position - halfTicks);
        int last = Math.min(totalTicks, (int) position + halfTicks + 1);
        for (int tick = first; tick <= last; tick++) {
            float x = center + (tick - position) * itemSpacing;
            // Tick indexes count from the minimum, so labels fall on the minimum plus multiples of
            // the span.
            int height = tick % 10 == 0 ? maxLineHeight : tick % 5 == 0 ? middleLineHeight : minLineHeight;
            canvas.drawLine(x, 0, x, height, linePaint);
            if (tick % 10 == 0) {
                float value = valueAt(tick);
                // Whole values print without ".0".
                String text = value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
                // ascent is negative, so half of its size is added below the gap.
                canvas.drawText(text, x, maxLineHeight + textMarginTop - textPaint.ascent() / 2, textPaint);
            }
        }
        // The paint is shared with the ticks, so it is switched for the mark and reset afterwards
        // to keep the next frame's ticks unchanged.
        linePaint.setColor(0xff68d159);
        linePaint.setStrokeWidth(6);
        canvas.drawLine(center, 0, center, maxLineHeight + 10, linePaint);
        linePaint.setColor(0xffc9c9c9);
        linePaint.setStrokeWidth(2);
    }
}
