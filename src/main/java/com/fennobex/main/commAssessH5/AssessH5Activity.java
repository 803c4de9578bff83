package com.fennobex.main.commAssessH5;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.widget.ProgressWebView;

/**
 * The questionnaire page for the "type" extra ("0" 四季养生, "1" 中医体质, "risk", "dietary",
 * "sport"). When the page has been submitted it calls MyJSObject.toReportList(), which returns
 * RESULT_OK so the caller reloads its list.
 */
public class AssessH5Activity extends RootActivity implements PageRuler {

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
		String type = getIntent().getStringExtra("type");
		CommonDataSharedPrefes commP = new CommonDataSharedPrefes(mContext);
		url = UrlConstants.URL_JSP_HOST + "question.html?type=" + (type == null ? "" : type)
				+ "&userCode=" + commP.getUserCode() + "&token=" + commP.getUserToken();
	}

	@Override
	public void initView() {
		initBar();
		webView = (ProgressWebView) findViewById(R.id.webview);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.addJavascriptInterface(new MyJSObject(), "MyJSObject");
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

	class MyJSObject {
		@JavascriptInterface
		public void toReportList() {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
