/*
 * Maps posture and activity codes to display labels and colours. The Attitude_ constants index
 * both arrays, and both arrays have 11 entries in the same order.
 */
package com.fennobex.model.comm.ecgdata;

public class MoveAttitude {
	public static final String[] status = { "其他", "站/坐", "倒立", "左侧卧", "右侧卧", "仰卧", "俯卧", "步行", "跑动", "有氧运动", "卧" };
	public static final byte Attitude_OTHER = 0;// 其他
	public static final byte Attitude_STAND = 1; // 站/坐
	public static final byte Attitude_HEADSTAND = 2; // 倒立
	public static final byte Attitude_LEFTLATERAL = 3;// 左侧卧
	public static final byte Attitude_RIGHTLATERAL = 4;// 右侧卧
	public static final byte Attitude_FALAT = 5;// 仰卧
	public static final byte Attitude_PRONE = 6;// 俯卧
	public static final byte Attitude_WALK = 7;// 步行
	public static final byte Attitude_RUN = 8;// 跑动
	public static final byte Attitude_AEROBICEXERCISE = 9;// 有氧运动
	public static final byte Attitude_LIE = 10;// 卧
	/**
	 * Colours are stored as packed ints, one per status entry, in the same index order.
	 */
	public static final int[] color = { -3053527, -16776961, -16711681,
			-12303292, -7829368, -9127865, -2055981, -65281,
			-65536, 0, -11954018};

	public static String getStatus(int index) {
		// Any index past the end falls back to the first label. A negative index still fails, with
		// an array index exception.
		if (index < status.length) {
			return status[index];
		} else {
			return status[0];
		}
	}
}
