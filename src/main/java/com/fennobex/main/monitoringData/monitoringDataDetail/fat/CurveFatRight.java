/*
 * Draws a Bezier-smoothed spline chart through the XCL-Charts SplineChart it owns, with hidden
 * axes, a hidden legend and blank point labels. Each constructor adds one blank label and then
 * configures the chart, so the chart holds references to the label, series and custom-line lists.
 * Callers later push series with setData and categories with setLabels or setLabel. On each draw,
 * render sizes the chart from the layout params and paints it, logging any exception rather than
 * throwing it.
 */
package com.fennobex.main.monitoringData.monitoringDataDetail.fat;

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

public class CurveFatRight extends GraphicalView {
	private String TAG = "CurveBpRight";
	private SplineChart chart = new SplineChart();
	private List<CustomLineData> mCustomLineDataset = new ArrayList<>();
	/**
	 * Starts with one blank entry from chartLabels. setLabels swaps in the caller's list, but
	 * setLabel leaves this field untouched, so getLabels then still returns the older list.
	 */
	private LinkedList<String> labels = new LinkedList<>();
	private LinkedList<SplineData> chartData = new LinkedList<>();
	
	public CurveFatRight(Context context) {
		super(context);
		chartLabels();
		chartDataSet();
		chartRender();
		chartDesireLines();
	}
	
	public CurveFatRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		chartLabels();
		chartDataSet();
		chartRender();
		chartDesireLines();
	}
	
	public CurveFatRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		chartLabels();
		chartDataSet();
		chartRender();
		chartDesireLines();
	}
	
	private void chartDesireLines() {
	}
	
	//圖標數據系列
	private void chartDataSet() {
	}
	
	//圖表標籤
	private void chartLabels() {
		labels.add("");
	}
	
	/**
	 * Hands the list to the chart and keeps it for getLabels.
	 */
	public void setLabels(LinkedList<String> labels) {
		this.labels = labels;
		chart.setCategories(labels);
	}
	
	public LinkedList<String> getLabels() {
		return labels;
	}
	
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		chart.setChartRange(w,h);
	}
	@Override
	public void render(Canvas canvas) {
		try{
			//图所占范围大小
			chart.setChartRange(0f, 0f, getLayoutParams().width-10, getLayoutParams().height-10);
			// Reserves 60 at the top and 90 at the bottom of the range, between its edges and the
			// plot area.
			chart.setPadding(0f, 60f, 0, 90);
			chart.render(canvas);
		} catch (Exception e){
			Log.e(TAG, e.toString());
		}
	}
	public void setConfigChart() {
		// Reapplies the 0 to 11 category range with step 1 that chartRender sets, which gives
		// twelve category positions.
		chart.setCategoryAxisMax(11d);
		chart.setCategoryAxisMin(0d);
		chart.getCategoryAxis().setAxisSteps(1d);
	}
	public void setData(List<SplineData> chartData) {
		// Replaces the series list that chartRender gave the chart; the chartData field keeps its
		// own list.
		this.chart.setDataSource(chartData);
	}
	public void setWidth(int width){
		this.chart.getPlotArea().extWidth(width);
	}
	public void setLabel(List<String> label) {
		this.chart.setCategories(label);
	}
	private void chartRender() {
		try {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			
			//数据源
			chart.setCategories(labels);
			// These pass the field lists themselves, so the chart draws whatever they hold until
			// setData or setLabels replaces them.
			chart.setDataSource(chartData);
			chart.setCustomLines(mCustomLineDataset);
			chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEZIERCURVE);
			
			//数据轴最大值
			chart.getDataAxis().setAxisMax(100);
			//数据轴最小值
			chart.getDataAxis().setAxisMin(0);
			//数据轴刻度间隔
			chart.getDataAxis().setAxisSteps(20);
			// The 0 to 100 data scale with ticks every 20 still places the points, even though the
			// axis line, labels, ticks and the axis itself are hidden.
			chart.getDataAxis().hideAxisLine();
			chart.getCategoryAxis().hideAxisLine();
			chart.getDataAxis().hideAxisLabels();
			chart.getDataAxis().hideTickMarks();
			//标签轴最大值
			chart.setCategoryAxisMax(11d);
			//标签轴最小值
			chart.setCategoryAxisMin(0d);
			chart.getCategoryAxis().setAxisSteps(1d);
			// Text size and alignment only take effect if the category axis is shown again, since
			// it is hidden further down.
			chart.getCategoryAxis().getTickLabelPaint().setTextSize(24);
			chart.getCategoryAxis().getTickLabelPaint().setTextAlign(Paint.Align.RIGHT);
			chart.getDataAxis().hide();
			chart.getPlotLegend().hide();
			chart.getCategoryAxis().hide();
			
			//不使用精确计算，避免文本换行
			chart.disableHighPrecision();
			//标签
			chart.setDotLabelFormatter(new IFormatterTextCallBack(){
				// Every dot label comes back as an empty string, so no values are printed over the
				// points.
				@Override
				public String textFormatter(String value) {
					String showStr = value.split(",")[1];
					return "";
				}
				
			});
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
}
