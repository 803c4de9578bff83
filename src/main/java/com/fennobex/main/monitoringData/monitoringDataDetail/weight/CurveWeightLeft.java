/*
 * Draws a fixed weight axis from 0 to 150 in steps of 30 with whole-number labels, and a
 * left-aligned legend for an empty weight series. Its category axis is hidden but given the same 0
 * to 11 range as CurveWeightRight. Each constructor fills labels and chartData before chartRender
 * hands them to the SplineChart. render sizes the chart from the layout params on every draw.
 */
package com.fennobex.main.monitoringData.monitoringDataDetail.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

import org.xclcharts.chart.LnData;
import org.xclcharts.chart.PointD;
import org.xclcharts.chart.SplineChart;
import org.xclcharts.chart.SplineData;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.GraphicalView;

/**
 * 体重监测 两个图表折线的前一段与ListView图表中的对应
 */
public class CurveWeightLeft extends GraphicalView {

    private String TAG = "CurveBpLeft";
    private SplineChart chart = new SplineChart();

    // 分类轴标签集合
    private LinkedList<String> labels = new LinkedList<String>();
    // 内容数据
    private LinkedList<SplineData> chartData = new LinkedList<SplineData>();

    public CurveWeightLeft(Context context) {
        super(context);

        chartLabels();
        chartDataSet();
        chartRender();
    }

    public CurveWeightLeft(Context context, AttributeSet attrs) {
        super(context, attrs);

        chartLabels();
        chartDataSet();
        chartRender();
    }

    public CurveWeightLeft(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        chartLabels();
        chartDataSet();
        chartRender();

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // render overrides this range on every draw with the size taken from the layout params.
        chart.setChartRange(w, h);
    }

    /**
     * 图表数据描点
     */
    private void chartDataSet() {
        // The series has no points, zero line width and zero dot radius; it only supplies the
        // 体重(kg) title and colour.
        ArrayList<PointD> line1 = new ArrayList<PointD>();
        LnData lineData3 = new SplineData("体重(kg)", line1, Color.parseColor("#80b425"));
        lineData3.getLinePaint().setStrokeWidth(0);
        lineData3.setDotRadius(0);
        lineData3.setLabelVisible(true); // 显示标签
        chartData.add((SplineData) lineData3);
    }

    /**
     * 图表标签配置
     */
    private void chartLabels() {
        // A single placeholder category. The category axis is hidden, so this label is never
        // shown.
        labels.add("1111");
    }

    private void chartRender() {
        try {
            // 1.设置图表数据

            chart.setCategories(labels);
            chart.setDataSource(chartData);

            // 2.图例相关配置

            chart.getPlotLegend().getPaint().setTextSize(24);
            chart.getDataAxis().hideAxisLine();
            chart.getCategoryAxis().hideAxisLine();
            chart.getDataAxis().setAxisMax(150);
            chart.getDataAxis().setAxisMin(0);
            chart.getDataAxis().setAxisSteps(30);
            chart.getDataAxis().hideTickMarks();
            chart.getPlotLegend().setHorizontalAlign(XEnum.HorizontalAlign.LEFT);
            // A category range of 0 to 11 with step 1 matches the right chart and leaves one empty
            // slot on each side of ten points.
            chart.setCategoryAxisMax(11);
            chart.setCategoryAxisMin(0);
            chart.getCategoryAxis().setAxisSteps(1);
            chart.getCategoryAxis().hide();
            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String value) {
                    // Formats tick values as whole numbers, so "30.0" becomes "30".
                    Double s = Double.parseDouble(value);
                    return (new DecimalFormat("#0").format(s)).toString();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void render(Canvas canvas) {
        try {
            // The range is the layout params' width and height minus 10 px, so the view needs
            // explicit pixel sizes in its layout params. The left padding of 50 leaves room for
            // the axis labels.
            chart.setChartRange(0, 0, this.getLayoutParams().width - 10, this.getLayoutParams().height - 10);
            chart.setPadding(50, 60, 0, 90);
            chart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }
}
