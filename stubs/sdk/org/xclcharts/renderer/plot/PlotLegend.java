// Stand-in for XCL-Charts org.xclcharts.renderer.plot.PlotLegend: the series keys above the plot.
package org.xclcharts.renderer.plot;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

public class PlotLegend {

    public boolean visible = true;
    public XEnum.HorizontalAlign align = XEnum.HorizontalAlign.CENTER;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlotLegend() {
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(18);
    }

    public void hide() {
        visible = false;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public void setHorizontalAlign(XEnum.HorizontalAlign align) {
        this.align = align;
    }
}
