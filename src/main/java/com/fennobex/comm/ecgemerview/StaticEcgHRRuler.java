/*
 * Draws a horizontal heart-rate scale that maps minhr to maxhr beats per minute onto the view
 * width. It shows five coloured bands split at 50, 60, 100 and 120, a label in each band, numbers
 * under the splits, and a two-circle marker with the current value. setHeartRate stores the value
 * and requests a redraw. Every x position comes from the pixels-per-beat factor rate, which is
 * computed in onDraw.
 */
package com.fennobex.comm.ecgemerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fennobex.R;

public class StaticEcgHRRuler extends View {

	public StaticEcgHRRuler(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public StaticEcgHRRuler(Context context) {
		super(context);
		mContext = context;
	}

	private Context mContext;

	private float maxhr = 150;
	private float minhr = 20;
	/**
	 * Pixels per beat. A value of 0 means it has not been computed yet. The first onDraw sets it
	 * and it is then kept, so later width changes do not rescale the drawing.
	 */
	private float rate = 0;

	private Paint mPaint = new Paint();

	private int heartrate = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		// Text size is half the height, capped at 29. A height of 40 gives 20 and a height of 80
		// gives 29.
		int textSize = (int) (getHeight() * 0.5);
		if (textSize > 29) { // 字体大小最大为 29
			textSize = 29;
		}
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(textSize);
		Rect rect = new Rect();

		// White strip over the bottom quarter of the view, from 0.75 to 1.0 of the height, behind
		// the bands and the tick numbers.
		rect.left = 0;
		rect.right = getWidth();
		rect.top = (int) (getHeight() * 0.75);
		rect.bottom = getHeight();
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(rect, mPaint);

		mPaint.getTextBounds("50", 0, 1, rect);

		if (rate == 0) {
			// A width of 650 over the 130-beat span gives 5 px per beat, so 50 bpm sits at x = (50
			// - 20) * 5 = 150.
			rate = getWidth() / (maxhr - minhr);
		}

		// Bands run from 0.75 to 0.85 of the height. Each band starts at the right edge of the
		// previous one, and the last band reaches the full width.
		RectF mRectF = new RectF(0, (int) (getHeight() * 0.75), (50 - minhr)
				* rate, (float) (getHeight() * 0.85));
		mPaint.setColor(0xFFEF734A);
		int refheight = getHeight() / 10;

		canvas.drawRect(mRectF, mPaint);
		mRectF.left = mRectF.right;
		mRectF.right = (60 - minhr) * rate;
		mPaint.setColor(0xFFFFAD5A);
		canvas.drawRect(mRectF, mPaint);
		mRectF.left = mRectF.right;
		mRectF.right = (100 - minhr) * rate;
		mPaint.setColor(0xFF42BDCE);
		canvas.drawRect(mRectF, mPaint);
		mRectF.left = (100 - minhr) * rate;
		mRectF.right = (120 - minhr) * rate;
		mPaint.setColor(0xFFFFAD5A);
		canvas.drawRect(mRectF, mPaint);
		mRectF.left = mRectF.right;
		mRectF.right = getWidth();
		mPaint.setColor(0xFFEF734A);
		canvas.drawRect(mRectF, mPaint);

		mPaint.setColor(Color.WHITE);
		if (mContext != null) {
			String hr = mContext.getString(R.string.ecg_hr_slowlist);
			mPaint.getTextBounds(hr, 0, hr.length(), rect);
			// The baseline is the band's vertical middle pushed down by 0.3 of the text height so
			// the glyphs look centred. Each label is centred on its band's midpoint by subtracting
			// half its measured width.
			double Ycord = mRectF.top + mRectF.height() / 2f;
			Ycord += 0.3 * rect.height();
			float xcord = (35 - minhr) * rate - mPaint.measureText(hr) / 2;
			canvas.drawText(hr, xcord, (int) Ycord, mPaint);

			hr = getContext().getString(R.string.ecg_hr_slow);
			xcord = (55 - minhr) * rate - mPaint.measureText(hr) / 2;
			canvas.drawText(hr, xcord, (int) Ycord, mPaint);

			hr = getContext().getString(R.string.ecg_hr_normal);
			xcord = (80 - minhr) * rate - mPaint.measureText(hr) / 2;
			canvas.drawText(hr, xcord, (int) Ycord, mPaint);

			hr = getContext().getString(R.string.ecg_hr_fast);
			xcord = (110 - minhr) * rate - mPaint.measureText(hr) / 2;
			canvas.drawText(hr, xcord, (int) Ycord, mPaint);

			hr = getContext().getString(R.string.ecg_hr_faster);
			xcord = (140 - minhr) * rate - mPaint.measureText(hr) / 2;
			canvas.drawText(hr, xcord, (int) Ycord, mPaint);
		}

		mPaint.getTextBounds("50", 0, 2, rect);
		int hrLocation_Y = (int) (mRectF.bottom + rect.height());
		mPaint.setColor(0xFFEF734A);
		canvas.drawText("50",
				(50 - minhr) * rate - mPaint.measureText("50") / 2,
				hrLocation_Y, mPaint);
		mPaint.setColor(0xFFFFCF9E);
		canvas.drawText("60",
				(60 - minhr) * rate - mPaint.measureText("60") / 2,
				hrLocation_Y, mPaint);

		mPaint.setColor(0xFF42BDCE);
		canvas.drawText("100",
				(100 - minhr) * rate - mPaint.measureText("100") / 2,
				hrLocation_Y, mPaint);

		mPaint.setColor(0xFFFFAD5A);
		canvas.drawText("120",
				(120 - minhr) * rate - mPaint.measureText("120") / 2,
				hrLocation_Y, mPaint);

		int refcircleR = getHeight() / 6;
		mPaint.setColor(0x557FC8B7);

		refcircleR = (int) (refcircleR * 1.3);
		// With the default heartrate of 0 this is negative, (0 - 20) * rate, so the marker lies
		// left of the view until setHeartRate is called.
		int rateref = (int) ((heartrate - minhr) * rate);

		// The centre is placed so the circle's bottom reaches height/20 below the band top. For
		// height 120, the radius is 26, the centre is at 90 - 26 + 6 = 70 and the bottom is at 96.
		// The second circle is 1.1 times larger (28) and is drawn over the first.
		canvas.drawCircle(rateref,
				(int) (mRectF.top - refcircleR + (getHeight() / 20)),
				refcircleR, mPaint);
		refcircleR = (int) (refcircleR * 1.1);
		canvas.drawCircle(rateref,
				(int) (mRectF.top - refcircleR + (getHeight() / 20)),
				refcircleR, mPaint);

		mPaint.setTextSize(getHeight() / 15);
		String str = "" + heartrate;
		mPaint.setColor(Color.WHITE);
		mPaint.getTextBounds(str, 0, str.length(), rect);
		// The value ends 1% of the width left of the marker and "BMP" starts 1% right of it, both
		// one text height above the outer circle's centre.
		float xpos = (float) (rateref - rect.width() - 0.01 * getWidth());
		int ypos = (int) (mRectF.top - refcircleR + (getHeight() / 20))
				- rect.height();
		canvas.drawText(str, xpos, ypos, mPaint);

		mPaint.setTextSize(getHeight() / 20);
		xpos = (float) (rateref + 0.01 * getWidth());
		canvas.drawText("BMP", xpos, ypos, mPaint);

		str = "静息息率";
		mPaint.getTextBounds(str, 0, str.length(), rect);
		xpos = rateref - rect.width() / 2;
		ypos = (int) (mRectF.top - refcircleR + (getHeight() / 20))
				+ rect.height();
		canvas.drawText(str, xpos, ypos, mPaint);
	}

	/**
	 * 设置心率值
	 */
	public void setHeartRate(int heartRate) {
		heartrate = heartRate;
		invalidate();
	}
}
