/*
 * Shows one news article. It reads the article id from the launching intent, posts it to the main
 * API under "well.app.newsReport.content", and renders the returned content as HTML in a progress
 * web view. onCreate sets the order: layout, then views, then the id, then the request. That way
 * the web view and the id both exist before the response arrives.
 */
package com.fennobex.main.newsReport.newsDetail;

import android.os.Bundle;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.ProgressWebView;
import com.fennobex.model.main.newsReport.newsDetail.NewsDetailResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 新闻详情
 */
public class NewsDetailActivity extends RootActivity implements PageRuler {

	private String newsId;// 新闻id
	private ProgressWebView webView;

	@Override
	public void flushPage() {

	}

	@Override
	public void saveData() {

	}

	@Override
	public void initBar() {
		nvSetTitle("详细");
	}

	@Override
	public void initData() {
		// The list fragments set this under the key "newsId". If the extra is absent, this stays
		// null and the request is still sent.
		newsId = getIntent().getStringExtra("newsId");
	}

	@Override
	public void initView() {
		initBar();
		webView = (ProgressWebView) findViewById(R.id.webview);
		/******************* 设置自适应屏幕 *****************/
		// 将图片调整到适合webview的大小
		webView.getSettings().setLoadWithOverviewMode(true);
		// 支持缩放
		webView.getSettings().setSupportZoom(true);
		// 设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, because Android rejects a window
		// feature requested after the content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news_detail);
		super.onCreate(savedInstanceState);
		initView();
		initData();
		// This runs last because it reads newsId, which initData has just filled.
		sendRequest();
	}

	public void sendRequest() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("newId", newsId);
		Map<String, String> reqParam = APIUtils.getParams(mContext, "well.app.newsReport.content",
				params);
		VolleyRequest.postString(mContext, UrlConstants.URL_MAIN, this, reqParam, new VolleyInterface(
				mContext) {
			@Override
			public void onSuccess(String result) {// 成功回调
				Logg.i(result);
				NewsDetailResponse response = null;
				try {
					response = JSON.parseObject(result, NewsDetailResponse.class);
				} catch (Exception e) {
					Logg.e(e.toString());
					ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
					return;
				}
				// A null response, a failure flag or missing data all fall through to the generic
				// system-error toast.
				if (response != null && response.isSuccess() && response.getData() != null) {
					// The content is wrapped in a minimal html/body document. A null content
					// becomes the literal text "null" through string concatenation.
					String htmlText = "<html><body>" + response.getData().getNewContent() + "</body></html>";
					// With a null base URL the WebView uses about:blank as the base, so relative
					// links or images in the content have nothing to resolve against.
					webView.loadDataWithBaseURL(null, htmlText, "text/html",
							"utf-8", null);

				}else{
					ToastUtils.showToast(mContext, R.string.error_system);
				}
			}

			@Override
			public void onError(VolleyError error) {// 错误回调

			}
		});
	}

}
