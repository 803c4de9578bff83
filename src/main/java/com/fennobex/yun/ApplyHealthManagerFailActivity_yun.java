/*
 * Shows why an application was rejected and lets the user start a new one. The notice id from the
 * "data" string extra is posted with the user code to hrms.im.noticeDetail. The response is parsed
 * into ApplyDetail_yun, and only its reason reaches the screen. The apply-again button picks the
 * next application screen from the stored user type.
 */
package com.fennobex.yun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.yun.domain.ApplyDetail_yun;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;

import java.util.HashMap;
import java.util.Map;

public class ApplyHealthManagerFailActivity_yun extends RootActivity implements PageRuler {

	private TextView tv_reason;
	/**
	 * Notice id read as a String extra and sent unchanged, so a missing extra puts null into the
	 * request map.
	 */
	private String noticeId;

	@Override
	protected Object getRequestTag() {
		return this;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_apply_result_fail_yun);
		super.onCreate(savedInstanceState);
		App.setContext(this);
		noticeId = getIntent().getStringExtra("data");
		// Views are bound before the request so the success callback can write into tv_reason.
		initView();
		initData();
	}
	
	@Override
	public void initData() {
		getApplyRecordDetail();
	}
	private void getApplyRecordDetail() {
		CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
		Map<String, Object> RequestParams1 = new HashMap<String, Object>();
		RequestParams1.put("userCode", sp.getUserCode());
		RequestParams1.put("noticeId",noticeId);
		Map<String, String> RequestParams = APIUtils.getParams(mContext,"hrms.im.noticeDetail", RequestParams1);
		VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE,
				sp.getUserToken(), this, RequestParams,
				new VolleyInterface(mContext) {
			@Override
			public void onSuccess(String response) {
				RootResponse_yun<ApplyDetail_yun> rootResponse_yun = null;
				// A parse failure logs and shows the unknown-error toast; a false isSuccess or a
				// network error leaves tv_reason as inflated.
				try {
					rootResponse_yun = JSON.parseObject(response,new TypeReference<RootResponse_yun<ApplyDetail_yun>>() {});
				} catch (Exception e) {
					Logg.e(e.toString());
					ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
					return;
				}
				if (rootResponse_yun.isSuccess()) {
					ApplyDetail_yun applyDetail_yun = rootResponse_yun.getData();
					tv_reason.setText(applyDetail_yun.getReason());
				}
			}
			
			@Override
			public void onError(VolleyError error) {
				
			}
		});
	}
	
	@Override
	public void initView() {
		initBar();
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		findViewById(R.id.btn_apply_again).setOnClickListener(getFastClickListener());
	}
	@Override
	public void initBar() {
		nvSetTitle("审核未通过");
		nvShowLeftButton(true);
	}

	@Override
	public void onLimiteClick(View v) {
		switch (v.getId()) {
		case R.id.btn_apply_again:
			CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
			int type = sp.getUserType();
			// User type 5 opens ApplyHealthManagerActivity_yun; -1 and every other value open
			// ApplyMoreHealthManagerActivity_yun, so type 3 and type -1 both land on the second
			// screen.
			if (type==-1) {
				startActivity(new Intent(mContext, ApplyMoreHealthManagerActivity_yun.class));
			}else {
				if (type==5) {
					startActivity(new Intent(mContext, ApplyHealthManagerActivity_yun.class));
				}else {
					startActivity(new Intent(mContext, ApplyMoreHealthManagerActivity_yun.class));
				}
			}
			// This page is not finished here after starting the next screen, so going back returns
			// to it.
			break;
		}
	}
	@Override
	public void saveData() {
		
	}
	@Override
	public void flushPage() {
		
	}
	/**
	 * onResume only delegates; the reason is not fetched again when the page comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
}
