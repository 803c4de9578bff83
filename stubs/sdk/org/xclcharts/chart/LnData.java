// Stand-in for XCL-Charts org.xclcharts.chart.LnData: a line series' key, colour and styling.
package org.xclcharts.chart;

import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

public class LnData {

    private final String mKey;
    private final int mColor;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDotRadius = 5;
    private XEnum.DotStyle mDotStyle = XEnum.DotStyle.DOT;
    private boolean mLabelVisible;

    public LnData(String key, int color) {
        mKey = key;
        mColor = color;
        mLinePaint.setColor(color);
        mLinePaint.setStrokeWidth(3);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mDotLabelPaint.setColor(color);
        mDotLabelPaint.setTextSize(18);
        mDotLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getLineKey() {
        return mKey;
    }

    public int getLineColor() {
        return mColor;
    }

    public Paint getLinePaint() {
        return mLinePaint;
    }

    public Paint getDotLabelPaint() {
        return mDotLabelPaint;
    }

    public void setDotRadius(float radius) {
        mDotRadius = radius;
    }

    public float getDotRadius() {
        return mDotRadius;
    }

    public void setDotStyle(XEnum.DotStyle style) {
        mDotStyle = style;
    }

    public XEnum.DotStyle getDotStyle() {
        return mDotStyle;
    }

    public void setLabelVisible(boolean visible) {
        mLabelVisible = visible;
    }

    public boolean isLabelVisible() {
        return mLabelVisible;
    }
}
