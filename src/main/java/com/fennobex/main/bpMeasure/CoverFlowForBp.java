/*
 * Gallery subclass that draws its middle child last, on top, and while static transformations run
 * shows the selected item's text at size 25 and every other item at 14, using the same colour for
 * both. Rotation angle, zoom, alpha and circle settings are only stored and handed back through
 * their accessors here, and the content centre is recomputed into a field on each resize.
 */
package com.fennobex.main.bpMeasure;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.TextView;

public class CoverFlowForBp extends Gallery {

	public static final String TAG = "bsbuddy-CoverFlow";

	private int mMaxRotationAngle = 50;
	private int mMaxZoom = 200;
	private int mCoveflowCenter;
	private boolean mAlphaMode = true;
	private boolean mCircleMode = false;

	public static final int mUnselColor = Color.parseColor("#ffffff");
	public static final int mSelColor =Color.parseColor("#ffffff");

	private View mOldSelectView = null;

	public CoverFlowForBp(final Context context) {
		super(context);
	}

	public CoverFlowForBp(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public CoverFlowForBp(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	private int getCenterOfCoverflow() {
		// Midpoint of the content area in view coordinates; e.g. width 400 with 20 padding on each
		// side gives (400 - 40) / 2 + 20 = 200.
		return (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight()) / 2 + this.getPaddingLeft();
	}

	/*** item孩子的中心 */
	public static int getCenterOfView(final View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	public boolean getAlphaMode() {
		return this.mAlphaMode;
	}

	@Override
	protected int getChildDrawingOrder(final int childCount, final int i) {
		// Children before the middle index draw in order and the rest in reverse, so the middle
		// one draws last and lands on top; with 5 children, i = 0..4 maps to 0, 1, 4, 3, 2.
		final int selectedItem = childCount / 2;
		if (i < selectedItem) {
			return i;
		} else {
			return childCount - i - 1 + selectedItem;
		}
	}

	// Highlights the selected item's text and resets the others.
	@Override
	protected boolean getChildStaticTransformation(final View child, final Transformation t) {
		// Every child passed in is cast to TextView, so the adapter must supply TextViews or this
		// throws ClassCastException.
		if (this.getSelectedView() != child) {
			((TextView) child).setTextColor(mUnselColor);
			((TextView) child).setTextSize(14);
		}

		if (null != this.getSelectedView()) {
			// The previously selected view is reset first, so when the selection moves only the
			// new one keeps the size of 25.
			if (null != this.mOldSelectView) {
				
				((TextView) this.mOldSelectView).setTextColor(mUnselColor);
				((TextView) this.mOldSelectView).setTextSize(14);
			}
			this.mOldSelectView = this.getSelectedView();
			((TextView) this.getSelectedView()).setTextColor(mSelColor);
			((TextView) this.getSelectedView()).setTextSize(25);
		}
		return super.getChildStaticTransformation(child, t);
	}

	public boolean getCircleMode() {
		return this.mCircleMode;
	}

	public int getMaxRotationAngle() {
		return this.mMaxRotationAngle;
	}

	public int getMaxZoom() {
		return this.mMaxZoom;
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		this.mCoveflowCenter = this.getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setAlphaMode(final boolean isAlpha) {
		this.mAlphaMode = isAlpha;
	}

	public void setAngle(final int maxRotationAngle) {
		this.mMaxRotationAngle = maxRotationAngle;
	}

	public void setCircleMode(final boolean isCircle) {
		this.mCircleMode = isCircle;
	}

	public void setMaxRotationAngle(final int maxRotationAngle) {
		this.mMaxRotationAngle = maxRotationAngle;
	}

	public void setMaxZoom(final int maxZoom) {
		this.mMaxZoom = maxZoom;
	}

	public void setMyStaticTransformationsEnabled(final boolean enabled) {
		// Exposes the protected Gallery switch; the framework calls getChildStaticTransformation
		// only while it is on.
		this.setStaticTransformationsEnabled(enabled);
	}

	public void setZoom(final int zoom) {
		this.mMaxZoom = zoom;
	}

}
