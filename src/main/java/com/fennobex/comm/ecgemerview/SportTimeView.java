/*
 * Draws the remaining time as a two-digit number with a smaller grey "s" after it, on top of
 * whatever PanPercentView draws. setLeftTime stores the seconds, requests a redraw and passes the
 * elapsed share of maxTime to setPercnt.
 */
package com.fennobex.comm.ecgemerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

public class SportTimeView extends PanPercentView {

	public SportTimeView(Context context) {
		super(context);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	public SportTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	private Rect mRect = new Rect();

	/**
	 * Field initializers run before the constructor bodies, so this null is replaced by the Paint
	 * that each constructor creates.
	 */
	private Paint mPaint = null;
	/**
	 * 剩余时间
	 */
	private int leftTime = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setTextSize(getWidth() / 4);
		// A left time of 0 draws no digits, which leaves only the "s".
		String timeLeftStr = leftTime != 0 ? String.format("%02d", leftTime)
				: "";
		mPaint.setColor(0xff666666);
		mPaint.getTextBounds(timeLeftStr, 0, timeLeftStr.length(), mRect);
		float textHeightTransition = (float) (getHeight() / 2 + 0.3d
				* mRect.height());
		float textMargin = (float) (getWidth() / 2 - 0.8d * mRect.width());
		canvas.drawText(timeLeftStr, textMargin, textHeightTransition, mPaint);
		mPaint.setTextSize(getWidth() / 6);
		mPaint.setColor(0xff999999);
		mPaint.getTextBounds("s", 0, 1, mRect);
		float timetextMargin = getWidth() / 2 + 1 * mRect.width();
		canvas.drawText("s", timetextMargin, textHeightTransition, mPaint);
	}

	/**
	 * 设置剩余的运动时间
	 * 
	 */
	public void setLeftTime(int leftTime, int maxTime) {
		this.leftTime = leftTime;
		invalidate();
		// Elapsed percent uses integer division, so leftTime 15 of 60 gives 100 - 25 = 75. A
		// maxTime of 0 throws ArithmeticException.
		int percent = 100 - (leftTime * 100) / maxTime;
		setPercnt(percent);
	}
}
