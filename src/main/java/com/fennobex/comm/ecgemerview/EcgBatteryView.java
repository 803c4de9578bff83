/*
 * Draws a battery icon: a green outlined body, a terminal nub on the right and an inner green bar
 * whose length follows HeartBluetoothInfo.device_battery. A Handler posts to itself once a second
 * to redraw the icon and to hide it while no device is connected. The attach and detach hooks
 * restart and stop that loop.
 */
package com.fennobex.comm.ecgemerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fennobex.comm.log.LOG;
import com.fennobex.model.comm.blutooth.HeartBluetoothInfo;

/**
 * ECG电池电量小图标
 */
public class EcgBatteryView extends ImageView {

    private Rect mRect = new Rect();
    private Paint mPaint = new Paint();
    private String TAG = EcgBatteryView.class.getName();
    private int BATTERY_COLOR = 0xff4AC036;

    public EcgBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initialisers run before this body, so mHandler already exists; the loop can start
        // before the view is attached.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Paints over whatever super.onDraw drew, so any image set on this ImageView stays hidden.
        canvas.drawColor(Color.WHITE);

        mPaint.setColor(BATTERY_COLOR);

        mRect.left = getPaddingLeft();
        mRect.top = getPaddingTop();

        mRect.bottom = getHeight() - getPaddingBottom();
        // Stops width/30 short of the right edge to leave room for the nub; e.g. width 300 with no
        // padding gives a body ending at 290 and a nub from 291 to 300.
        mRect.right = getWidth() - getPaddingLeft() - getWidth() / 30;

        canvas.drawRect(mRect, mPaint);

        // Border thickness; with width 300 it is 7, so the white rectangle leaves a 7-pixel green
        // outline.
        int brods = getWidth() / 40;

        mPaint.setColor(Color.WHITE);

        mRect.left = getPaddingLeft() + brods;
        mRect.top = getPaddingTop() + brods;

        mRect.bottom = getHeight() - getPaddingBottom() - brods;
        mRect.right = getWidth() - getPaddingLeft()
                - getWidth() / 30 - brods;

        canvas.drawRect(mRect, mPaint);

        mPaint.setColor(BATTERY_COLOR);

        mRect.left = getWidth() - getPaddingLeft() - getWidth() / 30
                + 1;
        // The nub is vertically centred and 2*height/7 tall, e.g. 25 to 45 for height 70.
        mRect.top = getHeight() / 2 - getHeight() / 7;
        mRect.bottom = getHeight() / 2 + getHeight() / 7;
        mRect.right = getWidth() - getPaddingRight();

        canvas.drawRect(mRect, mPaint);

        // Fill fraction is (10 - device_battery)/10, clamped to 0..1: device_battery 3 gives 0.7,
        // 10 or more gives an empty bar, and a negative value gives a full bar.
        double dd = (10 - HeartBluetoothInfo.device_battery)
                / (double) 10;

        float percent = (float) dd;

        LOG.D(TAG, "电量:" + HeartBluetoothInfo.device_battery);

        if (percent < 0)
            percent = 0;
        if (percent >= 1)
            percent = 1;

        mRect.left = getPaddingLeft() + brods * 2;
        mRect.top = getPaddingTop() + brods * 2;

        mRect.bottom = getHeight() - getPaddingBottom()
                - brods * 2;
        // Usable length subtracts width/10 and four borders; width 300, no padding, fraction 0.7
        // gives (300-30-28)*0.7 = 169, starting at x 14.
        mRect.right = (int) (mRect.left
                + (getWidth() - getPaddingLeft()
                - getPaddingRight() - getWidth() / 10 - brods * 4) * percent);

        canvas.drawRect(mRect, mPaint);

    }

    Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {

            EcgBatteryView.this.invalidate();
            // Re-posts itself, giving one redraw and visibility check per second.
            mHandler.sendEmptyMessageDelayed(0, 1000);

            if (HeartBluetoothInfo.device_connected != 1) {
                setVisibility(View.INVISIBLE);
            } else {
                setVisibility(View.VISIBLE);
            }

        }

    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removes any pending message first, so attaching does not start a second loop beside the
        // one posted by the constructor.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    public EcgBatteryView(Context context) {
        super(context);
        mHandler.sendEmptyMessage(0);
    }

}
