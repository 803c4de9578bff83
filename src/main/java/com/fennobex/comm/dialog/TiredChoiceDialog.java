/*
 * Shows a non-cancelable dialog in which the user picks one of five effort levels during a
 * 30-second countdown. show() resets the SportTiredTimerView to 0 of 30 and starts timerHandler,
 * which ticks once a second and advances the view. When the countdown reaches 0 and a choice
 * exists, the tick shows the OK button. onCheckedChanged records the chosen label and shows OK if
 * the countdown has already ended, so the button appears at whichever comes last. OK stops the
 * ticks and dismisses, and the choice is read through getTiredChoice.
 */
package com.fennobex.comm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.fennobex.R;
import com.fennobex.comm.ecgemerview.SportTiredTimerView;
import com.fennobex.comm.tts.TTS;
import com.fennobex.comm.tts.TTSFactory;

public class TiredChoiceDialog 
	extends AlertDialog
	implements CompoundButton.OnCheckedChangeListener , View.OnClickListener {
	
	private RadioButton radiobtn_verylight;
	private RadioButton radiobtn_light;
	private RadioButton radiobtn_some_diff;
	private RadioButton radiobtn_diff;
	private RadioButton radiobtn_very_diff;
	/**
	 * Seconds left in the countdown; each tick decrements it and it never goes below 0.
	 */
	private int leftTime = 30;
	private Button btn_ok;
	private boolean selectTired;
	private final int MSG_TIME_RED = 0x290;
	private SportTiredTimerView mTimerView;
	/**
	 * Ticks since show(); used for the once-a-minute spoken reminder.
	 */
	private int noticeSeconds = 0;
	private String tiredChoice;
	private TTS tts;
	
	public TiredChoiceDialog(Context context) {
		super(context);
		
		LayoutInflater factory = LayoutInflater.from(context);
		final View DialogView = factory.inflate(R.layout.dialog_sport_tirled_choice_krl, null);

		radiobtn_verylight = (RadioButton)DialogView.findViewById(R.id.radiobtn_verylight);
		radiobtn_light = (RadioButton)DialogView.findViewById(R.id.radiobtn_light);
		radiobtn_some_diff = (RadioButton)DialogView.findViewById(R.id.radiobtn_some_diff);
		radiobtn_diff = (RadioButton)DialogView.findViewById(R.id.radiobtn_diff);
		radiobtn_very_diff = (RadioButton)DialogView.findViewById(R.id.radiobtn_very_diff);
		btn_ok = (Button)DialogView.findViewById(R.id.btn_ok);
		
		btn_ok.setOnClickListener(this);
		
		radiobtn_verylight.setOnCheckedChangeListener(this);
		radiobtn_light.setOnCheckedChangeListener(this);
		radiobtn_some_diff.setOnCheckedChangeListener(this);
		radiobtn_diff.setOnCheckedChangeListener(this);
		radiobtn_very_diff.setOnCheckedChangeListener(this);
		
		mTimerView = (SportTiredTimerView)DialogView.findViewById(R.id.sportTiredView);
		
		// Blocks both the back key and outside touches, so the dialog closes only through
		// dismiss(), which onClick calls.
		this.setCancelable(false);
		this.setView(DialogView, 0, 0, 0, 0);
		
		tts = new TTS(context);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		RadioButton radio = (RadioButton)buttonView;
		
		radio.setTextColor(isChecked ? Color.WHITE: Color.GRAY);

		// Only the newly checked button updates the state; tiredChoice keeps its displayed label,
		// not an index.
		if (isChecked) {
			selectTired = true;
			if (leftTime == 0) {
				btn_ok.setVisibility(View.VISIBLE);
			}
			tiredChoice = radio.getText().toString();
		}
	}

	@Override
	public void onClick(View view) {
		// Pending ticks are removed before the field is nulled, because each tick reschedules
		// itself through timerHandler.
		timerHandler.removeMessages(MSG_TIME_RED);
		timerHandler = null;
		dismiss();
	}

	@Override
	public void show() {
		super.show();
		// Progress is shown as 30 - leftTime, e.g. after 12 ticks leftTime is 18 and the progress
		// is 12.
		mTimerView.setProgress(0);
		mTimerView.setMax(30);
		// The first tick runs at once and already decrements leftTime; the following ticks come
		// 1000 ms apart.
		timerHandler.sendEmptyMessage(MSG_TIME_RED);
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the dialog; overriding
	 * dispatchMessage handles each message directly.
	 */
	Handler timerHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch(msg.what) {
				case MSG_TIME_RED:
					if (leftTime > 0) {
						leftTime --;
					} 
					// Reschedules on every tick, even after leftTime reaches 0, so the view and
					// reminders keep running until onClick removes the messages.
					timerHandler.sendEmptyMessageDelayed(MSG_TIME_RED, 1000);
					mTimerView.setProgress(30 - leftTime);
					if (leftTime == 0) {
						if (selectTired) {
							btn_ok.setVisibility(View.VISIBLE);
						}
					}
					
					//未作选择时每分钟语音提醒一次
					noticeSeconds++;
					// With the immediate first tick, the 60th tick comes about 59 s after show().
					if (!selectTired && noticeSeconds % 60 == 0) {
						TTSFactory.reqSpeak("请保持站立姿势30秒，填写自我运动感受", getContext());
					}
				break;
				default:break;
			}
		};
	};
	
	/**
	 * Label text of the checked button, or null if none was chosen.
	 */
	public String getTiredChoice() {
		return tiredChoice;
	}
	
	public interface OnTiredDialogDismiss {
		void onDialogDismiss(int tiredLevel);
	}
}
