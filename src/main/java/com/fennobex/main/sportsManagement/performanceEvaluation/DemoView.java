/*
 * Chart view that binds no charts of its own, because bindChart returns null. It supplies
 * density-scaled default padding arrays for bar/line charts and for pie charts, each in left, top,
 * right, bottom order.
 */
package com.fennobex.main.sportsManagement.performanceEvaluation;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import org.xclcharts.common.DensityUtil;
import org.xclcharts.renderer.XChart;
import org.xclcharts.view.ChartView;

public class DemoView extends ChartView {

	public DemoView(Context context) {
		super(context);
	}
	protected int[] getBarLnDefaultSpadding()
	{
		// Values are given in dp and converted to pixels for the current screen, so 40 dp is about
		// 80 px on a density-2.0 display.
		int[]ltrb = new int[4];
		ltrb[0] = DensityUtil.dip2px(getContext(), 40); //left
		ltrb[1] = DensityUtil.dip2px(getContext(), 60); //top
		ltrb[2] = DensityUtil.dip2px(getContext(), 20); //right
		ltrb[3] = DensityUtil.dip2px(getContext(), 40); //bottom
		return ltrb;
	}
	protected int[] getPieDefaultSpadding() {
		// Pie charts get more top room (65 dp) and an equal 20 dp on the other three sides.
		int [] ltrb=new int[4];
		ltrb[0] = DensityUtil.dip2px(getContext(), 20); //left
		ltrb[1] = DensityUtil.dip2px(getContext(), 65); //top
		ltrb[2] = DensityUtil.dip2px(getContext(), 20); //right
		ltrb[3] = DensityUtil.dip2px(getContext(), 20); //bottom
		return ltrb;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw , int oldh) {  
		super.onSizeChanged(w, h, oldw, oldh);
	}
	@Override
	public List<XChart> bindChart() {
		return null;
	}
	public DemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public DemoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
}
