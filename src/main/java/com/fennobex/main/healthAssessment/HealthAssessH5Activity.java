/*
 * Shows a web page in a ProgressWebView, taking the address from the "url" intent extra. onCreate
 * configures the view first, then reads the extra, then loads the page, so url is set before
 * loadUrl. The page's script can call MyJSObject.toReportList to set RESULT_OK and close the
 * screen.
 */
package com.fennobex.main.healthAssessment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.widget.ProgressWebView;

public class HealthAssessH5Activity extends RootActivity implements PageRuler {

	private ProgressWebView webView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_h5);
		super.onCreate(savedInstanceState);
		initView();
		initData();
		webView.loadUrl(url);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// The URL comes from MyGridViewAdapter, which has already appended the userCode and token
		// query parameters.
		url = intent.getStringExtra("url");
		final CommonDataSharedPrefes commP = new CommonDataSharedPrefes(mContext);
		commP.getUserToken();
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
		// The bridge object is reachable from page JavaScript under the name "MyJSObject". Only
		// methods marked @JavascriptInterface are exposed.
		webView.addJavascriptInterface(new MyJSObject(), "MyJSObject");
		WebSettings webSettings = webView.getSettings();
		webSettings.setDomStorageEnabled(true);
		// 0x800000 bytes is 8 MB. The application cache is kept in the app's cache directory.
		webView.getSettings().setAppCacheMaxSize(0x800000);// 缓存空间，这里设置为8M
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
	}

	@Override
	public void initBar() {
		nvSetTitle("健康评估");
	}

	@Override
	public void flushPage() {

	}

	@Override
	public void saveData() {

	}

	/**
	 * toReportList is the page's way to end the screen: it sets RESULT_OK for the caller and
	 * finishes the activity.
	 */
	class MyJSObject {
		@JavascriptInterface
		public void toReportList() {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

}
