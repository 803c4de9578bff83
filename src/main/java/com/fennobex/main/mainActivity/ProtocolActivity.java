/*
 * Shows the user service agreement in a WebView beneath a navigation bar. onCreate drops the
 * system title, sets the layout, runs the base onCreate, then calls initBar, initData and
 * initView. initView clears the WebView cache, configures the settings and loads the address that
 * getUrl reads from UrlConstants_yun.
 */
package com.fennobex.main.mainActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.utils.LogUtil;
import com.fennobex.yun.domain.UrlConstants_yun;

public class ProtocolActivity extends RootActivity implements PageRuler {
    private WebView webView;
    @Override
    public void saveData() {

    }

    @Override
    public void flushPage() {

    }

    @Override
    protected Object getRequestTag() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds any content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_protocol);
        // The layout is already set when the base class's onCreate runs.
        super.onCreate(savedInstanceState);
        initBar();
        initData();
        initView();
    }

    @Override
    public void initBar() {
        // The title is the app_name text followed by the agreement suffix.
        nvSetTitle(getResources().getText(R.string.app_name) + "服务协议");
        nvShowLeftButton(true);
    }

    @Override
    public void initData() {

    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        webView = (WebView)findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(false);
        // 清除缓存
        webView.clearCache(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//设置能够解析Javascript
        settings.setUseWideViewPort(true);// 可任意比例缩放
        settings.setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口。setLoadWithOverviewMode方法是设置webview加载的页面的模式。
        settings.setSupportZoom(true);// 支持缩放
        settings.setBuiltInZoomControls(true); // 启用内置缩放装置
        settings.setDisplayZoomControls(false); // 禁用默认缩放按钮
        // clearCache(true) has just emptied the cache, including files on disk, so this
        // cache-first mode finds nothing cached and fetches the agreement from the network each
        // time initView runs.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true); // 设置可以访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");
        String url = getUrl();
        webView.loadUrl(url);     // 加载需要显示的网页
    }

    private String getUrl() {
        String url = UrlConstants_yun.USER_SERVICE_POLICY;
        LogUtil.i(url);
        return url;
    }
}
