/*
 * Draws a connection dot as two concentric circles: translucent red while
 * HeartBluetoothInfo.device_connected is not 1, and green while it is 1. A Handler redraws the dot
 * once a second, so the colours follow the flag with up to a second's delay. Attaching restarts
 * that loop and detaching stops it.
 */
package com.fennobex.comm.ecgemerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fennobex.model.comm.blutooth.HeartBluetoothInfo;

/**
 * 心电连接状态指示器
 */
public class EcgConnectView extends ImageView {

    private Rect mRect = new Rect();
    private Paint mPaint = new Paint();
    private String TAG = EcgConnectView.class.getName();

    /**
     * mHandler is set by its field initialiser before this line runs, so posting here works even
     * before the view is attached.
     */
    public EcgConnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);

        // Both radii come from the width only: the outer is width/2 and the inner is 70% of it,
        // halved in integers first. E.g. width 41 gives centre x 20, outer radius 20 and inner 14;
        // a height smaller than the width clips the circles.
        if (HeartBluetoothInfo.device_connected != 1)// 断开连接
        {
            //外圈颜色
            mPaint.setColor(0x66AA0000);
            //圆心x 圆心y 半径 画笔
            canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2,mPaint);
            //内圈颜色
            mPaint.setColor(0x55AA0000);
            //圆心x 圆心y 半径 画笔
            canvas.drawCircle(getWidth()/2, getHeight()/2, (float) (getWidth()/2*0.7),mPaint);
        } else {// 已经连接
            //外圈颜色
            mPaint.setColor(0xffD2F1CF);
            //圆心x 圆心y 半径 画笔
            canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2,mPaint);
            //内圈颜色
            mPaint.setColor(0xff6ECF5E);
            //圆心x 圆心y 半径 画笔
            canvas.drawCircle(getWidth()/2, getHeight()/2, (float) (getWidth()/2*0.7),mPaint);
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            EcgConnectView.this.invalidate();
            // Reposts while attached; the message is removed when the view is detached.
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops any pending message, so the constructor's post and this one don't run as two
        // loops.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    /**
     * Same early start of the redraw loop as the two-argument constructor.
     */
    public EcgConnectView(Context context) {
        super(context);
        mHandler.sendEmptyMessage(0);
    }

}
