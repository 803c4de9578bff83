/*
 * Draws a ring percentage over the PanPercentView drawing. It paints a grey disc, then a blue
 * wedge covering per percent, then a white disc at 90% of the radius so only a ring shows, and
 * finally the value as blue text. setPercent stores the value and requests a redraw.
 */
package com.fennobex.comm.ecgemerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * ecg 圆形百分比
 */
public class StaticReportHRStatisticPerView extends PanPercentView {

	private Paint mPaint = new Paint();
	private float per = 10;

	public StaticReportHRStatisticPerView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public StaticReportHRStatisticPerView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		TextView tv = new TextView(getContext());
		mPaint.setTextSize(tv.getTextSize());
		mPaint.setAntiAlias(true);

		mPaint.setColor(0xFFD4D4D4);

		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2,
				mPaint);

		RectF mRectF = new RectF(0, 0, getWidth(), getHeight());
		mPaint.setColor(0xFF48BBCB);

		// The sweep is per/100 of 360 degrees starting at -90, the top, so 25 gives a quarter turn
		// ending at three o'clock. The circles use width/2 as their radius, so they match the arc
		// only in a square view.
		canvas.drawArc(mRectF, -90, per / 100f * 360, true, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2,
				(float) (getWidth() / 2 * 0.9), mPaint);
		mPaint.setColor(0xFF48BBCB);
		// per is a float, so a value of 25 is shown as "25.0%".
		String perStr = per + "%";

		canvas.drawText(perStr, getWidth() / 2 - mPaint.measureText(perStr) / 2,
				(float) (getHeight() * 0.55), mPaint);

	}

	public void setPercent(int percent) {
		per = percent;
		invalidate();
	}

}
