/*
 * Shows the app name followed by " V" and the installed version name on the about page, under the
 * title "关于我们". onCreate runs the page setup in PageRuler order: bar, then views, then data.
 */
package com.fennobex.aboutus;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;

/**
 * 关于我们: the app's name and version.
 */
public class AboutusActivity extends RootActivity implements PageRuler {

	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, because Android rejects window
		// features once content has been set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aboutus);
		super.onCreate(savedInstanceState);
		initBar();
		initView();
		initData();
	}

	@Override
	public void initBar() {
		nvSetTitle("关于我们");
	}

	@Override
	public void initView() {
		tvVersion = (TextView) findViewById(R.id.tv_version);
	}

	@Override
	public void initData() {
		String version = "";
		try {
			// If the package lookup fails, version stays "" and the text ends in a bare " V".
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tvVersion.setText(getString(R.string.app_name) + " V" + version);
	}

	@Override
	public void flushPage() {

	}

	@Override
	public void saveData() {

	}
}
