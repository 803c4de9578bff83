/*
 * Loads the current day's exercise prescription for the user, shows its aerobic and strength parts
 * on two switchable tabs, and lets the user pick weekdays for the aerobic plan and save them.
 * onCreate builds the views before sendRequest, because the info callback writes into them. That
 * callback stores the prescription id in cfId and the plan string in plan, then initDay ticks the
 * matching day boxes. Pressing the confirm button joins the ticked days into weeks, and
 * sendRequestPlan posts them with cfId. Both requests share one reply pattern: parse error,
 * success, then two special codes and a generic error.
 */
package com.fennobex.main.sportsManagement.weekPrescriptions;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.DateUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.main.sportsManagement.weekPrescriptions.SportZYDCFPlanResponse;
import com.fennobex.model.main.sportsManagement.weekPrescriptions.SportZYDCFResponse;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 运动处方
 * 包括，运动处方的查询，及运动计划的设置
 */
public class SportZYDCFActivity extends RootActivity implements PageRuler, View.OnClickListener,NumberPicker.Formatter{

	private LinearLayout llyyydcf,llllydcf,llydpc,llydpcll;
	//有氧/力量
	private TextView tvydfs,tvydqd,tvzbhdsj,tvdbcxsj,tvjszlsj,tvydpc,tvydfsll,tvydqdll,tvydpcll;

	private Button btnyyydcf,btnllydcf;
	private ImageView ivyyydcf,ivllydcf;

	private CheckBox cb1,cb2,cb3,cb4,cb5,cb6,cb7;
	private Button btnSure;


	private NumberPicker hourPicker,minutePicker;

	/**
	 * Prescription id from the info reply; it stays null until that reply succeeds and is sent as
	 * preId when saving.
	 */
	private String cfId;

	/**
	 * Day list from the server's aerobic plan, read only by initDay.
	 */
	private String plan;

	/**
	 * Chosen days, rebuilt on each confirm press, e.g. "1,3,5", and sent as the weeks parameter.
	 */
	private String weeks;

	@Override
	public void initBar(){
		nvSetTitle("一周运动处方");
	}

	@Override
	public void flushPage() {}

	@Override
	public void saveData() {}

	@Override
	public void initData() {}

	/**
	 * Ticks each day box whose digit appears anywhere in plan, e.g. "1,3,5" ticks cb1, cb3 and
	 * cb5; boxes are never unticked here, and a null or empty plan leaves them all as they are.
	 */
	public void initDay(){
		if (plan!=null&&!"".equals(plan)) {
			if((plan.indexOf("1"))!=-1){
				cb1.setChecked(true);
			}

			if((plan.indexOf("2"))!=-1){
				cb2.setChecked(true);
			}
			if((plan.indexOf("3"))!=-1){
				cb3.setChecked(true);
			}
			if((plan.indexOf("4"))!=-1){
				cb4.setChecked(true);
			}
			if((plan.indexOf("5"))!=-1){
				cb5.setChecked(true);
			}
			if((plan.indexOf("6"))!=-1){
				cb6.setChecked(true);
			}
			if((plan.indexOf("7"))!=-1){
				cb7.setChecked(true);
			}
		}

	}

	@Override
	public void initView() {
		initBar();
		llyyydcf = (LinearLayout)findViewById(R.id.ll_yyydcf);
		llllydcf = (LinearLayout)findViewById(R.id.ll_llydcf);

		llydpc = (LinearLayout)findViewById(R.id.ll_ydpc);
		llydpcll = (LinearLayout)findViewById(R.id.ll_ydpc_ll);

		tvydfs = (TextView)findViewById(R.id.tv_ydfs);
		tvydqd = (TextView)findViewById(R.id.tv_ydqd);
		tvzbhdsj = (TextView)findViewById(R.id.tv_zbhdsj);
		tvdbcxsj  = (TextView)findViewById(R.id.tv_dbcxsj);
		tvjszlsj = (TextView)findViewById(R.id.tv_jszlsj);
		tvydpc = (TextView)findViewById(R.id.tv_ydpc);
		tvydfsll = (TextView)findViewById(R.id.tv_ydfs_ll);
		tvydqdll = (TextView)findViewById(R.id.tv_ydqd_ll);
		tvydpcll = (TextView)findViewById(R.id.tv_ydpc_ll);

		btnllydcf = (Button)findViewById(R.id.btn_llydcf);
		btnllydcf.setOnClickListener(this);
		btnyyydcf = (Button)findViewById(R.id.btn_yyydcf);
		btnyyydcf.setOnClickListener(this);

		ivyyydcf = (ImageView)findViewById(R.id.iv_yyydcf);
		ivllydcf = (ImageView)findViewById(R.id.iv_llydcf);

		cb1 = (CheckBox)findViewById(R.id.cb_1);
		cb2 = (CheckBox)findViewById(R.id.cb_2);
		cb3 = (CheckBox)findViewById(R.id.cb_3);
		cb4 = (CheckBox)findViewById(R.id.cb_4);
		cb5 = (CheckBox)findViewById(R.id.cb_5);
		cb6 = (CheckBox)findViewById(R.id.cb_6);
		cb7 = (CheckBox)findViewById(R.id.cb_7);

		btnSure = (Button)findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(this);

		// Hours run 0–23 starting at 9 and minutes run 0–59 starting at 0; both are shown with two
		// digits through format.
		hourPicker= (NumberPicker)findViewById(R.id.hourpicker);
		hourPicker.setFormatter(this);
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		hourPicker.setValue(9);

		minutePicker= (NumberPicker)findViewById(R.id.minuteicker);
		minutePicker.setFormatter(this);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		minutePicker.setValue(0);
	}

