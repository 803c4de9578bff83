// Stand-in for XCL-Charts org.xclcharts.renderer.XChart: a chart's place on the canvas and its
// padding.
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class XChart {

    private float mLeft, mTop, mWidth, mHeight;
    private float mPadLeft, mPadTop, mPadRight, mPadBottom;

    public void setChartRange(float width, float height) {
        setChartRange(0, 0, width, height);
    }

    public void setChartRange(float startX, float startY, float width, float height) {
        mLeft = startX;
        mTop = startY;
        mWidth = width;
        mHeight = height;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        mPadLeft = left;
        mPadTop = top;
        mPadRight = right;
        mPadBottom = bottom;
    }

    /** The area inside the padding. */
    protected RectF getPlotRect() {
        return new RectF(mLeft + mPadLeft, mTop + mPadTop, mLeft + mWidth - mPadRight, mTop + mHeight - mPadBottom);
    }

    public abstract boolean render(Canvas canvas);
}
