/*
 * Gathers app-wide user alerts in one class: broadcast toast messages, notifications, vibration
 * and the default notification sound. Each method gets its Context from the App singleton. Most
 * methods are static synchronized, so they share the class lock.
 */
package com.fennobex.model.comm.notification;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import com.fennobex.comm.utils.App;

public class AppNotice {
	/**
	 * Looked up once when the class loads, so App must already have a context by the first use of
	 * AppNotice.
	 */
	static Vibrator vibrator = (Vibrator) App.getInstance().getContext()
			.getSystemService(Context.VIBRATOR_SERVICE);

	public static synchronized void showToastNotice(String msg) {
		// The action is the app's package name, so only receivers registered for that action get
		// the message; notice_type 1 marks it as a toast.
		Intent it = new Intent();
		it.setAction(App.getInstance().getContext().getPackageName());
		it.putExtra("APPLICATION_NOTICE_MESSAGE", msg);
		it.putExtra("notice_type", (byte) 1);
		App.getInstance().getContext().sendBroadcast(it);
	};

	public static synchronized void showNotificationNotice(byte type,
			String title, String msg) {
	};

	public static synchronized void showNotificationNotice(byte type,
														   String title, String msg, Bundle args) {
	};

	public static synchronized void vibrateNotice(long times) {
		vibrator.vibrate(times);
	}
	
	public static void voiceNotice(){
		 // Plays the system's default notification sound through a new Ringtone on each call.
		 Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);     
            Ringtone r = RingtoneManager.getRingtone(App.getInstance().getContext(), notification);     
            r.play();
	}

	public static synchronized void sendBroadcast(Intent it) {
		App.getInstance().getContext().sendBroadcast(it);
	};

	public static String Extra_Notice = "notice string";

}
