/*
 * Shows the account-deactivation agreement in a WebView, loaded from a fixed URL constant and
 * titled with the app name. onCreate sets the layout and then runs initBar, initData and initView
 * in that order. initView finds the WebView, clears its cache, applies the settings and then loads
 * the URL.
 */
package com.fennobex.yun;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.utils.LogUtil;
import com.fennobex.yun.domain.UrlConstants_yun;

/**
 * 账号注销协议
 */
public class ZhuXiaoProtocolActivity_yun extends RootActivity implements PageRuler {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_protocol);
        super.onCreate(savedInstanceState);
        initBar();
        initData();
        initView();
    }

    @Override
    protected Object getRequestTag() {
        return this;
    }

    @Override
    public void initBar() {
        nvSetTitle(getResources().getText(R.string.app_name) + "服务协议");
        nvShowLeftButton(true);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(false);
        // Clears cached files, including disk files, before any settings are applied.
        webView.clearCache(true);
        WebSettings mWebSettings = webView.getSettings();
        // The settings below fit wide pages to the screen and allow pinch zoom without on-screen
        // buttons. They also decode text as UTF-8.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setCacheMode(1);
        mWebSettings.setAllowFileAccess(true);

        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        String urlProtocol = getUrl();
        // Loading comes last, so every setting above already applies to this page.
        webView.loadUrl(urlProtocol);
    }

    private String getUrl() {
        String urlProtocol = UrlConstants_yun.USER_ZHUXIAO_POLICY;
        LogUtil.i(urlProtocol);

        return urlProtocol;
    }


    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }
}
