/*
 * Runs the resting heart-rate check that comes before a prescribed workout. It shows a countdown
 * and a live heart-rate figure and speaks prompts, then reacts to the measure manager's finish and
 * error callbacks. Those callbacks only post messages, and the handler does all the UI work. After
 * a good result, the average is saved, uploaded and used to fetch the target range, and the start
 * button is then repurposed to begin the warm-up. measureFinished and errorTimes carry state
 * between the handler cases and startMeasure, and a 10-second watchdog re-requests the heart-rate
 * notification while the view exists.
 */
package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.ecgdata.HuierEcgDataManager;
import com.fennobex.comm.fastble.BleManager;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.sportecg.BeforeSportQuietEcgManager;
import com.fennobex.comm.sportecg.HuierPrescriptionManager;
import com.fennobex.comm.tts.TTSFactory;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.DynamicWave;
import com.fennobex.comm.widget.HorizontalDynamicWave;
import com.fennobex.comm.widget.SpecialFontTextView;
import com.fennobex.model.comm.ecgdata.EcgDispInfo;
import com.fennobex.model.main.sportsManagement.todayTask.sportsMonitor.QuietUploadResponse;
import com.fennobex.utils.LogUtil;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;

public class EcgSportQuietFragment extends EcgFragment implements BeforeSportQuietEcgManager.BeforeSportQuietEcgMeasureListener,
		HuierEcgDataManager.HuierEcgMeasureListener {

	/**
	 * Message codes for handler. Despite its name, MSG_UPDATE_CONNECT_STATUS carries in arg1 the
	 * time reported by onMesureLeftTimeChange.
	 */
	private final int MSG_UPDATE_CONNECT_STATUS = 1;
	private final int MSG_MEASUREFINISH = 3;
	private final int MSG_MEASURE_ERROR = 4;
	private final int MSG_UPDATE_HR = 5;
	private static final int MSG_CHARACTER_NO_CHANGE = 10;
	/**
	 * Set true by a finished run or by the first handled error, so a repeated error callback in
	 * the same run is ignored. startMeasure resets it.
	 */
	private boolean measureFinished = false;
	/**
	 * Keeps the one-second heart-rate refresh loop rescheduling itself. onDetach clears it.
	 */
	private boolean update = true;
	private Context mContext;
    private BeforeSportQuietEcgManager mQuiertEcgManager ;
	DynamicWave dynamicWave;
	SpecialFontTextView minuteText;
	SpecialFontTextView secondText;
	SpecialFontTextView heartRateText;
	Button startButton;
    /**
     * Counts failed runs across retries and is never reset. The first failure offers a re-measure,
     * and the second closes the activity.
     */
    private int errorTimes;
	private BleManager bleManager;
	HorizontalDynamicWave hdWave;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()  {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_CONNECT_STATUS:
				if (!isVisible()) {
					return;
				}
				// For example, arg1 = 75 shows minute 1 and second "15". The total of 90 seconds
				// matches the spoken prompt of 1.5 minutes.
				int alreadyTime = msg.arg1;
				hdWave.setLeftTime(alreadyTime);
				hdWave.setTotalTime(90);
				int minute = alreadyTime / 60;
				int second = alreadyTime % 60;
				if (minuteText != null && secondText != null) {
					minuteText.setText("" + minute);
					secondText.setText(new DecimalFormat("00").format(second));
				}
				if (dynamicWave != null) {
					dynamicWave.startMeasure();
				}
				break;
			case MSG_MEASUREFINISH:
				if (!isVisible()) {
					return;
				}
				dynamicWave.stopMeasure();
				measureFinished = true;

				// The upload only happens when a sport monitor exists. startWarmUp is reached only
				// from sendRequest's callbacks, so otherwise the start-sport button never appears.
				TTSFactory.reqSpeak("您此次测量的心率是" + mQuiertEcgManager.getAvgSportHr() + "次/分，心率在正常范围，为使您的运动更安全，请先完成" + HuierPrescriptionManager.getWarmUpMinutes() + "分钟的热身运动，点击开始运动进入运动阶段", getActivity());
                if (getSportMonitor() != null) {
                    sendRequest();
                }

				break;
            case MSG_MEASURE_ERROR:
                if (!isVisible()) {
                    return;
                }
                if (dynamicWave != null) {
                    dynamicWave.stopMeasure();
                }
                if (!isAdded()) {
                    return;
                }
                if (measureFinished) {
                    return;
                }
                measureFinished = true;
                // The spoken wording depends on the average. At 100 or below it says low, so an
                // average of 100 gives low and 101 gives fast.
                errorTimes++;
                if (errorTimes == 1) {
                    TTSFactory.reqSpeak("您此次测量的心率是" + mQuiertEcgManager.getAvgSportHr() + "次/分，心率偏"
								+
                               (mQuiertEcgManager.getAvgSportHr() <= 100 ? "低"
                               : "快") +
								"，请正确配带运动手表，再测量一次心率",getActivity());
                    showReMeasureDialog();
                } else {
                    TTSFactory.reqSpeak("您此次测量的心率是" + mQuiertEcgManager.getAvgSportHr() + "次/分，心率偏" +
                                               (mQuiertEcgManager.getAvgSportHr() <= 100 ? "低" :
                                                       "快") +
                                               "仍然不在运动前的安全心率范围内，您今天不适合进行处方开制的运动，请咨询你的健康管理医生",getActivity());
                    // On the second failure, recording is stopped before the activity is closed.
                    mQuiertEcgManager.stopRecordManul();
                    getActivity().finish();
                }
                break;
			case MSG_UPDATE_HR:
				if (!isVisible()) {
					return;
				}
				if (heartRateText != null) {
					heartRateText.setText("" + EcgDispInfo.heartrate);
				}
				// The loop reschedules itself every second until update is cleared or
				// onDestroyView removes all pending messages.
				if (update) {
					handler.sendEmptyMessageDelayed(MSG_UPDATE_HR, 1000);
				}
				break;
				case MSG_CHARACTER_NO_CHANGE:
					// Whenever isCharacterNoChange returns false, the timer is paused and the user
					// is warned. Then the notification is re-enabled, with a reconnect if
					// startNotify fails.
					if (!bleManager.isCharacterNoChange()) {
						if (mQuiertEcgManager != null) {
							mQuiertEcgManager.timePause();
							TTSFactory.reqSpeak("运动数据接收异常，请检查手表佩戴是否正确", mContext);
						}
						// Heart Rate service / Heart Rate Measurement characteristic
						if (!getEcgHost().getController().getmBluetoothThreadBle().startNotify("0000180d-0000-1000-8000-00805f9b34fb", "00002a37-0000-1000-8000-00805f9b34fb")) {
							LogUtil.i("发送心率广播，请求连接华为honor s1 watch");
							getEcgHost().getController().getmBluetoothThreadBle().connectDevice();
						}
					}
					// Rescheduled every 10 seconds whatever the check result, so the watchdog runs
					// until onDestroyView clears the queue.
					handler.sendEmptyMessageDelayed(MSG_CHARACTER_NO_CHANGE, 10000);
					break;
			}
		};
	};

    /**
     * The negative button restarts measurement, and the neutral one closes the activity. The
     * dialog cannot be cancelled, so the user must pick one.
     */
    private  void showReMeasureDialog() {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == AlertDialog.BUTTON_NEGATIVE) {
                    startMeasure();
                } else {
                    getActivity().finish();
                }
            }
        };
        AlertDialog dlg = new AlertDialog.Builder(getActivity())
                .create();
        dlg.setTitle("重新测量");
        dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "确定", clickListener);
        dlg.setButton(AlertDialog.BUTTON_NEUTRAL, "取消", clickListener);
        dlg.setCancelable(false);
        dlg.show();
    }

    private void startMeasure() {
    // The manager is fetched from the host on each start. Both listeners are set before
    // startMeasure, so this fragment receives that run's callbacks.
    mQuiertEcgManager = getEcgHost().getHuierEcgManager().getBeforeSportQuiertEcgManager();

    mQuiertEcgManager.setHuierMeasureListener(this);
    mQuiertEcgManager.setMeasureListener(this);
    mQuiertEcgManager.startMeasure();


    // Resetting measureFinished lets the error case act again for this run. The button stays
    // hidden while measuring.
    measureFinished = false;
    startButton.setVisibility(View.GONE);
}

	/**
	 * Reuses the same button, replacing its measure listener so a click hands over to the sport
	 * monitor's warm-up phase.
	 */
	private void startWarmUp() {
		startButton.setText("开始运动");
		startButton.setVisibility(View.VISIBLE);
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getSportMonitor().startWarmUpEcg();
			}

			
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();



		startButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			// Reads the figure that the MSG_UPDATE_HR loop writes from EcgDispInfo.heartrate.
			// Measurement starts only once it is positive, meaning live data is arriving.
			int heartRate = Integer.valueOf(heartRateText.getText().toString());
			if (heartRate>0) {
				startMeasure();
			}else {
				ToastUtils.showToast(getActivity(),"请您同意华为运动手表心率广播开启请求,并等待连接完成");
				TTSFactory.reqSpeak("请您同意华为运动手表心率广播开启请求,并等待连接完成",getActivity());
				if (!getEcgHost().getController().getmBluetoothThreadBle().startNotify("0000180d-0000-1000-8000-00805f9b34fb", "00002a37-0000-1000-8000-00805f9b34fb")) {
					getEcgHost().getController().getmBluetoothThreadBle().connectDevice();
				}
			}
		}
    });

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_sport_ecg_quiet, container, false);
		dynamicWave = (DynamicWave) view.findViewById(R.id.timeview_timeleft);
		minuteText = (SpecialFontTextView) view.findViewById(R.id.textView21);
		secondText = (SpecialFontTextView) view.findViewById(R.id.textView23);
		heartRateText = (SpecialFontTextView) view.findViewById(R.id.quiet_hr);
		startButton = (Button) view.findViewById(R.id.btn_start);
		hdWave = (HorizontalDynamicWave) view.findViewById(R.id.hdw);

		// Starts both loops: the heart-rate refresh after one second, and the watchdog
		// immediately.
		TTSFactory.reqSpeak("为了您的运动安全，需要测量您的安静心率，请保持静止状态1.5分钟", getActivity());


		handler.sendEmptyMessageDelayed(MSG_UPDATE_HR, 1000);

		// Must be assigned before the watchdog message is sent, because that case calls bleManager
		// directly.
		bleManager = getEcgHost().getController().getmBluetoothThreadBle().getBleManager();
		handler.sendEmptyMessage(MSG_CHARACTER_NO_CHANGE);

		return view;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		dynamicWave = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops both self-rescheduling loops and discards queued callback messages once the views
		// are gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Stops the heart-rate loop from scheduling itself again even if a message is still
		// pending.
		update = false;
	}

	@Override
	public void onMesureLeftTimeChange(int time) {
		// Manager callbacks are turned into messages so view updates run on handler's thread.
		Message msg = handler.obtainMessage(MSG_UPDATE_CONNECT_STATUS);
		msg.arg1 = time;
		handler.sendMessage(msg);

		LogUtil.i("onMesureLeftTimeChange: "+getEcgHost().getEcgDataManager().getSportMeasureTime());
	}

	@Override
	public void onQuietEcgMeasureError() {
		// All error handling, including the retry count and the double-call guard, lives in the
		// MSG_MEASURE_ERROR case.
		Message msg = handler.obtainMessage(MSG_MEASURE_ERROR);
		handler.sendMessage(msg);

	}
	@Override
	public void onQuietEcgMeasureOk() {
		handler.sendEmptyMessage(MSG_MEASUREFINISH);
	}

    public void sendRequest() {
        // The average is saved locally before the request, so it is kept even when the upload
        // fails.
        HuierPrescriptionManager.saveBeforeSportQuietHr(mQuiertEcgManager.getAvgSportHr());
        Map<String, Object> request = new LinkedHashMap<String, Object>();
        CommonDataSharedPrefes sharedPrefes=new CommonDataSharedPrefes(mContext);
        String userCode = sharedPrefes.getUserCode();
        String userToken = sharedPrefes.getUserToken();
        request.put("userCode", userCode);
        request.put("heartRate", mQuiertEcgManager.getAvgSportHr());
        // APIUtils builds the signed parameter map for the named API method from the user code and
        // average heart rate.
        Map<String, String> signparams = APIUtils.getParams(mContext,
                "hrms.userSport.hartRateUpload", request);
        VolleyRequest.postStringRegisterNoLoading(mContext,
                UrlConstants.URL_MAIN, userToken, EcgSportQuietFragment.this, signparams, new VolleyInterface(mContext) {
                    @Override
                    public void onError(VolleyError arg0) {
                        // A network error still moves on to the warm-up button, only without new
                        // target rates.
                        startWarmUp();
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        Logg.i(arg0);
                        QuietUploadResponse response;
                        try {
                            response = JSON.parseObject(arg0,
                                    QuietUploadResponse.class);
                        } catch (Exception e) {
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext, getResources().getString(
                                    R.string.data_format_error));
                            startWarmUp();
                            return;
                        }
                        // On success, the returned maximum and minimum targets are converted with
                        // Integer.valueOf and stored for the later phases.
                        if (response.isSuccess()) {
                            LogUtil.i("" + Integer.valueOf(response.getData().getGoalHeartRateMax()));
                            LogUtil.i("" + Integer.valueOf(response.getData().getGoalHeartRateMin()));
                            HuierPrescriptionManager.saveTargetHeartRate(Integer.valueOf(response.getData().getGoalHeartRateMax()), Integer.valueOf(response.getData().getGoalHeartRateMin()));
                        } else {
                            // This response code logs the user out and returns without showing the
                            // warm-up button. Other failures toast and continue.
                            if ("000004".equals(response.getCode())) {
                                UserUtils.logout(mContext);
                                return;
                            }
                            ToastUtils.showToast(mContext, R.string.error_system);
                        }
                        startWarmUp();
                    }
                });
    }
}
