/*
 * Turns screen density into pixel scales for drawing ECG and motion traces on a grid of 5 mm
 * squares at 25 mm/s. The constructor reads the display dpi, from which it derives pixels per mm,
 * per 5 mm square and per sample, plus the amplitude ratios. setSurviewInfo must then be called
 * with the view height to place the trace limits.
 */
package com.fennobex.comm.ecgdata;

import android.content.Context;

import com.fennobex.model.comm.ecgdata.EcgData;

public class EcgWaveController {

	private float dotpmm = 0;
	private float sampleFreq = EcgData.getEcgSampleFreq();
	private float x_speed = 25;
	/**
	 * Evaluated while dotpmm is still 0, so it stays 0 until getScreenInfo recomputes it.
	 */
	private float dotp5mm = dotpmm * 5;
	private float point_px = 0;
	private float heartratio;
	private float nMinposition;
	private float nMaxposition;
	private float sportratio;
	private int   maxSportInPx;
	private int maxValue = 6;
	
	private final float MAX_SPORT = 4095f;
	
	public EcgWaveController(Context context){
		// Computed from zero values here; getScreenInfo overwrites it.
		heartratio = dotp5mm * maxValue / 4096f ;
		nMinposition = 0;
		nMaxposition = 0;
		sportratio = 0;
		maxSportInPx = 0;
		
		getScreenInfo(context);
	}
	
	/**
	 * 获取屏幕参数
	 */
	private void getScreenInfo(Context context){
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		// Converts inches to mm, e.g. 320 dpi gives about 12.6 px per mm and 63 px per 5 mm
		// square.
		dotpmm = (float) (dpi/25.4);
		dotp5mm = 5*dotpmm;
		heartratio = dotp5mm * maxValue / 4096f ;
		// Horizontal pixels per sample are 25 mm/s times px per mm over the samples per second,
		// e.g. 12.6 px/mm at 250 Hz gives 1.26 px.
		point_px = x_speed * dotpmm / sampleFreq;
		
		// Both ratios map the full raw range onto maxValue (6) squares of height.
		sportratio = dotp5mm * maxValue / MAX_SPORT;
	}
	
	public float getHeartRate(){
		return heartratio;
	}
	
	public float getMaxPosition(){
		return nMaxposition;
	}
	
	/** 运动数据最大位置 */
	public int getMaxSportInPx() {
		// Computed once on first use as six 5 mm squares in pixels.
		if (maxSportInPx == 0) {
			maxSportInPx = (int) (dotp5mm * maxValue);
		}
		return maxSportInPx;
	}
	
	public float getMinPosition(){
		return nMinposition;
	}
	
	public float getPointPerPx(){
		return point_px;
	}
	
	public float getPxOf5mm(){
		return dotp5mm;
	}
	
	public float getPxOfmm(){
		return dotpmm;
	}
	
	public float getSportRate(){
		return sportratio;
	}
	
	/**
	 * 设置曲线显示区域
	 * @param width 区域宽度
	 * @param height 区域高度
	 */
	public void setSurviewInfo(int width, int height){
		// Centres on a 5 mm row, e.g. height 700 at 63 px per square gives (int)11.1 = 11, then
		// 11/2 = 5 by integer division, plus 0.5 is 5.5. That puts min at 8.5 squares (535.5 px)
		// and max at 2.5 squares (157.5 px).
		double base = (int) (height / dotp5mm) / 2 + 0.5;
		nMinposition = (float) ((base + 3) * dotp5mm);
		nMaxposition = (float) ((base - 3) * dotp5mm);
		
	}

}
