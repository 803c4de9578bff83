/*
 * Raises device alerts for low battery and wrong orientation. Each alert is rate-limited by its
 * own last-shown timestamp and a 60-second interval. Both alerts go through AppNotice for the
 * notification and vibration.
 */
package com.fennobex.model.comm.ecgdata;

import android.media.MediaPlayer;

import com.fennobex.model.comm.notification.AppNotice;

public class EcgNotice {
	static private MediaPlayer mp_de;
	static private MediaPlayer mp_bl;
	static private long lastbatterylownotice = 0;// 上次终端电量过低报警时间
	static private long batterylowspacetime = 60 * 1000;// 终端电量过低报警间隔时间
	static private long laststatuserrnotice = 0;// 终端姿态报警时间
	static private long statusnoticespacetime = 60 * 1000; // 终端姿态报警间隔时间
	static private long lastreportnotice = 0;

	// 终端电量过低报警
	public static void StatusBatteryLowNotice() {
		// The timestamp starts at 0, so the first call always passes; later calls within 60
		// seconds of the last alert are ignored.
		if (System.currentTimeMillis() - lastbatterylownotice > batterylowspacetime) {
			// Records the time before notifying, so a call that arrives while this one runs is
			// already suppressed.
			lastbatterylownotice = System.currentTimeMillis();
			AppNotice.showNotificationNotice((byte) 6, "终端提示", "终端电量过低");
			// 震动
			new Thread() {
				@Override
				public void run() {
					AppNotice.vibrateNotice(100);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					AppNotice.vibrateNotice(100);
				};
			}.start();
		}
	}

	// 终端方向错误通知
	public static void StatusErrorNotice() {
		// Uses the same throttling scheme as the battery alert, with its own timestamp and
		// interval.
		if (System.currentTimeMillis() - laststatuserrnotice > statusnoticespacetime) {
			laststatuserrnotice = System.currentTimeMillis();
			// 震动
			AppNotice.vibrateNotice(500);
			// 显示通知
			AppNotice.showNotificationNotice((byte) 7,
					"终端提示", "终端方向错误");
		}
	}

	public static void noticeReceiveReport(String nickname, String head, String src) {
	}

}
