/*
 * TextView that shows a breathing rate as plain text, starting at "--" until setBreathRate is
 * called.
 */
package com.fennobex.comm.ecgemerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class BreathRateView extends TextView {
	
	private Paint mPaint = new Paint();
	private int height = 0;
	private int width = 0;
	private int breathRate = 0;
	
	Rect rect = new Rect();
	
	public BreathRateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		setText("--");
	}
	
	public BreathRateView(Context context) {
		super(context);
		mPaint.setAntiAlias(true);
		setText("--");
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	//设置呼吸率
	public void setBreathRate(int rate) {
		breathRate = rate;
		// Negative rates show as 0, e.g. setBreathRate(-3) displays "0"; any other value is shown
		// as given.
		if (breathRate < 0) {
			breathRate = 0;
		}
		setText(breathRate + "");
	}

}
