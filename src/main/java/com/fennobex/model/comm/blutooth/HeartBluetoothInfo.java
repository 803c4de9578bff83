/*
 * Shares Bluetooth device state: connection flag and battery level, as global static fields.
 */
package com.fennobex.model.comm.blutooth;

/**
 * 蓝牙心电相关信息
 * 
 */
public class HeartBluetoothInfo {
	public static byte device_connected = 0; // 0表示未连接，1表示已连接
	public static int device_battery = 5; // 终端电量
}
