package com.fennobex.appcommon;

/**
 * Flavour switches, read once from the system properties fennobex.yun (default true) and
 * fennobex.wankang (default false).
 */
public class Constant {
	// 云健康版本
	public static final boolean IS_YUN = Boolean.parseBoolean(System.getProperty("fennobex.yun", "true"));
	// 闻康版本
	public static final boolean IS_WANKANG = Boolean.parseBoolean(System.getProperty("fennobex.wankang", "false"));
}
