/*
 * A horizontal Gallery whose children must be TextViews, recoloured so the selected item shows the
 * main background colour from resources and every other item a fixed dark grey. The recolouring
 * runs in getChildStaticTransformation, which the framework calls only after static
 * transformations are enabled through setMyStaticTransformationsEnabled. getChildDrawingOrder
 * draws the middle child last so it sits above its neighbours. The rotation, zoom, alpha and
 * circle settings are held for callers through their getters and setters.
 */
package com.fennobex.comm.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennobex.R;

public class CoverFlow extends Gallery {

    public static final String TAG = "bsbuddy-CoverFlow";

    private int mMaxRotationAngle = 50;
    private int mMaxZoom = 200;
    private int mCoveflowCenter;
    private boolean mAlphaMode = true;
    private boolean mCircleMode = false;
    /**
     * Public and writable, so a caller can replace the colour read from resources at construction.
     */
    public int mSelColor;
    public static final int mUnselColor = Color.parseColor("#333333");
    private Context context;
    /**
     * Last view coloured as selected, kept so its text can be reset to grey when the selection
     * moves.
     */
    private View mOldSelectView = null;

    public CoverFlow(Context context) {
        super(context);
        initData(context);
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public CoverFlow(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    /**
     * Horizontal centre of the padded content area; width 500 with paddings 20 and 40 gives (500 -
     * 60) / 2 + 20 = 240.
     */
    private int getCenterOfCoverflow() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
                + getPaddingLeft();
    }

    private void initData(Context context) {
        this.context = context;
        mSelColor = ContextCompat.getColor(context, R.color.bg_color_main);
    }

    public boolean getAlphaMode() {
        return mAlphaMode;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Children before the midpoint keep their order and the rest are reversed, so the middle
        // one is drawn last: with 5 children the order is 0, 1, 4, 3, 2.
        int selectedIndex = childCount / 2;
        if (i < selectedIndex) {
            return i;
        } else {
            return (childCount - 1) - (i - selectedIndex);
        }
    }

    /**
     * Built from getLeft, so the result is in the parent's coordinates.
     */
    public static int getCenterOfView(View view) {
        return view.getLeft() + view.getWidth() / 2;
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

    /**
     * Each child is cast to TextView, so any other child type throws ClassCastException here.
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        if (getSelectedView() != child) {
            ((TextView) child).setTextColor(mUnselColor);
        }
        // The previous highlight is cleared before the current selection is coloured, so only one
        // item stays highlighted after the selection changes.
        if (getSelectedView() != null) {
            if (mOldSelectView != null) {
                ((TextView) mOldSelectView).setTextColor(mUnselColor);
            }
            mOldSelectView = getSelectedView();
            ((TextView) getSelectedView()).setTextColor(mSelColor);
        }
        return super.getChildStaticTransformation(child, t);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mCoveflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setAlphaMode(boolean booleanValue) {
        this.mAlphaMode = booleanValue;
    }

    public void setCircleMode(boolean booleanValue) {
        this.mCircleMode = booleanValue;
    }

    /**
     * Sets the rotation angle, exactly as setMaxRotationAngle does.
     */
    public void setAngle(int maxZoom) {
        mMaxRotationAngle = maxZoom;
    }

    public void setMaxRotationAngle(int maxRotationAngle) {
        mMaxRotationAngle = maxRotationAngle;
    }

    public void setMaxZoom(int maxZoom) {
        mMaxZoom = maxZoom;
    }

    /**
     * setStaticTransformationsEnabled is protected, so this public method is the way to switch on
     * the recolouring above.
     */
    public void setMyStaticTransformationsEnabled(boolean enabled) {
        setStaticTransformationsEnabled(enabled);
    }

    public void setZoom(int maxZoom) {
        mMaxZoom = maxZoom;
    }

}
