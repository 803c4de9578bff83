/*
 * Shows the settings menu and opens a separate screen for each of its five rows: user info,
 * password change, about us, protocol and privacy. onCreate inflates the layout, and initView
 * finds the rows and gives each the listener from getFastClickListener. onLimiteClick maps the
 * clicked view's id to the target activity, which rout starts with an explicit intent.
 */
package com.fennobex.aboutus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.main.mainActivity.PrivacyActivity;
import com.fennobex.main.mainActivity.ProtocolActivity;

public class SettingActivity extends RootActivity implements PageRuler {
	
	private RelativeLayout user_info;
	private RelativeLayout change_pwd;
	private RelativeLayout about_us;
	private RelativeLayout rl_protocol;
	private RelativeLayout rl_privacy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, since Android accepts window
		// features only before content is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		super.onCreate(savedInstanceState);
		initBar();
		initView();
		initData();
	}

	@Override
	public void initBar() {
		nvSetTitle("设置");
	}



	/**
	 * Starts class1 with no extras through startActivity, so no result comes back to this screen.
	 */
	private void rout(Context context, Class<?> class1) {
		Intent intent = new Intent();
		intent.setClass(context, class1);
		startActivity(intent);
	}

	@Override
	public void initView() {
		user_info = (RelativeLayout) findViewById(R.id.rout_user_info);
		change_pwd = (RelativeLayout) findViewById(R.id.rout_change_pwd);
		rl_protocol = (RelativeLayout) findViewById(R.id.rl_protocol);
		rl_privacy = (RelativeLayout) findViewById(R.id.rl_privacy);
		about_us = (RelativeLayout) findViewById(R.id.rout_about_us);
		user_info.setOnClickListener(getFastClickListener());
		change_pwd.setOnClickListener(getFastClickListener());
		rl_protocol.setOnClickListener(getFastClickListener());
		rl_privacy.setOnClickListener(getFastClickListener());
		about_us.setOnClickListener(getFastClickListener());
	}

	@Override
	public void onLimiteClick(View v) {
		// The base handling runs first, then the id picks the target; an id not listed in the
		// switch leads to no navigation.
		super.onLimiteClick(v);
		switch(v.getId()){
			case R.id.rout_user_info:
				rout(SettingActivity.this,UserInfoActivity.class);
				break;
			case R.id.rout_change_pwd:
				rout(SettingActivity.this,PwdChangeActivity.class);
				break;
			case R.id.rout_about_us:
				rout(SettingActivity.this, AboutusActivity.class);
				break;
			case R.id.rl_protocol:
				rout(SettingActivity.this, ProtocolActivity.class);
				break;
			case R.id.rl_privacy:
				rout(SettingActivity.this, PrivacyActivity.class);
				break;

		}
	}

	@Override
	public void saveData() {

	}

	@Override
	public void initData() {
		
	}

	@Override
	public void flushPage() {
		
	}
}
