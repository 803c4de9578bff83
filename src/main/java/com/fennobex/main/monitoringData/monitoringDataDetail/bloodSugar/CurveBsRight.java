/*
 * Draws the blood sugar curve itself: a Bezier spline chart with every axis, the legend and the
 * dot label text hidden. Its series and category labels come from outside. After each reply,
 * CurveBsActivity calls setData, setConfigChart and setLabel and then invalidates the view, and
 * render redraws over the layout size. The value range and vertical padding mirror CurveBsLeft, so
 * the two share one vertical scale.
 */
package com.fennobex.main.monitoringData.monitoringDataDetail.bloodSugar;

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

public class CurveBsRight extends GraphicalView {

	private String TAG = "CurveBpRight";
	private SplineChart chart = new SplineChart();

	/**
	 * Passed to the chart as its custom lines; nothing in this class adds to it.
	 */
	private List<CustomLineData> mCustomLineDataset = new ArrayList<CustomLineData>();//标线
	// 标签集合
	private LinkedList<String> labels = new LinkedList<String>();
	// 数据集合
	private LinkedList<SplineData> chartData = new LinkedList<SplineData>();

	public CurveBsRight(Context context) {
		super(context);
		chartLabels();
		chartDataSet();
		chartRender();
		chartDesireLines();
	}

	public CurveBsRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		chartLabels();
		chartDataSet();
		chartRender();
		chartDesireLines();
	}

	public CurveBsRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		chartLabels();
		chartDataSet();
		chartRender();
		chartDesireLines();
	}

	private void chartDesireLines() {

	}

	// 设置坐标轴刻度标签
	private void chartLabels() {
		labels.add("");
	}

	private void chartDataSet() {

	}

	private void chartRender() {

		try {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 关闭硬件加速
			chart.setCategories(labels);
			chart.setDataSource(chartData);
			chart.setCustomLines(mCustomLineDataset);
			chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEZIERCURVE);// 曲线类型
			chart.getDataAxis().hideAxisLine();
			chart.getCategoryAxis().hideAxisLine();
			chart.getDataAxis().hideAxisLabels();// 不显示刻度线标签

			chart.getDataAxis().hideTickMarks();// 隐藏刻度
			// Same value range as CurveBsLeft, so a reading sits at the height the left axis shows
			// for it.
			chart.getDataAxis().setAxisMax(30);
			chart.getDataAxis().setAxisMin(0);
			chart.getDataAxis().setAxisSteps(6);
			chart.setCategoryAxisMax(11);
			chart.setCategoryAxisMin(0);
			chart.getCategoryAxis().setAxisSteps(1);

			chart.getCategoryAxis().getTickLabelPaint().setTextSize(24);
			chart.getCategoryAxis().getTickLabelPaint()
					.setTextAlign(Paint.Align.RIGHT);// 设置标注右对齐

			chart.getDataAxis().hide();
			chart.getPlotLegend().hide();
			chart.getCategoryAxis().hide();

			chart.disableHighPrecision();

			// 不显示数据点标签
			chart.setDotLabelFormatter(new IFormatterTextCallBack() {

				@Override
				public String textFormatter(String value) {
					// Both paths return an empty string, so every dot label prints blank, even
					// though conifgCurve in CurveBsActivity turns dot labels on.
					String splitValue = value.split(",")[1];

					String label = "";

					if (!splitValue.equals("null")) {
						return "";
					}

					return (label);
				}

			});

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public void setLabels(LinkedList<String> labels) {
		// setLabels stores the new list in the field that getLabels returns. setLabel only passes
		// its list to the chart, so getLabels does not see lists given that way.
		this.labels = labels;
		chart.setCategories(labels);
	}

	public void setData(List<SplineData> List) {
		chart.setDataSource(List);

	}

	public void setLabel(List<String> labelList) {
		chart.setCategories(labelList);
	}

	public LinkedList<String> getLabels() {
		return labels;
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
			// As in CurveBsLeft, the range comes from the layout parameters less 10, with the same
			// top and bottom padding of 60 and 90, which keeps the two vertical scales equal; the
			// left padding here is 0.
			chart.setChartRange(0, 0, getLayoutParams().width - 10, getLayoutParams().height - 10);
			chart.setPadding(0, 60, 0, 90);
			chart.render(canvas);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	public void setConfigChart() {

		// Reapplies the category range 0 to 11 with step 1 from chartRender, which fits the 12
		// labels CurveBsActivity builds for a page of 10.
		chart.setCategoryAxisMax(11);
		chart.setCategoryAxisMin(0);
		chart.getCategoryAxis().setAxisSteps(1);

	}

	public void setWidth(int width) {
		chart.getPlotArea().extWidth(width);
	}
}