	@Override
	public void onClick(View view) {
		// The two tab buttons mirror each other: the chosen one turns green with its indicator
		// visible and its panel shown, while the other turns black, its indicator hidden but
		// keeping its space (INVISIBLE) and its panel removed from layout (GONE).
		switch(view.getId()){
			case R.id.btn_yyydcf:
				btnyyydcf.setTextColor(getResources().getColor(R.color.green));
				ivyyydcf.setVisibility(View.VISIBLE);
				llyyydcf.setVisibility(View.VISIBLE);
				btnllydcf.setTextColor(getResources().getColor(R.color.black));
				ivllydcf.setVisibility(View.INVISIBLE);
				llllydcf.setVisibility(View.GONE);
				break;
			case R.id.btn_llydcf:
				btnyyydcf.setTextColor(getResources().getColor(R.color.black));
				ivyyydcf.setVisibility(View.INVISIBLE);
				llyyydcf.setVisibility(View.GONE);
				btnllydcf.setTextColor(getResources().getColor(R.color.green));
				ivllydcf.setVisibility(View.VISIBLE);
				llllydcf.setVisibility(View.VISIBLE);
				break;

			case R.id.btn_sure:
				// Appends each ticked day in order 1 to 7 with a trailing comma, e.g. days 2 and 5
				// give "2,5,".
				weeks = "";
				if(cb1.isChecked()){
					weeks+="1,";
				}
				if(cb2.isChecked()){
					weeks+="2,";
				}
				if(cb3.isChecked()){
					weeks+="3,";
				}
				if(cb4.isChecked()){
					weeks+="4,";
				}
				if(cb5.isChecked()){
					weeks+="5,";
				}
				if(cb6.isChecked()){
					weeks+="6,";
				}
				if(cb7.isChecked()){
					weeks+="7,";
				}
				// With no day ticked, the code warns and sends nothing.
				if(weeks.equals("")){
					ToastUtils.showToast(mContext,"请选择天数");
					return;
				}
				// Drops the final comma, so "2,5," becomes "2,5"; weeks is non-empty here, so its
				// length is at least 2.
				weeks = weeks.substring(0,weeks.length()-1);
				// Posts with preType "1" and the weeks just built.
				sendRequestPlan("1");

				String hour = hourPicker.getValue()+"";
				String minute = minutePicker.getValue()+"";
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the window feature to be requested before content is added by
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sport_zydcf);
		super.onCreate(savedInstanceState);
		initData();
		initView();
		sendRequest();
	}

