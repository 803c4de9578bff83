/*
 * Draws the blood-pressure curves themselves, with every axis, label and the legend hidden, so it
 * can sit beside the left scale view. Each constructor sets up the chart once. After that the
 * caller supplies series through setData and category labels through setLabels or setLabel, and
 * may call setWidth or setConfigChart. The data axis uses the same 0 to 300 range as CurveBpLeft.
 * render recomputes the chart range from the layout parameters on every draw.
 */
package com.fennobex.widget.monitoringData.monitoringDataDetail.bloodPressure;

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
 * 血压详情页 曲线
 */
public class CurveBpRight extends GraphicalView {
	private String TAG = "CurveBpRight";
	private SplineChart chart = new SplineChart();

	//自定义线
	private List<CustomLineData> mCustomLineDataset = new ArrayList<CustomLineData>();

	//分类轴标签集合
	private LinkedList<String> labels = new LinkedList<String>();

	/**
	 * Starts empty and chartDataSet adds nothing to it, so no curve is drawn until setData
	 * supplies series.
	 */
	private LinkedList<SplineData> chartData = new LinkedList<SplineData>();

	public CurveBpRight(Context context) {
		super(context);
		chartLabels();
		chartDataSet();
		chartRender();
		chartDesireLines();
	}

	public CurveBpRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		chartLabels();
		chartDataSet();
		chartRender();
		chartDesireLines();
	}

	public CurveBpRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		chartLabels();
		chartDataSet();
		chartRender();
		chartDesireLines();
	}

	/**
	 * Returns the field itself. Callers therefore see the list set here or by setLabels; setLabel
	 * does not change it.
	 */
	public LinkedList<String> getLabels() {
		return labels;
	}

	/**
	 * 分类轴标签集合
	 */
	private void chartLabels() {
		labels.add("");
	}

	private void chartDataSet() {
	}

	/**
	 * 手动设置 图表点
	 */
	public void setData(List<SplineData> data) {
		// The given list goes to the chart directly; the chartData field is left unchanged.
		chart.setDataSource(data);
	}

	public void setLabel(List<String> label) {
		chart.setCategories(label);
	}

	public void setLabels(LinkedList<String> label) {
		this.labels = label;
		chart.setCategories(label);
	}

	public void setWidth(int width) {
		this.chart.getPlotArea().extWidth(width);
	}

	/**
	 * 图表渲染
	 */
	private void chartRender() {
		try {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			//初始化配置图表数据
			chart.setCategories(labels);
			chart.setDataSource(chartData);
			chart.setCustomLines(mCustomLineDataset);
			chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEZIERCURVE);
			// This is the same range and step as CurveBpLeft, so a point at 120 sits level with
			// that view's 120 label.
			chart.getDataAxis().setAxisMax(300);  //max
			chart.getDataAxis().setAxisMin(0);  //min
			chart.getDataAxis().setAxisSteps(60);  //step
			chart.getDataAxis().hideAxisLine();
			chart.getCategoryAxis().hideAxisLine();
			chart.getDataAxis().hideAxisLabels();
			chart.getDataAxis().hideTickMarks();
			// Category positions 0 through 11 give twelve slots along the horizontal axis.
			chart.setCategoryAxisMax(11); //最后一个横坐标
			chart.setCategoryAxisMin(0); //第一个横坐标
			chart.getCategoryAxis().setAxisSteps(1);
			chart.getCategoryAxis().getTickLabelPaint().setTextSize(26f);
			chart.getCategoryAxis().getTickLabelPaint().setTextAlign(Paint.Align.RIGHT);
			chart.getDataAxis().hide();
			chart.getPlotLegend().hide();
			chart.getCategoryAxis().hide(); // 隐藏横坐标系统
			chart.disableHighPrecision();
			// This returns an empty string for every dot label, so no value text is drawn beside
			// the points.
			chart.setDotLabelFormatter(new IFormatterTextCallBack() {
				@Override
				public String textFormatter(String value) {
					String text = value.split(",")[1];
					return "";
				}
			});
		} catch (Exception e) {
			// A failure during setup is only logged. The chart keeps whatever settings were
			// applied before the exception.
			Log.e(TAG, e.toString());
		}
	}

	private void chartDesireLines() {
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// render sets the range again from the layout parameters on every draw, so this value does
		// not last past the next draw.
		chart.setChartRange(w, h);
	}

	@Override
	public void render(Canvas canvas) {
		try {
			//设置绘图区默认缩进px值
			chart.setChartRange(0, 0, getLayoutParams().width - 10, getLayoutParams().height - 10);
			// The same top and bottom padding as CurveBpLeft, so both plot areas share one
			// vertical extent.
			chart.setPadding(0, 60, 0, 90);
			// Any exception while drawing is logged, and that frame is left without the chart.
			chart.render(canvas);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Applies again the same category range, 0 to 11, and step of 1 that chartRender sets.
	 */
	public void setConfigChart() {
		chart.setCategoryAxisMax(11); //最后一个横坐标
		chart.setCategoryAxisMin(0); //第一个横坐标
		chart.getCategoryAxis().setAxisSteps(1);
	}
}
