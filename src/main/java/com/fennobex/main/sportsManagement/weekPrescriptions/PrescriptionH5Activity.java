/*
 * Shows a web page in a ProgressWebView and lets that page close the screen through a JavaScript
 * bridge. In onCreate, the layout is set first, then initView configures the WebView and registers
 * the bridge, then initData reads the "url" extra, and only then is that url loaded. The view and
 * the url must both be set before loading. When page script calls toReportList, the activity
 * returns RESULT_OK to its caller and finishes.
 */
package com.fennobex.main.sportsManagement.weekPrescriptions;

import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.widget.ProgressWebView;

/**
 * Describe:运动处方webVIew 页面
 */
public class PrescriptionH5Activity extends RootActivity implements PageRuler {

	private String url;
	private ProgressWebView webView;

	@Override
	public void initBar() {
		nvSetTitle("运动处方");
	}

	@Override
	public void flushPage() {}

	@Override
	public void saveData() {}

	@Override
	public void initData() {
		// getStringExtra gives null when the starting intent carries no "url" extra.
		url = getIntent().getStringExtra("url");
		CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
		String token = commonDataSharedPrefes.getUserToken();
	}

	@Override
	public void initView() {
		initBar();
		webView = (ProgressWebView) findViewById(R.id.webview);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.addJavascriptInterface(new MyJSObject(), "MyJSObject");

		WebSettings webSettings = webView.getSettings();
		// 开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		// Caps the application cache at 8 × 1024 × 1024 = 8,388,608 bytes, stored under the app's
		// cache directory set below.
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);

		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);
		//允许访问文件
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_h5);
		super.onCreate(savedInstanceState);
		initView();
		initData();
		webView.loadUrl(url);
	}

	class MyJSObject {
		@JavascriptInterface
		public void toReportList() {
			setResult(RESULT_OK);
			finish();
		}
	}
}