	public void sendRequest(){
		Map<String,Object> businessMap = new LinkedHashMap<>();
		// Queries by the current date as yyyy-MM-dd and the stored user code; the method name and
		// these fields go to APIUtils.getParams, which builds the posted parameters.
		businessMap.put("dDate", DateUtils.convertDate2String(new Date(), "yyyy-MM-dd"));
		businessMap.put("userCode", new CommonDataSharedPrefes(mContext).getUserCode());
		Map<String, String> paramsMap = APIUtils.getParams(mContext, "well.app.userSport.prescription.info", businessMap);
		VolleyRequest.postString(mContext, UrlConstants.URL_MAIN, this, paramsMap, new VolleyInterface(mContext) {

			@Override
			public void onError(VolleyError volleyError) {
				ToastUtils.showToast(SportZYDCFActivity.this.mContext, R.string.error_system);
			}

			@Override
			public void onSuccess(String s) {
				Logg.i(s);
				SportZYDCFResponse sportZYDCFResponse = null;
				// A reply that fastjson cannot parse shows a format error and returns, so the
				// checks below never see a null response.
				try {
					sportZYDCFResponse = JSON.parseObject(s, SportZYDCFResponse.class);
				} catch (Exception e) {
					Logg.e(e.toString());
					ToastUtils.showToast(SportZYDCFActivity.this.mContext, getResources().getString(R.string.data_format_error));
					return;
				}
				// Error codes are checked only after isSuccess fails: "000004" calls
				// UserUtils.reLogin, "300101" shows the server's own message, and any other code
				// shows the generic system error.
				if (sportZYDCFResponse.isSuccess()) {
					SportZYDCFResponse.Data data = sportZYDCFResponse.getData();
					cfId = data.getPresId();
					//有氧运动
					tvydfs.setText(data.getAerobicModeName());
					// For example, a minimum of 100 and a maximum of 120 give "100-120步/分钟".
					tvydqd.setText(data.getAerobicIntensityMin() + "-" + data.getAerobicIntensityMax() + "步/分钟");
					tvzbhdsj.setText(data.getAerobicBeginTime() + "分钟");
					tvdbcxsj.setText(data.getAerobicContinuedTime() + "分钟");
					tvjszlsj.setText(data.getAerobicEndTime() + "分钟");
					tvydpc.setText("一周" + data.getAerobicFreq() + "天");
					//力量运动
					tvydfsll.setText(data.getStrengthModeName());
					// For example, RM 15, 3 groups and 10 repetitions give "15RM   3组   10次/组",
					// with three spaces between parts.
					tvydqdll.setText(data.getStrengthRm() + "RM   " + data.getStrengthModeGroups() + "组   " + data.getStrengthModeNumbers() + "次/组");
					tvydpcll.setText("一周" + data.getStrengthFreq() + "天");

					// Must be set before initDay, which reads it.
					plan = data.getAerobicPlan();

					initDay();
				}else if ("000004".equals(sportZYDCFResponse.getCode())) {
					UserUtils.reLogin(SportZYDCFActivity.this.mContext);
				} else if ("300101".equals(sportZYDCFResponse.getCode())) {
					ToastUtils.showToast(SportZYDCFActivity.this.mContext, sportZYDCFResponse.getMessage());
				}else{
					ToastUtils.showToast(SportZYDCFActivity.this.mContext, R.string.error_system);
				}
			}
		});

	}

	public void sendRequestPlan(String type){
		// LinkedHashMap keeps the three keys in the order they are put.
		Map<String,Object> businessMap = new LinkedHashMap<>();
		businessMap.put("preId",cfId);
		businessMap.put("preType", type);
		businessMap.put("weeks", weeks);
		Map<String, String> paramsMap = APIUtils.getParams(mContext, "well.app.userSport.prescription.plan", businessMap);
		VolleyRequest.postString(mContext, UrlConstants.URL_MAIN, this, paramsMap, new VolleyInterface(mContext) {

			@Override
			public void onError(VolleyError volleyError) {
				ToastUtils.showToast(SportZYDCFActivity.this.mContext, R.string.error_system);
			}

			@Override
			public void onSuccess(String s) {
				Logg.i(s);
				SportZYDCFPlanResponse sportZYDCFPlanResponse = null;
				try {
					sportZYDCFPlanResponse = JSON.parseObject(s, SportZYDCFPlanResponse.class);
				} catch (Exception e) {
					Logg.e(e.toString());
					ToastUtils.showToast(SportZYDCFActivity.this.mContext, getResources().getString(R.string.data_format_error));
					return;
				}
				// Uses the same code handling as the info request; success only shows a saved
				// toast and changes no state.
				if (sportZYDCFPlanResponse.isSuccess()) {
					ToastUtils.showToast(SportZYDCFActivity.this.mContext, "保存成功");
				}else if ("000004".equals(sportZYDCFPlanResponse.getCode())) {
					UserUtils.reLogin(SportZYDCFActivity.this.mContext);
				}else if ("300101".equals(sportZYDCFPlanResponse.getCode())) {
					ToastUtils.showToast(SportZYDCFActivity.this.mContext, sportZYDCFPlanResponse.getMessage());
				}else{
					ToastUtils.showToast(SportZYDCFActivity.this.mContext, R.string.error_system);
				}
			}
		});
	}


	@Override
	public String format(int i) {
		// Pads values below 10 with one zero, so 5 becomes "05" and 12 stays "12"; the pickers
		// never pass negatives, because their minimum is 0.
		String tmpStr=String.valueOf(i);
		if(i<10){
			tmpStr="0"+tmpStr;
		}
		return tmpStr;
	}
}
