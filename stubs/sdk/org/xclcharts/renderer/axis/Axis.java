// Stand-in for the XCL-Charts data and category axes (DataAxis, CategoryAxis): range, steps,
// labels and what is shown.
package org.xclcharts.renderer.axis;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.common.IFormatterTextCallBack;

public class Axis {

    public double max = 100;
    public double min = 0;
    public double steps = 10;
    public boolean visible = true;
    public boolean lineVisible = true;
    public boolean labelsVisible = true;
    public boolean tickMarksVisible = true;
    private IFormatterTextCallBack mFormatter;
    private final Paint mTickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Axis() {
        mTickLabelPaint.setColor(Color.GRAY);
        mTickLabelPaint.setTextSize(18);
        mLinePaint.setColor(Color.LTGRAY);
    }

    public void setAxisMax(double max) {
        this.max = max;
    }

    public void setAxisMin(double min) {
        this.min = min;
    }

    public void setAxisSteps(double steps) {
        this.steps = steps;
    }

    public void hide() {
        visible = false;
    }

    public void hideAxisLine() {
        lineVisible = false;
    }

    public void hideAxisLabels() {
        labelsVisible = false;
    }

    public void hideTickMarks() {
        tickMarksVisible = false;
    }

    public void setLabelFormatter(IFormatterTextCallBack formatter) {
        mFormatter = formatter;
    }

    public String format(String value) {
        return mFormatter == null ? value : mFormatter.textFormatter(value);
    }

    public Paint getTickLabelPaint() {
        return mTickLabelPaint;
    }

    public Paint getAxisPaint() {
        return mLinePaint;
    }
}
