/*
 * Draws a fixed value axis for the blood sugar chart: a spline chart with an empty series, a
 * hidden category axis, and value labels from 0 to 30 with a step setting of 6, shown as whole
 * numbers. Each constructor sets the labels, the empty series and the axes in that order. On every
 * draw, render lays the chart over the view's layout size.
 */
package com.fennobex.main.monitoringData.monitoringDataDetail.bloodSugar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.PointD;
import org.xclcharts.chart.SplineChart;
import org.xclcharts.chart.SplineData;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.view.GraphicalView;

public class CurveBsLeft extends GraphicalView {
	private String TAG = "CurveBpLeft";
	private SplineChart chart = new SplineChart();

	// 标签集合
	private LinkedList<String> labels = new LinkedList<String>();
	// 数据集合
	private LinkedList<SplineData> chartData = new LinkedList<SplineData>();

	public CurveBsLeft(Context context) {
		super(context);
		chartLabels();
		chartDataSet();
		chartRender();
	}

	public CurveBsLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		chartLabels();
		chartDataSet();
		chartRender();
	}

	public CurveBsLeft(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		chartLabels();
		chartDataSet();
		chartRender();
	}

	// 设置坐标轴刻度标签
	private void chartLabels() {
		labels.add("1111");
	}

	private void chartDataSet() {
		List<PointD> dataSeriesA = new ArrayList<PointD>();

		SplineData lineA = new SplineData("血糖", dataSeriesA,
				Color.parseColor("#80b425"));

		lineA.getLinePaint().setStrokeWidth(3);

		// With a dot radius of 0, no points are drawn for the series.
		lineA.setDotRadius(0);

		lineA.setLabelVisible(true);
		chartData.add(lineA);
	}

	private void chartRender() {

		try {
			chart.setCategories(labels);
			chart.setDataSource(chartData);
			chart.getPlotLegend().getPaint().setTextSize(24);
			chart.getDataAxis().hideAxisLine();
			chart.getCategoryAxis().hideAxisLine();
			chart.getDataAxis().hideTickMarks();
			// The value range, step and category range 0 to 11 match CurveBsRight's settings.
			// Given the same size and vertical padding, both views therefore put a value at the
			// same height.
			chart.getDataAxis().setAxisMax(30);
			chart.getDataAxis().setAxisMin(0);
			chart.getDataAxis().setAxisSteps(6);
			chart.setCategoryAxisMax(11);
			chart.setCategoryAxisMin(0);
			chart.getCategoryAxis().setAxisSteps(1);
			chart.getCategoryAxis().hide();

			chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {

				@Override
				public String textFormatter(String value) {

					// Each tick value is parsed and formatted with no decimals, for example "12.0"
					// becomes "12".
					Double tmp = Double.parseDouble(value);

					DecimalFormat df = new DecimalFormat("#0");

					String label = df.format(tmp).toString();

					return (label);
				}

			});

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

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

	@Override
	public void render(Canvas canvas) {
		try {
			// The range comes from the layout parameters' width and height less 10 and replaces
			// the one onSizeChanged set. The left padding of 50, where CurveBsRight uses 0, leaves
			// room for the axis labels.
			chart.setChartRange(0, 0, getLayoutParams().width - 10, getLayoutParams().height - 10);
			chart.setPadding(50, 60, 0, 90);
			chart.render(canvas);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

}
