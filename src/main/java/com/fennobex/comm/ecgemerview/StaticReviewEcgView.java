/*
 * Shows a stored ECG recording as a scrollable, non-live strip on a millimetre grid. The caller
 * hands in a sample array through setDispData, which rescales each sample in place to a screen y
 * value and records the highest and lowest heart rate and where they occur. Each onDraw paints the
 * grid, recomputes how many samples fit across the width, and then draws a window of samples
 * starting at drawindex. Horizontal scroll gestures move drawindex in steps of 20 samples, and
 * seekTo jumps to a percentage of the recording.
 */
package com.fennobex.comm.ecgemerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.fennobex.comm.ecgdata.EcgWaveController;

public class StaticReviewEcgView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener {

	private EcgWaveController	mController;

	/**
	 * Samples already converted to y coordinates by setDispData; the ECG trace, the sport trace
	 * and the markers are all drawn from this array.
	 */
	public EcgDispData[]										mDrawBuf;

	private Bitmap					mBitmap;
	
	/**
	 * Index of the first sample drawn. onScroll and seekTo only clamp it at 0; drawEcgData clamps
	 * the upper end when it draws.
	 */
	private int										drawindex	= 0;
	private Paint mPaint = new Paint();
	/**
	 * Number of segments that fit across the view. It is 0 until createBgBitmap first runs, so
	 * nothing is drawn before then.
	 */
	private int DRAW_COUNT;
	private float x1,x2;
	private int foundheartx,foundhearty;
	private String	TAG				= StaticReviewEcgView.class.getName();
	private EcgConfigureManager				mEcgInfoManager	= new EcgConfigureManager();
	private int gridcolor,bgcolor,ecgcolor;
	
	public StaticReviewEcgView(Context context) {
		super(context);
		ini(context);
	}

