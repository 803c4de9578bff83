/*
 * Holds the external-storage root and the image folder built on it, plus the colour and label
 * alignment used by the curve charts.
 */
package com.fennobex.comm.constants;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

/**
 * 公共常量：存储路径和曲线图样式。
 */
public class Constants {
	// SD卡根目录（不带结尾的 "/"）
	public static final String SDCARD = Environment.getExternalStorageDirectory().getPath();
	// 待上传图片的目录（以 "/" 结尾）
	public static final String STORE_IMAGE = SDCARD + "/fennobex/image/";

	// 曲线图：血糖曲线颜色，数据标签的对齐方式
	public static final int CURVE_BS_COLOR = Color.parseColor("#80b425");
	public static final Paint.Align CURVE_DATA_ALIGN = Paint.Align.CENTER;
}
