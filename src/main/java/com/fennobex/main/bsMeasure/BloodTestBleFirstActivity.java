/*
 * Shows a blinking clock and a gallery of check-time labels, then opens the Bluetooth
 * blood-glucose measurement screen with the chosen label. onResume starts a one-second Handler
 * loop that redraws the clock with the colon toggled on and off, and onPause stops the loop and
 * drops queued ticks. The gallery is filled from a string-array resource without its first entry.
 * The next button passes the selected label and testType to BloodTestBleActivity; when that screen
 * returns RESULT_OK with isFinish set, this activity passes the result back and closes.
 */
package com.fennobex.main.bsMeasure;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.SparseIntArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.widget.CoverFlow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BloodTestBleFirstActivity extends RootActivity {
	/**
	 * Label picked in the gallery, read only when the next button is clicked.
	 */
	private String testState;
	
	private final int TYPE_TAB_BEFORE_BREAKFAST_SELECTED = 2;
	private final int TYPE_TAB_AFTER_BREAKFAST_SELECTED = 3;
	private final int TYPE_TAB_BEFORE_LUNCH_SELECTED = 4;
	private final int TYPE_TAB_AFTER_LUNCH_SELECTED = 5;
	private final int TYPE_TAB_BEFORE_DINNER_SELECTED = 6;
	private final int TYPE_TAB_AFTER_DINNER_SELECTED = 7;
	private final int TYPE_TAB_EVENING_SELECTED = 1;
	private final int TYPE_TAB_BEFORE_DAWN_SELECTED = 8;
	private final int REQUEST_CODE_FOR_BLOODTEST = 10;
	/**
	 * Sent as the "type" extra; nothing in this class changes it from 1.
	 */
	private int testType = 1;
	
	/**
	 * Refreshed from the system clock on each updateTime call.
	 */
	private int mHour = 0;
	private int mMin = 0; 

	private CoverFlow mGalleryCheckTime;
	
	private SparseIntArray mCheckTimeVaulesToPos;
	private SparseIntArray mCheckTimePosToValue;
	
	private List<String> checkTimeEntrys;
	
	@Override
	public void onPause() {
		super.onPause();
		stopTimer();
		// stopTimer only clears the flag, so the queued tick is removed here so no update runs
		// while paused.
		mHandler.removeCallbacksAndMessages(null);
		mGalleryCheckTime.setMyStaticTransformationsEnabled(false);
		mGalleryCheckTime.invalidate();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		startTimer();
		mGalleryCheckTime.setMyStaticTransformationsEnabled(true);
		// Each resume resets the gallery to its first label, discarding the earlier choice.
		mGalleryCheckTime.setSelection(0);
		mGalleryCheckTime.invalidate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	// timer
	private final int MSG_MY_TIMER = 100;
	
	/**
	 * Guards startTimer so that only one tick chain is ever scheduled.
	 */
	private boolean mTimerRun = false;
	/**
	 * Flips on each tick; false shows the colon and true blanks it, which makes it blink.
	 */
	private boolean mReverse = false;
	
	private void startTimer() {
		if (mTimerRun) {
			return;
		}
		Message msg = new Message();
		msg.what = MSG_MY_TIMER;
		// The first tick comes one second later; initView has already drawn the time once.
		mHandler.sendMessageDelayed(msg, 1000);
		mTimerRun = true;
	}
	
	private void stopTimer() {
		
		// A tick already in the queue still arrives, but the handler sees false and does not
		// reschedule.
		mTimerRun = false;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_MY_TIMER:
				{
					// Removes any stray duplicate tick before posting the next one.
					mHandler.removeMessages(MSG_MY_TIMER);
					if (mTimerRun) {
						updateTime(mReverse);
						// For example, at 7:05 the first tick shows "07:05" and the next shows "07
						// 05".
						mReverse = !mReverse;
						
						Message newMsg = new Message();
						
						newMsg.what = MSG_MY_TIMER;
						mHandler.sendMessageDelayed(newMsg, 1000);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	private boolean getAirplaneMode(Context context) {
		// Airplane mode is on only when the setting reads 1; a missing setting defaults to 0.
		if(Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1){
			return true;
			}
		return false;
		}
	

	private void updateTime(boolean reverse) {
		Calendar c = Calendar.getInstance(); 
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMin = c.get(Calendar.MINUTE);
		
		TextView hHour = (TextView) findViewById(R.id.blood_ble_first_time_hour);
		TextView hMid = (TextView) findViewById(R.id.blood_ble_first_time_mid);
		TextView hMinute = (TextView) findViewById(R.id.blood_ble_first_time_minute);
		if (!reverse) {
			// %02d zero-pads, so hour 7 and minute 5 show as "07" and "05".
			hHour.setText(String.format("%02d", mHour));
			hMid.setText(":");
			hMinute.setText(String.format("%02d", mMin));
		}  else {
			hHour.setText(String.format("%02d", mHour));
			hMid.setText(" ");
			hMinute.setText(String.format("%02d", mMin));
		}
	}

	// Maps the current hour to a check-time value
	private int getCurrentCheckTimeValue() {

		int hourValue = TYPE_TAB_EVENING_SELECTED;
		if (mHour < 6) {
			hourValue = TYPE_TAB_BEFORE_DAWN_SELECTED;
		} 
		else if (mHour < 9) {
			hourValue = TYPE_TAB_BEFORE_BREAKFAST_SELECTED;
		} else if (mHour < 11) {
			hourValue = TYPE_TAB_AFTER_BREAKFAST_SELECTED;
		} else if (mHour < 14 - 2) {
			hourValue = TYPE_TAB_BEFORE_LUNCH_SELECTED;
		} else if (mHour < 19 - 2) {
			hourValue = TYPE_TAB_AFTER_LUNCH_SELECTED;
		} else if (mHour < 18) {
			hourValue = TYPE_TAB_BEFORE_DINNER_SELECTED;
		} else if (mHour < 22) {
			hourValue = TYPE_TAB_AFTER_DINNER_SELECTED;
		} else {
			hourValue = TYPE_TAB_EVENING_SELECTED;
		}
		
		return hourValue;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.blood_test_ble_first_activity);
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	private void initView() {
		nvSetTitle("血糖测量");
		nvSetBackGroundColor(0);
		updateTime(false);
		setCheckTimeState();
		Button nextBtn = (Button) findViewById(R.id.blood_test_ble_next_button);
		nextBtn.setOnClickListener(onNextButtonClickListener);
		
	
		
		// Bluetooth is switched on in a background thread. If enable() fails, it asks the user
		// through the system dialog with request code 2, which onActivityResult does not handle.
		new Thread(new Runnable() {
            @Override
            public void run() {
           	    //若蓝牙未打开则打开蓝牙 
				BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
				if(defaultAdapter != null && !defaultAdapter.isEnabled()) {
					if(!defaultAdapter.enable()){
					    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					    startActivityForResult(intent, 2);
				    }
				}
            }
        }).start();
	
	}
	
	//对显示时间气泡的读取
	private void setCheckTimeState() {
		checkTimeEntrys = new ArrayList<String>();
		String[] testTimeState = getResources().getStringArray(R.array.test_state_time_table);
		// Starts at index 1, so the resource's first entry is skipped and gallery position p maps
		// to array index p+1.
		for (int i = 1; i < testTimeState.length; i++) {
			checkTimeEntrys.add(testTimeState[i]);
		}
		
		mGalleryCheckTime = (CoverFlow) findViewById(R.id.blood_ble_first_gallery_check_time_state);         //气泡写在xml中
		// The adapter gets this same list, so the gallery positions match the checkTimeEntrys
		// indexes read on click.
		mGalleryCheckTime.setAdapter(new BloodTestbleGalleryCheckTimeStateAdapter(this, checkTimeEntrys));  //重新设置气泡上面的字
		mGalleryCheckTime.setSelection(0);  //默认选择在0
	}
     
	
	@Override
	public void onBackPressed() {
		this.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the measurement screen's result is handled, and only when it finished with
		// RESULT_OK.
		if(resultCode== android.app.Activity.RESULT_OK &&
				requestCode== this.REQUEST_CODE_FOR_BLOODTEST){
			if(data.getBooleanExtra("isFinish", false)){
				setResult(RESULT_OK,data);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private View.OnClickListener onNextButtonClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			// Checks run in order: airplane mode blocks first, then Bluetooth being off. A device
			// with no adapter goes straight on.
			if(getAirplaneMode(BloodTestBleFirstActivity.this)== true){
				Toast.makeText(BloodTestBleFirstActivity.this,R.string.blood_ble_airplane_mode_close,Toast.LENGTH_SHORT).show();
			} else if(BluetoothAdapter.getDefaultAdapter() != null
					&& !BluetoothAdapter.getDefaultAdapter().isEnabled()){
				Toast.makeText(BloodTestBleFirstActivity.this,R.string.blood_ble_blood_check_open_bluetooth,Toast.LENGTH_SHORT).show();
			} else{
				// The gallery position indexes checkTimeEntrys directly, because the adapter is
				// backed by that list.
				int position = mGalleryCheckTime.getSelectedItemPosition();
			    
				testState=checkTimeEntrys.get(position);
				Intent intent = new Intent();
				intent.setClass(BloodTestBleFirstActivity.this, BloodTestBleActivity.class);
				intent.putExtra("type", testType);
			    intent.putExtra("state", testState);
				startActivityForResult(intent, REQUEST_CODE_FOR_BLOODTEST);
			}
		}
	};
}