	public StaticReviewEcgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ini(context);
	}

	private GestureDetector mGestureDetector;

	private void ini(Context context) {
		mPaint.setAntiAlias(true);
		mController = new EcgWaveController(context);
		iniColor();
		mGestureDetector = new GestureDetector(getContext(), this);
		setOnTouchListener(this);
	}

	/**
	 * Background style 1, 2 or 3 selects its matching palette, and any other value falls back to
	 * STYLE1.
	 */
	private void iniColor() {
		switch (mEcgInfoManager.getEcgBGStyle()) {
		case 1:
			bgcolor=EcgConfigureManager.EcgBgStyle.STYLE1.bgcolor;
			gridcolor=EcgConfigureManager.EcgBgStyle.STYLE1.gridclolr;
			ecgcolor=EcgConfigureManager.EcgBgStyle.STYLE1.ecgcolor;
			break;
		case 2:
			bgcolor=EcgConfigureManager.EcgBgStyle.STYLE2.bgcolor;
			gridcolor=EcgConfigureManager.EcgBgStyle.STYLE2.gridclolr;
			ecgcolor=EcgConfigureManager.EcgBgStyle.STYLE2.ecgcolor;
			break;
		case 3:
			bgcolor=EcgConfigureManager.EcgBgStyle.STYLE3.bgcolor;
			gridcolor=EcgConfigureManager.EcgBgStyle.STYLE3.gridclolr;
			ecgcolor=EcgConfigureManager.EcgBgStyle.STYLE3.ecgcolor;
			break;
		default:
			bgcolor=EcgConfigureManager.EcgBgStyle.STYLE1.bgcolor;
			gridcolor=EcgConfigureManager.EcgBgStyle.STYLE1.gridclolr;
			ecgcolor=EcgConfigureManager.EcgBgStyle.STYLE1.ecgcolor;
			break;
		}
	}

	/**
	 * Stroke width is width/50, kept between 2 and 3: a 1080 px view gives 21, capped to 3, and a
	 * 90 px view gives 1, raised to 2.
	 */
	private void iniData() {
		int w;
		w = getWidth() / 50;
		if (w > 3) {
			w = 3;
		} else if (w < 2) {
			w = 2;
		}
		mPaint.setStrokeWidth(w);
		mController.setSurviewInfo(getWidth(), getHeight());
	}

	public void createBgBitmap(Canvas canvas) {
		int height = getHeight();
		int width = getWidth();
		iniData();
		float row;
		float col;

		if (height <= 0) {
			return;
		}

		// Each sample advances x by getPointPerPx, so dividing the width by it gives how many
		// samples fill one screen.
		DRAW_COUNT = (int) (getWidth() / mController.getPointPerPx());
		mController.setSurviewInfo(width, height);

		Paint paint = new Paint();

		canvas.drawColor(bgcolor);

		// The 1 mm lines use a variant of gridcolor built by this arithmetic. The 5 mm lines are
		// drawn afterwards in the full gridcolor so they sit on top.
		paint.setColor((gridcolor%0xFF000000)+0x55000000);
		for (row = 0; row <= height; row += mController.getPxOfmm()) {
			canvas.drawLine(0, row, width, row, paint);
		}
		for (col = 0; col <= width; col += mController.getPxOfmm()) {
			canvas.drawLine(col, 0, col, height, paint);
		}

		paint.setColor((gridcolor));
		for (row = 0; row <= height; row += mController.getPxOf5mm()) {
			canvas.drawLine(0, row, width, row, paint);
		}
		for (col = 0; col <= width; col += mController.getPxOf5mm()) {
			canvas.drawLine(col, 0, col, height, paint);
		}
		paint.setAntiAlias(true);
	}
	/**
	 * Paints the same grid as createBgBitmap but leaves the stroke width and DRAW_COUNT unchanged.
	 */
	public void drawBg(Canvas canvas) {
		int height = getHeight();
		int width = getWidth();
		float row;
		float col;

		if (height <= 0) {
			return;
		}


		mController.setSurviewInfo(width, height);

		Paint paint = new Paint();

		canvas.drawColor(bgcolor);

		paint.setColor((gridcolor%0xFF000000)+0x55000000);
		for (row = 0; row <= height; row += mController.getPxOfmm()) {
			canvas.drawLine(0, row, width, row, paint);
		}
		for (col = 0; col <= width; col += mController.getPxOfmm()) {
			canvas.drawLine(col, 0, col, height, paint);
		}

		paint.setColor((gridcolor));
		for (row = 0; row <= height; row += mController.getPxOf5mm()) {
			canvas.drawLine(0, row, width, row, paint);
		}
		for (col = 0; col <= width; col += mController.getPxOf5mm()) {
			canvas.drawLine(col, 0, col, height, paint);
		}
		paint.setAntiAlias(true);
	}
	private int maxpos=0,minpos=0;
	private int maxhr=0,minhr=0;
	private boolean showEcg=true;
	private boolean showSport=true;
	public void setShowEcg(boolean showEcg) {
		this.showEcg = showEcg;
	}
	public void setShowSport(boolean showSport) {
		this.showSport = showSport;
	}
	public void drawEcgData(Canvas canvas) {
		int off;
		
		if(mDrawBuf == null){
			return;
		}
		x1 = 0;
		x2=x1+mController.getPointPerPx();
		
		//防止溢出,下标加个检查
		if ((drawindex+DRAW_COUNT)>=mDrawBuf.length) {
			drawindex = mDrawBuf.length-DRAW_COUNT-1;
		}
		if (drawindex < 0) {
			drawindex = 0;
		}
		off = drawindex;
		mPaint.setColor(ecgcolor);
		foundheartx=-1;
		if (mDrawBuf.length == 0) return;
		// Each pass draws one segment from sample off to off+1, so the loop also stops one sample
		// before the array end.
		for (int i = 0; i < DRAW_COUNT && off + 1 < mDrawBuf.length; i++) {
			if (showEcg) {
				mPaint.setColor(ecgcolor);
				canvas.drawLine(x1, mDrawBuf[off].data, x2, mDrawBuf[off + 1].data, mPaint);
			}
			if (showSport) {
				mPaint.setColor(0xFFF19F01);
				canvas.drawLine(x1, mDrawBuf[off].sport, x2, mDrawBuf[off+1].sport, mPaint);
			}

			// A detected beat gets a red tick 10 px above and below its sample. A reconnect gets a
			// red line over the full height.
			if (mDrawBuf[off].foundheart) {
				mPaint.setColor(0xFFFF0000);
				canvas.drawLine(x1, mDrawBuf[off].data-10, x1, mDrawBuf[off].data+10, mPaint);				
			}
			if (mDrawBuf[off].reconnect) {
				mPaint.setColor(0xFFFF0000);
				canvas.drawLine(x1, 0, x1, getHeight(), mPaint);
			}
			x1+=mController.getPointPerPx();
			x2=x1+mController.getPointPerPx();
			off++;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		// Must come before drawEcgData, because it sets the DRAW_COUNT and controller size that
		// drawEcgData uses.
		createBgBitmap(canvas);
		drawEcgData(canvas);
	}

	public int getMaxHrIndexPercent(){
		// Integer percentage position of the highest rate, for example sample 250 of 1000 gives
		// 25.
		if (mDrawBuf.length != 0) return maxpos*100/mDrawBuf.length;else return 0;
	}
	public int getMinHrIndexPercent(){
		if (mDrawBuf.length != 0) return minpos*100/mDrawBuf.length;else return 0;
	}
	public int getMaxHr(){
		return maxhr;
	}	
	public int getMinHr(){
		return minhr;
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}


	@Override
	public void onLongPress(MotionEvent e) {
		
	}





	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// A positive distanceX, meaning the finger moves left, advances the strip by 20 samples.
		if (distanceX > 0) {
			drawindex += 20;

		} else {
			drawindex -= 20;
		}
		if (drawindex < 0) {
			drawindex = 0;
		}
		invalidate();
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	
	public void seekTo(int seek) {	
		// Maps 0 to 100 onto an index, so 50 on 1000 samples gives 500. drawEcgData later pulls
		// back values near the end.
		drawindex=mDrawBuf.length*seek/100;
		invalidate();
	}
	public void setDispData(EcgDispData[] mData) {
		// minhr starts at 500 so the first nonzero rate replaces it. Zero rates are skipped for
		// the minimum but count for the maximum. Because the comparisons are inclusive, the last
		// of equal rates sets the position.
		minhr=500;maxhr=0;
		int i = 0;
		mDrawBuf = mData;
		for (EcgDispData a : mDrawBuf) {
			// The elements are changed in place, so the same array passed a second time is scaled
			// and offset again.
			a.data = (short) (a.data * mController.getHeartRate());
			a.data += mController.getMaxPosition();
			if (minhr >= a.heartrate && a.heartrate != 0) {
				minhr = a.heartrate;minpos=i;
			}
			if (maxhr <= a.heartrate) {
				maxhr = a.heartrate;maxpos=i;
			}
			i++;
		}	
		drawindex = 0;
		invalidate();
	}

}
