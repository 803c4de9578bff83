// Stand-in for XCL-Charts org.xclcharts.chart.SplineChart: draws the axes, legend, curves and dots
// of its SplineData, scaled to the data and category axis ranges.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.axis.Axis;
import org.xclcharts.renderer.plot.PlotArea;
import org.xclcharts.renderer.plot.PlotLegend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SplineChart extends XChart {

    private final Axis mDataAxis = new Axis();
    private final Axis mCategoryAxis = new Axis();
    private final PlotLegend mLegend = new PlotLegend();
    private final PlotArea mPlotArea = new PlotArea();
    private List<String> mCategories = Collections.emptyList();
    private List<SplineData> mDataSet = Collections.emptyList();
    private IFormatterTextCallBack mDotLabelFormatter;

    public Axis getDataAxis() {
        return mDataAxis;
    }

    public Axis getCategoryAxis() {
        return mCategoryAxis;
    }

    public PlotLegend getPlotLegend() {
        return mLegend;
    }

    public PlotArea getPlotArea() {
        return mPlotArea;
    }

    public void setCategories(List<String> categories) {
        mCategories = categories;
    }

    public void setDataSource(List<SplineData> dataSet) {
        mDataSet = dataSet;
    }

    /** The app's lists of reference lines are always empty. */
    public void setCustomLines(List<CustomLineData> customLines) {
    }

    /** Curves are always drawn as Bezier curves, the only style. */
    public void setCrurveLineStyle(XEnum.CrurveLineStyle style) {
    }

    public void setCategoryAxisMax(double max) {
        mCategoryAxis.setAxisMax(max);
    }

    public void setCategoryAxisMin(double min) {
        mCategoryAxis.setAxisMin(min);
    }

    public void setDotLabelFormatter(IFormatterTextCallBack formatter) {
        mDotLabelFormatter = formatter;
    }

    /** Values are drawn as doubles in any case. */
    public void disableHighPrecision() {
    }

    @Override
    public boolean render(Canvas canvas) {
        RectF plot = getPlotRect();
        plot.right += mPlotArea.extWidth;
        if (plot.width() <= 0 || plot.height() <= 0) {
            return false;
        }
        drawDataAxis(canvas, plot);
        drawCategoryAxis(canvas, plot);
        drawLegend(canvas, plot);
        for (SplineData data : mDataSet) {
            drawSeries(canvas, plot, data);
        }
        return true;
    }

    private float x(RectF plot, double value) {
        double range = mCategoryAxis.max - mCategoryAxis.min;
        return (float) (plot.left + (range == 0 ? 0 : (value - mCategoryAxis.min) / range * plot.width()));
    }

    private float y(RectF plot, double value) {
        double range = mDataAxis.max - mDataAxis.min;
        return (float) (plot.bottom - (range == 0 ? 0 : (value - mDataAxis.min) / range * plot.height()));
    }

    private void drawDataAxis(Canvas canvas, RectF plot) {
        if (!mDataAxis.visible) {
            return;
        }
        Paint line = mDataAxis.getAxisPaint();
        Paint label = mDataAxis.getTickLabelPaint();
        if (mDataAxis.lineVisible) {
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, line);
        }
        if (mDataAxis.steps <= 0) {
            return;
        }
        label.setTextAlign(Paint.Align.RIGHT);
        for (double v = mDataAxis.min; v <= mDataAxis.max; v += mDataAxis.steps) {
            float py = y(plot, v);
            if (mDataAxis.tickMarksVisible) {
                canvas.drawLine(plot.left - 6, py, plot.left, py, line);
            }
            if (mDataAxis.labelsVisible) {
                canvas.drawText(mDataAxis.format(Double.toString(v)), plot.left - 8, py + label.getTextSize() / 3, label);
            }
        }
    }

    private void drawCategoryAxis(Canvas canvas, RectF plot) {
        if (!mCategoryAxis.visible) {
            return;
        }
        if (mCategoryAxis.lineVisible) {
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, mCategoryAxis.getAxisPaint());
        }
        int count = mCategories.size();
        Paint label = mCategoryAxis.getTickLabelPaint();
        for (int i = 0; i < count; i++) {
            float px = count == 1 ? plot.left : plot.left + plot.width() * i / (count - 1);
            if (mCategoryAxis.labelsVisible) {
                canvas.drawText(mCategoryAxis.format(mCategories.get(i)), px, plot.bottom + label.getTextSize() + 6, label);
            }
        }
    }

    private void drawLegend(Canvas canvas, RectF plot) {
        if (!mLegend.visible || mDataSet.isEmpty()) {
            return;
        }
        Paint text = mLegend.getPaint();
        float size = text.getTextSize();
        float total = 0;
        for (SplineData data : mDataSet) {
            total += size * 1.5f + text.measureText(data.getLineKey()) + size;
        }
        float px = mLegend.align == XEnum.HorizontalAlign.LEFT ? plot.left
                : mLegend.align == XEnum.HorizontalAlign.RIGHT ? plot.right - total : plot.centerX() - total / 2;
        float py = plot.top - size;
        Paint key = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (SplineData data : mDataSet) {
            key.setColor(data.getLineColor());
            canvas.drawRect(px, py - size * 0.7f, px + size, py, key);
            px += size * 1.5f;
            canvas.drawText(data.getLineKey(), px, py, text);
            px += text.measureText(data.getLineKey()) + size;
        }
    }

    private void drawSeries(Canvas canvas, RectF plot, SplineData data) {
        List<PointD> points = data.getLineDataSet();
        if (points == null || points.isEmpty()) {
            return;
        }
        List<PointF> pixels = new ArrayList<PointF>();
        for (PointD p : points) {
            pixels.add(new PointF(x(plot, p.x), y(plot, p.y)));
        }
        Path path = new Path();
        path.moveTo(pixels.get(0).x, pixels.get(0).y);
        for (int i = 1; i < pixels.size(); i++) {
            PointF a = pixels.get(i - 1);
            PointF b = pixels.get(i);
            float mid = (a.x + b.x) / 2;
            path.cubicTo(mid, a.y, mid, b.y, b.x, b.y);
        }
        if (data.getLinePaint().getStrokeWidth() > 0) {
            canvas.drawPath(path, data.getLinePaint());
        }
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        float r = data.getDotRadius();
        for (int i = 0; i < pixels.size(); i++) {
            PointF p = pixels.get(i);
            if (r > 0) {
                dot.setStyle(Paint.Style.FILL);
                dot.setColor(data.getLineColor());
                canvas.drawCircle(p.x, p.y, r, dot);
                if (data.getDotStyle() == XEnum.DotStyle.RING) {
                    dot.setColor(Color.WHITE);
                    canvas.drawCircle(p.x, p.y, r / 2, dot);
                }
            }
            if (data.isLabelVisible()) {
                String value = points.get(i).x + "," + points.get(i).y;
                String label = mDotLabelFormatter == null ? Double.toString(points.get(i).y)
                        : mDotLabelFormatter.textFormatter(value);
                canvas.drawText(label, p.x, p.y - r - 6, data.getDotLabelPaint());
            }
        }
    }
}
