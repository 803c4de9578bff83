/*
 * Shows the signed-in user's profile, opens an edit screen for each editable field, and logs the
 * account out. saveData copies the cached profile from CommonDataSharedPrefes into fields, and
 * flushPage writes them into the rows, so cached values appear first. sendRequest then signs in
 * again with the stored name and password; on success it stores the fresh profile, reloads the
 * fields and redraws. Edit screens are started for a result, and a returned code of 200 triggers
 * the same refresh. Logout posts a request and, on success, clears local preferences and the
 * database before logging out.
 */
package com.fennobex.aboutus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.db.DbUtils;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.preference.SharedPrefesUtils;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.aboutus.LoginOutResponse;
import com.fennobex.model.login.LoginResponse;
import com.fennobex.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class UserInfoActivity extends RootActivity implements PageRuler {

	private RelativeLayout userRealNameRL;
	private RelativeLayout userNameRL;
	private RelativeLayout userBirthDateRL;
	private RelativeLayout userGenderRL;
	private RelativeLayout userMobileRL;
	private Button btnLoginOut;

	/**
	 * Cached profile values filled by saveData and read by flushPage and both request methods;
	 * userPwd is the password as held in preferences, which sendRequest hashes before sending.
	 */
	private String userCode;
	private String userToken;
	private String userName;
	private String userPwd;
	private String userMobile;
	private String userRealName;
	private String userBirthDate;
	private int userGender;
	private RelativeLayout user_info_sfz;
	private RelativeLayout user_info_hjszd;
	private RelativeLayout user_info_jtzz;
	private RelativeLayout user_info_hyzk;
	private RelativeLayout user_info_gzdw;
	private String certNo;
	private String address;
	private String domicilePlace;
	private String unit;
	/**
	 * Marital-status code from the server, turned into text in flushPage.
	 */
	private int status;
	/**
	 * Set by onLimiteClick just before startActivityForResult, and it keeps its last value between
	 * clicks.
	 */
	private int requestCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_info);
		super.onCreate(savedInstanceState);
		// Order matters: initView must find the rows before initData attaches listeners to them,
		// and saveData must fill userName and userPwd before sendRequest reads them; flushPage in
		// between shows the cached profile until the reply arrives.
		initBar();
		initView();
		initData();
		saveData();
		flushPage();
		sendRequest();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only result code 200 triggers a refresh, which SFZEditActivity sets after a successful
		// update; requestCode is not examined, so any edit screen returning 200 has the same
		// effect.
		if (resultCode == 200){
			sendRequest();
		}

	}

	@Override
	public void initBar() {
		nvSetTitle("个人中心");
	}

	@Override
	public void initData() {
		// Only the editable rows and the logout button get the listener; the name, birth date and
		// gender rows are found but not made clickable.
		userRealNameRL.setOnClickListener(getFastClickListener());
		userMobileRL.setOnClickListener(getFastClickListener());
		btnLoginOut.setOnClickListener(getFastClickListener());
		user_info_sfz.setOnClickListener(getFastClickListener());
		user_info_hjszd.setOnClickListener(getFastClickListener());
		user_info_jtzz.setOnClickListener(getFastClickListener());
		user_info_hyzk.setOnClickListener(getFastClickListener());
		user_info_gzdw.setOnClickListener(getFastClickListener());
	}

	@Override
	public void initView() {
		userRealNameRL = (RelativeLayout) findViewById(R.id.user_infor_real_name_rl);
		userMobileRL = (RelativeLayout) findViewById(R.id.user_info_mobile_rl);
		userNameRL = (RelativeLayout) findViewById(R.id.user_info_name_rl);
		userBirthDateRL = (RelativeLayout) findViewById(R.id.user_info_birth_date_rl);
		userGenderRL = (RelativeLayout) findViewById(R.id.user_info_gender_rl);
		user_info_sfz = (RelativeLayout) findViewById(R.id.user_info_sfz);
		user_info_hjszd = (RelativeLayout) findViewById(R.id.user_info_hjszd);
		user_info_jtzz = (RelativeLayout) findViewById(R.id.user_info_jtzz);
		user_info_hyzk = (RelativeLayout) findViewById(R.id.user_info_hyzk);
		user_info_gzdw = (RelativeLayout) findViewById(R.id.user_info_gzdw);
		btnLoginOut = (Button) findViewById(R.id.btn_login_out);
	}

	@Override
	public void saveData() {
		// Reads preferences only, with no network call; sendRequest calls it again after writing
		// the fresh profile so the fields follow the stored values.
		CommonDataSharedPrefes generalSP = new CommonDataSharedPrefes(mContext);
		userCode = generalSP.getUserCode();
		userToken = generalSP.getUserToken();
		userBirthDate = generalSP.getUserBirthDate();
		userGender = generalSP.getUserGender();
		userName = generalSP.getUserName();
		userRealName = generalSP.getUserRealName();
		userMobile = generalSP.getUserMobile();
		userPwd = generalSP.getUserPwd();
		certNo = generalSP.getCertno();
		address = generalSP.getAddress();
		unit = generalSP.getUnit();
		status = generalSP.getStatus();
		domicilePlace = generalSP.getDomicileplace();
	}

	/**
	 * Writes the cached fields into each row's TextView, so it needs initView and saveData to have
	 * run; gender 1 shows 男 (male) and any other value 女 (female).
	 */
	@Override
	public void flushPage() {
		((TextView) userRealNameRL.findViewById(R.id.user_infor_real_name_tv))
				.setText(userRealName);
		((TextView) userNameRL.findViewById(R.id.user_info_name_tv)).setText(userName);
		((TextView)userBirthDateRL.findViewById(R.id.user_info_birth_date_tv)).setText(userBirthDate);
		((TextView)userGenderRL.findViewById(R.id.user_info_gender_tv)).setText(
				userGender == 1 ? "男" : "女");
		((TextView)userMobileRL.findViewById(R.id.user_info_mobile_tv)).setText(userMobile);
		((TextView)user_info_sfz.findViewById(R.id.user_info_sfz_tv)).setText(certNo);
		((TextView)user_info_hjszd.findViewById(R.id.user_info_hjszd_tv)).setText(domicilePlace);
		((TextView)user_info_jtzz.findViewById(R.id.user_info_jtzz_tv)).setText(address);
		// Codes map 1 to unmarried, 3 widowed, 4 divorced, 6 married and 7 other; any other value,
		// such as 2 or 5, leaves the marital-status text as it was.
		if (status == 1){
			((TextView)user_info_hyzk.findViewById(R.id.user_info_hyzk_tv)).setText("未婚");
		}else if (status == 3){
			((TextView)user_info_hyzk.findViewById(R.id.user_info_hyzk_tv)).setText("丧偶");
		}else if (status == 4){
			((TextView)user_info_hyzk.findViewById(R.id.user_info_hyzk_tv)).setText("离婚");
		}else if (status == 6){
			((TextView)user_info_hyzk.findViewById(R.id.user_info_hyzk_tv)).setText("已婚");
		}else if (status == 7){
			((TextView)user_info_hyzk.findViewById(R.id.user_info_hyzk_tv)).setText("其他");
		}
		((TextView)user_info_gzdw.findViewById(R.id.user_info_gzdw_tv)).setText(unit);
	}

	@Override
	public void onLimiteClick(View v) {
		Intent intent = new Intent();
		// The first switch picks the request code and passes the current real name and mobile to
		// every edit screen, while the second picks the target class. The real-name and mobile
		// rows share request code 1. Logout returns early, so no activity is started for it.
		switch (v.getId()) {
			case R.id.user_info_mobile_rl:
			case R.id.user_infor_real_name_rl:
				requestCode = 1;
				intent.putExtra("updateRealName", userRealName);
				intent.putExtra("updateMobile", userMobile);
				break;

			case R.id.btn_login_out:
				sendLoginOutRequest();
				return;
			case R.id.user_info_sfz:
				requestCode = 3;
				intent.putExtra("updateRealName", userRealName);
				intent.putExtra("updateMobile", userMobile);
				break;
			case R.id.user_info_hjszd:
				requestCode = 4;
				intent.putExtra("updateRealName", userRealName);
				intent.putExtra("updateMobile", userMobile);
				break;
			case R.id.user_info_jtzz:
				requestCode = 5;
				intent.putExtra("updateRealName", userRealName);
				intent.putExtra("updateMobile", userMobile);
				break;
			case R.id.user_info_gzdw:
				requestCode = 6;
				intent.putExtra("updateRealName", userRealName);
				intent.putExtra("updateMobile", userMobile);
				break;
			case R.id.user_info_hyzk:
				requestCode = 7;
				intent.putExtra("updateRealName", userRealName);
				intent.putExtra("updateMobile", userMobile);
				break;

		}

		Class<?> cls = null;
		switch (v.getId()) {
			case R.id.user_infor_real_name_rl:
				cls = RealNameEditActivity.class;
				break;
			case R.id.user_info_mobile_rl:
				cls = MobileEditActivity.class;
				break;
			case R.id.user_info_sfz:
				cls = SFZEditActivity.class;
				break;
			case R.id.user_info_hjszd:
				cls = HJSZDEditActivity.class;
				break;
			case R.id.user_info_jtzz:
				cls = JTZZEditActivity.class;
				break;
			case R.id.user_info_hyzk:
				cls = HYZKEditActivity.class;
				break;
			case R.id.user_info_gzdw:
				cls = GZDWditActivity.class;
				break;
		}

		if (cls != null) {
			intent.setClass(mContext, cls);
		}
		// The request code only tags the request; onActivityResult here reacts to the result code
		// alone.
		startActivityForResult(intent, requestCode);
	}


	
	/**
	 * Posts the user code, the two fixed device fields and the saved device token to the logout
	 * endpoint with the stored user token.
	 */
	private void sendLoginOutRequest() {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("userCode", userCode);
		//固定字段：deviceType 值设置为1 表示此设备为android设备
		parmas.put("deviceType", "1");
		//固定字段mechine 值设置为1 表示此设备为手机设备
		parmas.put("mechine", "1");
		//得到deviceToken的方式
		String tokens = (String) SPUtils.get(mContext, "deviceToken", "");
		if (tokens != null){
			parmas.put("deviceToken",tokens);
		}

		VolleyRequest.postStringRegister(mContext, UrlConstants.URL_USER_LOGIN_OUT,
				userToken, UserInfoActivity.this, parmas, new VolleyInterface(
						mContext) {
					@Override
					public void onError(VolleyError e) {
					}

					@Override
					public void onSuccess(String response) {
						Log.i("tag", "onSuccess: "+response);
						LoginOutResponse mLoginOutResponse;
						// A parse failure and a null result both show the data-format toast and
						// stop, so nothing local is cleared.
						try {
							mLoginOutResponse = JSON.parseObject(response,
									LoginOutResponse.class);
						} catch (Exception e) {
							Logg.e(e.toString());
							ToastUtils.showToast(UserInfoActivity.this.mContext, getResources().getString(R.string.data_format_error));
							return;
						}
						if (mLoginOutResponse == null) {
							ToastUtils.showToast(UserInfoActivity.this.mContext, getResources().getString(R.string.data_format_error));
							return;
						}
						if (mLoginOutResponse.isSuccess()) {
							ToastUtils.showToast(UserInfoActivity.this.mContext, getResources().getString(R.string.login_out_success));
							// On success the upload state is marked finished, then stored
							// preferences and database tables are cleared before UserUtils.logout
							// runs.
							APIUtils.setUploadFinishedState(UserInfoActivity.this.mContext);
							SharedPrefesUtils.clearAll(UserInfoActivity.this.mContext);
							DbUtils.clearAlldb();
							UserUtils.logout(UserInfoActivity.this.mContext);
						}else if(("000004").equals(mLoginOutResponse.getCode())){
							// Code "000004" logs out without clearing preferences or the database.
							UserUtils.logout(UserInfoActivity.this.mContext);
						}else {
							ToastUtils.showToast(UserInfoActivity.this.mContext, "注销失败，请稍后重试");
						}
					}
				});
	}
	
	/**
	 * Signs in again with the cached userName and the MD5 of userPwd, posting with a null token,
	 * and uses the reply as a fresh profile. userPwd must be non-null, since getBytes is called on
	 * it before the request is built.
	 */
	public void sendRequest() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		params.put("userPwd", APIUtils.getMD5(userPwd.getBytes()));

		VolleyRequest.postStringRegister(mContext, UrlConstants.URL_SIGN_IN,
				null,UserInfoActivity.this, params,
				new VolleyInterface(mContext) {
					@Override
					public void onError(VolleyError e) {
						// Unlike the logout request, a network error here shows the system-error
						// toast.
						ToastUtils.showToast(UserInfoActivity.this.mContext, R.string.error_system);
					}

					@Override
					public void onSuccess(String response) {
						// the sign-in response carries the user token, so its body is not logged
						Log.i("tag", "onSuccess");
						LoginResponse loginResponse;
						try {
							loginResponse = JSON.parseObject(response,
									LoginResponse.class);
						} catch (Exception e) {
							Logg.e(e.toString());
							ToastUtils.showToast(UserInfoActivity.this.mContext, getResources().getString(R.string.data_format_error));
							return;
						}
						if (loginResponse == null) {
							ToastUtils.showToast(UserInfoActivity.this.mContext, getResources().getString(R.string.data_format_error));
							return;
						}
						if (loginResponse.isSuccess()) {
							// Each profile field from the reply is written to preferences,
							// including the new token used by later requests, and the password is
							// stored as the locally held userPwd rather than the sent hash.
							// saveData then reloads the fields and flushPage redraws the rows.
							CommonDataSharedPrefes generalSP = new CommonDataSharedPrefes(UserInfoActivity.this.mContext);
							generalSP.setUserName(loginResponse.getData().getUserName());
							generalSP.setUserGender(loginResponse.getData().getGender());
							generalSP.setUserAge(loginResponse.getData().getAge());
							generalSP.setUserToken(loginResponse.getData()
									.getToken());
							generalSP.setUserBirthDate(loginResponse.getData().getBirthDate());
							generalSP.setUserCode(loginResponse.getData().getUserCode());
							generalSP.setUserRealName(loginResponse.getData().getRealName());
							generalSP.setUserMobile(loginResponse.getData().getMobile());
							generalSP.setUserPwd(userPwd);
							generalSP.setCertno(loginResponse.getData().getCertNo());
							generalSP.setAddress(loginResponse.getData().getAddress());
							generalSP.setUnit(loginResponse.getData().getUnit());
							generalSP.setStatus(loginResponse.getData().getMaritalStatus());
							generalSP.setDomicileplace(loginResponse.getData().getDomicilePlace());
							saveData();
							flushPage();

						}else if (("000004").equals(loginResponse.getCode())){
							// As in the other requests, code "000004" ends in UserUtils.logout.
							UserUtils.logout(UserInfoActivity.this.mContext);
						}else {
							ToastUtils.showToast(UserInfoActivity.this.mContext, R.string.error_system);
						}
					}
				});
	}
}
