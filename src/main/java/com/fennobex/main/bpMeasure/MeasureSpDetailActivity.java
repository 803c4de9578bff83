/*
 * Shows one blood-pressure reading passed in the launching Intent's extras (systolic, diastolic,
 * pulse and a condition string), stamps it with the current time and uploads it at once. onCreate
 * runs initView, which fills the fields from the extras, before sendRequest, which reads those
 * fields. On a successful reply a five-second daemon timer opens the blood-pressure curve screen
 * and finishes this one. onDestroy cancels that timer, and the back key clears the measuring
 * screen's values through its static instance.
 */
package com.fennobex.main.bpMeasure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.DateUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.main.monitoringData.monitoringDataDetail.bloodPressure.CurveBloodPressActivity;
import com.fennobex.model.main.bpMeasure.SpMeasureResponse;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MeasureSpDetailActivity extends RootActivity implements PageRuler {

	// 血压
	private String mBloodPressureHigh = "";
	// 血压
	private String mBloodPressureLow = "";
	// 心率
	private String mBloodPressureHeart = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bp_measure_detail_activity);
		super.onCreate(savedInstanceState);
		initView();

		// sendRequest is called at once; it sends nothing unless initView stored all three
		// readings.
		sendRequest();
	}

	@Override
	public void saveData() {

	}

	@Override
	public void initView() {
		initBar();
		// 获取activity传过来的值
		Bundle bundle = getIntent().getExtras();
		// Without extras the reading fields stay empty, so sendRequest returns without sending.
		if (bundle != null) {
			initData(bundle);
		} else {
			Toast.makeText(this, "没有数据", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 页面变量与页面控价关联 初始化数据
	 */
	private TextView shouSuoYaData;
	private TextView shuZhangYaData;
	private TextView heartRateData;
	private TextView detectionTime;

	/**
	 * Only displayed; the request stamps entryTime separately from AppTools.getCurrentDateTime.
	 */
	private String time;

	private void initData(Bundle bundle) {
		// 头部显示数据模块
		shouSuoYaData = (TextView) findViewById(R.id.shou_suo_ya_data);
		shuZhangYaData = (TextView) findViewById(R.id.shu_zhang_ya_data);
		heartRateData = (TextView) findViewById(R.id.shheart_rate_data);
		detectionTime = (TextView) findViewById(R.id.detection_time);

		// 获取当前时间
		Date now = new Date();
		time = DateUtils.convertDate2String(now, "yyyy-MM-dd HH:mm:ss");
		detectionTime.setText(time);

		// A missing key yields null, which TextUtils.isEmpty in sendRequest also treats as absent.
		mBloodPressureLow = bundle.getString("dia");
		shuZhangYaData.setText(mBloodPressureLow);
		mBloodPressureHigh = bundle.getString("sys");
		shouSuoYaData.setText(mBloodPressureHigh);
		mBloodPressureHeart = bundle.getString("pul");
		heartRateData.setText(mBloodPressureHeart);

		// Sent as testHj; it is not checked, so it may be null.
		condition = bundle.getString("condition");

	}

	// 返回按钮的监听
	@Override
	public void onBackPressed() {
		MeasureSpActivity maeasureSpActivity = MeasureSpActivity
				.getInstance();
		// The null check skips clearing when no measuring-screen instance is available.
		if (maeasureSpActivity != null) {
			maeasureSpActivity.clearBloodPreValue();
		}
		finish();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initBar() {
		this.nvSetTitle("测量结果");
	}

	private String condition;

	private Timer mJumpTimer;

	// 异步请求网络
	public void sendRequest() {
		// Each reading must also parse as a float, or Float.valueOf below throws
		// NumberFormatException; e.g. "120" becomes 120.0.
		if (TextUtils.isEmpty(mBloodPressureHigh) || TextUtils.isEmpty(mBloodPressureLow)
				|| TextUtils.isEmpty(mBloodPressureHeart)) {
			return;
		}

		// LinkedHashMap keeps the keys in insertion order when APIUtils.getParams builds the
		// request for the hrms.healthMon.saveBloodPre method.
		Map<String, Object> maps = new LinkedHashMap<String, Object>();

		CommonDataSharedPrefes getuser = new CommonDataSharedPrefes(mContext);
		String userCode = getuser.getUserCode();
		String userToken = getuser.getUserToken();

		maps.put("userCode", userCode);
		maps.put("testHj", condition);
		maps.put("entryTime", AppTools.getCurrentDateTime());
		maps.put("sbp", Float.valueOf(mBloodPressureHigh));
		maps.put("dbp", Float.valueOf(mBloodPressureLow));
		maps.put("heartRate", Float.valueOf(mBloodPressureHeart));

		Map<String, String> params = APIUtils.getParams(mContext, "hrms.healthMon.saveBloodPre", maps);

		VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, userToken, this, params, new VolleyInterface(
				mContext) {
			@Override
			public void onSuccess(String result) {

				Logg.i(result);
				SpMeasureResponse upgradres;
				try {
					// A malformed body only logs and shows the data format error toast, leaving
					// the screen open.
					upgradres = JSON.parseObject(result, SpMeasureResponse.class);
				} catch (Exception e) {
					Logg.e(e.toString());
					ToastUtils.showToast(MeasureSpDetailActivity.this.mContext, getResources().getString(R.string.data_format_error));
					return;
				}
				if (upgradres.isSuccess()) {
					ToastUtils.showToast(MeasureSpDetailActivity.this.mContext, getResources().getString(R.string.operation_success));
					ToastUtils.showToastLong(MeasureSpDetailActivity.this.mContext, "5秒后跳转到血压列表");
					final TimerTask task = new TimerTask() {
						@Override
						public void run() {
							startActivity(new Intent(MeasureSpDetailActivity.this, CurveBloodPressActivity.class));
							MeasureSpDetailActivity.this.finish();
						}
					};
					// Timer(true) runs on a daemon thread, so run starts the next activity off the
					// main thread after 5000 ms; the handle is kept so onDestroy can cancel it.
					mJumpTimer = new Timer(true);
					mJumpTimer.schedule(task, 5000);

				} else {
					// Code 000004 logs the user out through UserUtils; any other failure shows the
					// system error toast.
					if ("000004".equals(upgradres.getCode())) {
						UserUtils.logout(MeasureSpDetailActivity.this.mContext);
					} else {
						ToastUtils.showToast(MeasureSpDetailActivity.this.mContext, MeasureSpDetailActivity.this.getString(R.string.error_system));
					}

				}
			}

			// Network errors get only VolleyInterface's own toast, and the screen stays as it is.
			@Override
			public void onError(VolleyError error) {

			}
		});
	}

	@Override
	public void onDestroy() {
		// Cancelling stops a pending jump from opening the curve screen after this activity is
		// gone.
		if (mJumpTimer != null) {
			mJumpTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void flushPage() {
		
	}

}
