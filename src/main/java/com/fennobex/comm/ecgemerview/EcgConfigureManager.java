/*
 * Stores and reads ECG settings through MyPreference under the single preference name
 * ecg_measure_time: the dynamic and normal measurement durations, the measurement status and the
 * background style. The duration getters raise small values to a minimum, and the status getter
 * maps 0 to resting. The style is returned as stored. EcgBgStyle holds the three colour sets a
 * chart can use.
 */
package com.fennobex.comm.ecgemerview;

import com.fennobex.comm.preference.MyPreference;

/**
 * 心电配置管理类
 */
public class EcgConfigureManager {

	public static final String DYNAMIC_ECG_TIME = "dynamic_ecg_time";
	public static final String NORMAL_ECG_TIME = "normal_ecg_time";
	public final static String PRE_NAME = "ecg_measure_time";
	public final static String ECG_BG_STYLE = "ecg_bg_style";
	public final static String PRE_STATUS = "measure_status";

	public final static int STATUS_OTHER = 1;// 其他
	public final static int STATUS_BEFORE_SPORT = 2;// 运动前
	public final static int STATUS_AFTER_SPORT = 3;// 运动后
	public final static int STATUS_ON_TRANQUIL = 4;// 静息
	public final static int STATUS_ON_NORMAL = 5;// 常规

	public final static int DYNAMIC_MIN_TIME = 6;// 动态心电最小时间
	public final static int NORMAL_MIN_TIME = 60;// 常规心电最小时间

	public final static int ECG_BG_STYLE1 = 1;
	public final static int ECG_BG_STYLE2 = 2;
	public final static int ECG_BG_STYLE3 = 3;

	private MyPreference myPreference = new MyPreference();

	// 保存动态测量时间
	public void saveDynamicMeasureTime(int value) {
		myPreference.saveData(PRE_NAME, DYNAMIC_ECG_TIME, value);
	}

	// 保存常规测量时间
	public void saveNormalMeasureTime(int value) {
		myPreference.saveData(PRE_NAME, NORMAL_ECG_TIME, value);
	}

	// 获取动态测量时间
	public int getDynamicEcgMeasureTime() {
		int ecgMeasureTime = myPreference.readIntData(PRE_NAME,
				DYNAMIC_ECG_TIME);
		// Values at or below 6 become 6: a 0 or a 4 gives 6, while 10 stays 10.
		if (ecgMeasureTime <= DYNAMIC_MIN_TIME)// 不少于动态心电最小时间
			ecgMeasureTime = DYNAMIC_MIN_TIME;
		return ecgMeasureTime;
	}

	// 获取常规测量时间
	public int getNormalEcgMeasureTime() {
		int ecgMeasureTime = myPreference.readIntData(PRE_NAME,
				NORMAL_ECG_TIME);
		// Same rule with 60, so a stored 30 reads as 60 and 90 stays 90.
		if (ecgMeasureTime <= NORMAL_MIN_TIME)// 不少于常规心电最小时间
			ecgMeasureTime = NORMAL_MIN_TIME;
		return ecgMeasureTime;
	}

	// 保存当前测量状态
	public void saveMeasureStatus(int status) {
		myPreference.saveData(PRE_NAME, PRE_STATUS, status);
	}

	// 获取当前测量状态， 默认静息
	public int getMeasureStatus() {
		int status = myPreference.readIntData(PRE_NAME, PRE_STATUS);
		// Only 0 is replaced, by STATUS_ON_TRANQUIL (4); every other value passes through,
		// including values outside 1..5.
		if (status == 0)
			status = STATUS_ON_TRANQUIL;// 默认状态是静息

		return status;
	}

	// 保存心电样式背景色
	public void saveEcgBGStyle(int status) {
		myPreference.saveData(PRE_NAME, ECG_BG_STYLE, status);
	}

	public int getEcgBGStyle() {
		// No default is applied; a 0 comes back as 0.
		return myPreference.readIntData(PRE_NAME, ECG_BG_STYLE);
	}

	public static enum EcgBgStyle {
		/**
		 * Each style gives the background, grid and trace colours as ARGB ints, in that order.
		 */
		STYLE1(0xffffffff, 0xffff8508, 0xff1e10e3), STYLE2(0xff000000,
				0xff5f3103, 0xff00f800), STYLE3(0xffe5f7ff, 0xffbcd3da,
				0xff013643);

		public int bgcolor;
		public int gridclolr;
		public int ecgcolor;

		private EcgBgStyle(int background, int grid, int ecg) {
			bgcolor = background;
			gridclolr = grid;
			ecgcolor = ecg;
		}

	}

}
