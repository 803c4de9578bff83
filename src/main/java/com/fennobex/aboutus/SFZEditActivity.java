/*
 * Lets the user change the ID-card number on their profile. initData reads the real name and
 * mobile passed in by the calling screen. The confirm button's click reaches onLimiteClick, and
 * sendRequest checks the entry against a pattern before posting it with those two values and the
 * stored user code and token. A successful reply returns result code 200 and closes the screen,
 * reply code "000004" logs the user out, and anything else shows a system-error toast.
 */
package com.fennobex.aboutus;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.aboutus.InfoUpdateResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SFZEditActivity extends RootActivity implements PageRuler{

	private EditText mobileEt;
	private Button confirm;
	/**
	 * Both come from intent extras and are posted back unchanged beside the new ID number.
	 */
	private String realName;
	private String mobile;
	@Override
	public void initBar() {
		nvSetTitle("修改身份证号");
	}

	@Override
	public void initData() {
		realName = getIntent().getStringExtra("updateRealName");
		mobile = getIntent().getStringExtra("updateMobile");
	}

	@Override
	public void initView() {
		mobileEt = (EditText) findViewById(R.id.update_mobile_et);
		confirm = (Button) findViewById(R.id.mobile_edit_confirm);
		confirm.setOnClickListener(getFastClickListener());
	}

	@Override
	public void saveData() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView, as Android accepts window
		// features only before content is added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sdz_edit);
		super.onCreate(savedInstanceState);
		initBar();
		initView();
		initData();
	}

	@Override
	public void onLimiteClick(View v) {
		sendRequest();
	}

	//身份证号码的正则规则（15位、18位或17位加校验位）
	private boolean isPhoneNumValid(String phoneNum){
		// Accepts exactly 15 digits, exactly 18 digits, or 17 digits followed by a digit, X or x;
		// for example a 16-digit entry fails all three alternatives, while 17 digits followed by
		// "x" passes the third.
		String str = "(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)";
		return Pattern.compile(str).matcher(phoneNum).matches();
	}

	public void sendRequest(){

		CommonDataSharedPrefes spf = new CommonDataSharedPrefes(SFZEditActivity.this);
		final String userToken = spf.getUserToken();
		final String userCode = spf.getUserCode();
		// This local holds the entered ID number and shadows the field mobile; the field, reached
		// as this.mobile, is posted as "mobile" while this value is posted as "certNo".
		String mobile = mobileEt.getText().toString();
		if (!isPhoneNumValid(mobile)) {

			ToastUtils.showToast(mContext, "请输入正确的身份证号");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userCode", userCode);
		params.put("realName", realName);
		params.put("mobile", this.mobile);
		params.put("certNo", mobile);
		VolleyRequest.postStringRegister(this, UrlConstants.URL_UPDATE_USER_INFO, userToken, SFZEditActivity.this,
				params, new VolleyInterface(mContext) {
					@Override
					public void onError(VolleyError e) {
					}
					@Override
					public void onSuccess(String response) {
						Log.i("tag", "onSuccess: "+response);
						InfoUpdateResponse userInfoResponse;
						// A body fastjson cannot parse is treated like a null result, so both end
						// in the same system-error toast.
						try {
							userInfoResponse = JSON.parseObject(response, InfoUpdateResponse.class);
						} catch (Exception e) {
							userInfoResponse = null;
						}
						if (userInfoResponse == null) {
							ToastUtils.showToast(SFZEditActivity.this.mContext, R.string.error_system);
							return;
						}

						if (userInfoResponse.isSuccess()) {
							ToastUtils.showToast(SFZEditActivity.this.mContext, getResources().getString(R.string.operation_success));
							// UserInfoActivity reloads the profile only when it receives result
							// code 200.
							setResult(200);
							finish();

						} else if(("000004").equals(userInfoResponse.getCode())){
							// Code "000004" sends the user through UserUtils.logout instead of
							// showing an error.
							UserUtils.logout(SFZEditActivity.this.mContext);
						}else {
							ToastUtils.showToast(SFZEditActivity.this.mContext, R.string.error_system);
						}
					}
				});
	}

	@Override
	public void flushPage() {
		
	}



}
