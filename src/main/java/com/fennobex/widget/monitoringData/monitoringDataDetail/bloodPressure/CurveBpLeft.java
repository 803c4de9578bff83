/*
 * Draws the fixed left-hand vertical scale and the legend of the blood-pressure detail chart; no
 * curve points are plotted here. Each constructor runs the same three steps in order: category
 * labels, then three series with empty point lists, then axis and legend setup. The setup step
 * reads labels and chartData, so it has to run after the first two. At draw time render sizes the
 * chart from the layout parameters and paints it.
 */
package com.fennobex.widget.monitoringData.monitoringDataDetail.bloodPressure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.LnData;
import org.xclcharts.chart.PointD;
import org.xclcharts.chart.SplineChart;
import org.xclcharts.chart.SplineData;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.GraphicalView;

/**
 * 血压详情页 曲线左刻度显示Y轴刻度值，从收缩压开始到心率结束
 */
public class CurveBpLeft extends GraphicalView {
	private String TAG = "CurveBpLeft";
	private SplineChart chart = new SplineChart();

	//分类轴标签集合
	private LinkedList<String> labels = new LinkedList<String>();

	/**
	 * Series kept in insertion order: systolic, diastolic, heart rate. Their point lists stay
	 * empty, so only their names and colours reach the chart, through the legend.
	 */
	private LinkedList<SplineData> chartData = new LinkedList<SplineData>();

	public CurveBpLeft(Context context) {
		super(context);
		chartLabels();
		chartDataSet();
		chartRender();
	}

	public CurveBpLeft(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		chartLabels();
		chartDataSet();
		chartRender();
	}

	public CurveBpLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		chartLabels();
		chartDataSet();
		chartRender();
	}

	/**
	 * 分类轴标签集合
	 */
	private void chartLabels() {
		labels.add("1111");
	}

	/**
	 * 曲线数据集
	 */
	private void chartDataSet() {
		List<PointD> linePoint1 = new ArrayList<PointD>();
		LnData lineData1 = new SplineData("舒张压", linePoint1, Color.parseColor("#ed9c2b"));
		lineData1.getLinePaint().setStrokeWidth(3);
		lineData1.setDotRadius(0);
		lineData1.setLabelVisible(true); // 显示标签

		List<PointD> linePoint0 = new ArrayList<PointD>();
		LnData lineData0 = new SplineData("收缩压", linePoint0, Color.parseColor("#80b425"));
		lineData0.getLinePaint().setStrokeWidth(3);
		lineData0.setDotRadius(0);
		lineData0.setLabelVisible(true); // 显示标签

		List<PointD> linePoint2 = new ArrayList<PointD>();
		LnData lineData2 = new SplineData("心率", linePoint2, Color.parseColor("#892a59"));
		lineData2.getLinePaint().setStrokeWidth(3);
		lineData2.setDotRadius(0);
		lineData2.setLabelVisible(true); // 显示标签

		// Systolic is added first even though diastolic is built first, giving the order systolic,
		// diastolic, heart rate.
		chartData.add((SplineData) lineData0);
		chartData.add((SplineData) lineData1);
		chartData.add((SplineData) lineData2);
	}

	/**
	 * 图表渲染
	 */
	private void chartRender() {
		try {
			//初始化配置图表数据
			chart.setCategories(labels);
			chart.setDataSource(chartData);
			chart.getPlotLegend().getPaint().setTextSize(24);
			chart.getDataAxis().hideAxisLine();
			chart.getCategoryAxis().hideAxisLine();
			// A range of 0 to 300 in steps of 60 gives the labels 0, 60, 120, 180, 240 and 300.
			// CurveBpRight uses the same range, so its curves line up with these labels.
			chart.getDataAxis().setAxisMax(300);  //max
			chart.getDataAxis().setAxisMin(0);  //min
			chart.getDataAxis().setAxisSteps(60);  //step
			chart.getDataAxis().hideTickMarks();
			// 图例左对齐
			chart.getPlotLegend().setHorizontalAlign(XEnum.HorizontalAlign.LEFT);
			chart.setCategoryAxisMax(11); //最后一个横坐标
			chart.setCategoryAxisMin(0); //第一个横坐标
			chart.getCategoryAxis().setAxisSteps(1);
			chart.getCategoryAxis().hide(); // 隐藏横坐标系统
			// Axis values arrive as text. Parsing them to a double and formatting with "#0" drops
			// the fraction, so "60.0" becomes "60".
			chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
				@Override
				public String textFormatter(String value) {
					Double data = Double.parseDouble(value);
					DecimalFormat format = new DecimalFormat("#0");
					return format.format(data).toString();
				}
			});

		} catch (Exception e) {
			// A failure during setup is only logged. The chart keeps whatever settings were
			// applied before the exception.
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
		// render sets the range again from the layout parameters on every draw, so this value does
		// not last past the next draw.
		chart.setChartRange(w, h);
	}

	@Override
	public void render(Canvas canvas) {
		try {
			//设置绘图区默认缩进px值
			chart.setChartRange(0, 0, getLayoutParams().width - 10, getLayoutParams().height - 10);
			// The left padding of 50 leaves room for the scale labels. The top of 60 and bottom of
			// 90 are repeated in CurveBpRight, so both plot areas cover the same height.
			chart.setPadding(50, 60, 0, 90);
			chart.render(canvas);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

}
