/*
 * Time-picker Gallery in which the selected item is drawn as large text in the main theme color,
 * while every other item is drawn as smaller grey text. Drawing order is changed so the middle
 * child is drawn last. The rotation, zoom, alpha and circle settings are only stored and read back
 * through their getters and setters.
 */
package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennobex.R;

public class CoverFlowForTimeSet extends Gallery {
	
	public static final String TAG = "bsbuddy-CoverFlow";
	
	private int mMaxRotationAngle = 50;

	private int mMaxZoom = 200;

	private int mCoveflowCenter;

	private boolean mAlphaMode = true;

	private boolean mCircleMode = false;

	private Context context;

	public int  mSelColor;
	
	public static final int mUnselColor = Color.parseColor("#333333");
	
	private View mOldSelectView = null;

	private void initData(Context context){
		this.context = context;
		// Resolved from the theme resource at construction, so every constructor has to call
		// initData.
		mSelColor = ContextCompat.getColor(context, R.color.bg_color_main);
	}
	
	public CoverFlowForTimeSet(Context context) {
		super(context);
		initData(context);
	}

	public CoverFlowForTimeSet(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);

	}

	public CoverFlowForTimeSet(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private int getCenterOfCoverflow() {
		// Example: width 300, left padding 10 and right padding 20 give (300 - 30) / 2 + 10 = 145.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
	}

	public static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	public boolean getAlphaMode() {
		return mAlphaMode;
	}

	// 前半部分按顺序绘制，后半部分倒序绘制，使中间的子视图最后绘制
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Example: with 5 children, mCurrentChild is 2 and drawing positions 0 to 4 map to
		// children 0, 1, 4, 3, 2, so the centre child is drawn last.
		int mCurrentChild = childCount / 2;
		if (i < mCurrentChild) {
			return i;
		}
		return childCount - i - 1 + mCurrentChild;
	}
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		if(getSelectedView()!=child){
			// Every child is cast to TextView, so the adapter must supply TextViews.
			TextView textView = (TextView) child;
			textView.setTextColor(mUnselColor);
			textView.setTextSize(20f);
		}
		if(getSelectedView()!=null){
			// The previously selected view is reset to grey and size 20 first, so only the current
			// selection stays enlarged.
			if(mOldSelectView!=null){
				TextView textView = (TextView) mOldSelectView;
				textView.setTextColor(mUnselColor);
				textView.setTextSize(20f);
			}
			mOldSelectView = getSelectedView();
			TextView textView = (TextView) getSelectedView();
			textView.setTextColor(mSelColor);
			textView.setTextSize(30f);
		}
		return super.getChildStaticTransformation(child, t);

	}

	public boolean getCircleMode() {
		return mCircleMode;
	}

	public int getMaxRotationAngle() {
		return mMaxRotationAngle;
	}

	public int getMaxZoom() {
		return mMaxZoom;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setAlphaMode(boolean isAlphaMode) {
		mAlphaMode = isAlphaMode;
	}

	public void setAngle(int i) {
		mMaxRotationAngle = i;
	}

	public void setCircleMode(boolean isCircle) {
		mCircleMode = isCircle;
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}

	public void setMaxZoom(int maxZoom) {
		mMaxZoom = maxZoom;
	}

	public void setMyStaticTransformationsEnabled(boolean aMe) {
		// Wraps the protected setStaticTransformationsEnabled so that other code can turn it on or
		// off.
		setStaticTransformationsEnabled(aMe);
	}

	public void setZoom(int i) {
		mMaxZoom = i;
	}

}
