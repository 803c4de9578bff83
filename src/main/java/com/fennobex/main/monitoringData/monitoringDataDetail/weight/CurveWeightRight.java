/*
 * Draws the weight curve itself as a Bezier spline over a 0 to 150 value range and a 0 to 11
 * category range, with every axis, tick label and the legend hidden. It starts with no series:
 * CurveWeightActivity supplies one through setData, calls setConfigChart, and then calls
 * invalidate to redraw. The category labels can be replaced through setLabel or setLabels. As in
 * CurveWeightLeft, render takes the chart size from the layout params on every draw.
 */
package com.fennobex.main.monitoringData.monitoringDataDetail.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.CustomLineData;
import org.xclcharts.chart.SplineChart;
import org.xclcharts.chart.SplineData;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.GraphicalView;

/**
 * 体重监测 两个图表折线的前一段与ListView图表中的对应
 */
public class CurveWeightRight extends GraphicalView {

    private String TAG = "CurveBpRight";
    private SplineChart chart = new SplineChart();

    // 值线
    private List<CustomLineData> mCustomLineDataset = new ArrayList<CustomLineData>();

    // 分类轴标签集合
    private LinkedList<String> labels = new LinkedList<String>();

    // 内容数据
    private LinkedList<SplineData> chartData = new LinkedList<SplineData>();

    public CurveWeightRight(Context context) {
        super(context);
        chartLabels();
        chartDataSet();
        chartRender();
        chartDesireLines();
    }

    public CurveWeightRight(Context context, AttributeSet attrs) {
        super(context, attrs);

        chartLabels();
        chartDataSet();
        chartRender();
        chartDesireLines();
    }

    public CurveWeightRight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        chartLabels();
        chartDataSet();
        chartRender();
        chartDesireLines();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        chart.setChartRange(w, h);
    }

    /**
     * 图表数据描
     */
    private void chartDataSet() {

    }

    /**
     * 图表标签配置
     */
    private void chartLabels() {
        labels.add("");
    }

    /**
     * 图表属性
     */
    private void chartRender() {
        try {

            // Draws this view in a software layer instead of a hardware-accelerated one.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // 1.设置图表数据

            chart.setCategories(labels);
            // chartData is empty at this point; setData later replaces the data source entirely.
            chart.setDataSource(chartData);
            // The custom line list is passed in empty, and chartDesireLines adds nothing to it.
            chart.setCustomLines(mCustomLineDataset);
            chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEZIERCURVE);
            // Uses the same value range as CurveWeightLeft, so the points share the height scale
            // of that chart's labelled axis.
            chart.getDataAxis().setAxisMax(150);
            chart.getDataAxis().setAxisMin(0);
            chart.getDataAxis().setAxisSteps(30);
            chart.getDataAxis().hideAxisLine();
            chart.getCategoryAxis().hideAxisLine();
            chart.getDataAxis().hideAxisLabels();
            chart.getDataAxis().hideTickMarks();
            chart.setCategoryAxisMax(11);
            chart.setCategoryAxisMin(0);
            chart.getCategoryAxis().setAxisSteps(1);

            chart.getCategoryAxis().getTickLabelPaint().setTextSize(24);
            chart.getCategoryAxis().getTickLabelPaint().setTextAlign(Paint.Align.RIGHT);
            chart.getDataAxis().hide();
            chart.getPlotLegend().hide();
            chart.getCategoryAxis().hide();

            // 2.图例相关配置
            chart.disableHighPrecision();
            chart.setDotLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String value) {
                    // Every dot label comes out as an empty string, so the dots show no value text
                    // even though the activity makes their labels visible.
                    String val = value.split(",")[1];

                    return "";
                }
            });

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void render(Canvas canvas) {
        try {
            // Unlike the left chart, the left padding is 0 because no axis labels are drawn here.
            chart.setChartRange(0, 0, this.getLayoutParams().width - 10, this.getLayoutParams().height - 10);
            chart.setPadding(0, 60, 0, 90);
            chart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * 理想线条
     */
    private void chartDesireLines() {

    }

    /**
     * 配置图表坐标轴
     */
    public void setConfigChart() {
        // Reapplies the same 0 to 11 range and step that chartRender set; with pageSize 10 the
        // points sit at x 1 to 10.
        chart.setCategoryAxisMax(11);
        chart.setCategoryAxisMin(0);
        chart.getCategoryAxis().setAxisSteps(1);
    }

    /**
     * 重新设置标签
     *
     * @param label
     */
    public void setLabel(List<String> label) {
        // Only the chart's categories change; the labels field, and so getLabels, keeps the old
        // list.
        chart.setCategories(label);
    }

    /**
     * 重新设置数据
     *
     * @param mData
     */
    public void setData(List<SplineData> mData) {
        chart.setDataSource(mData);
    }

    public void setWidth(int width) {
        // Extends the plot area's width by the given amount.
        chart.getPlotArea().extWidth(width);
    }

    public LinkedList<String> getLabels() {
        return labels;
    }

    public void setLabels(LinkedList<String> labels) {
        this.labels = labels;
        // Replaces both the field and the chart's categories, so getLabels then returns this list.
        chart.setCategories(labels);
    }
}
