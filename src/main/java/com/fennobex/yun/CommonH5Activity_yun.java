/*
 * Shows the web page whose URL arrives in the "data" intent extra, under a title bar with the app
 * name. onCreate sets the bar, configures the WebView in initView, and only then loads the URL in
 * initData, which needs the WebView that initView looks up. Pages run with JavaScript, zoom and
 * file access enabled, and a TLS certificate error cancels the load.
 */
package com.fennobex.yun;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.widget.CircleProgressbar4Dialog;
import com.fennobex.utils.LogUtil;

public class CommonH5Activity_yun extends RootActivity implements PageRuler {
    private WebView webView;
    private CircleProgressbar4Dialog loadingDialog;

    /**
     * Dismisses only while visible, so calling it with no dialog shown does nothing.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isVisible()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The dialog is created on the first call with that call's text; later calls reuse it, so
     * their text has no effect.
     */
    private void showLoadingDialog(String text) {
        if (loadingDialog == null) {
            loadingDialog = CircleProgressbar4Dialog.getInstance(text);
        }
        if (!loadingDialog.isVisible()) {
            loadingDialog.show(getFragmentManager(), "");
        }
    }

    @Override
    public void initData() {
        // Null if the extra is absent; the value is logged and passed straight to loadUrl.
        String data = getIntent().getStringExtra("data");

        LogUtil.i(data);
        webView.loadUrl(data);
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        // 设置允许JS弹窗
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // 设置出现缩放工具
        settings.setDisplayZoomControls(false);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy when one exists, even if stale, and goes to
        // the network only otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 优先使用缓存
        settings.setAllowFileAccess(true);
        //// 设置可以访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true);
        // 支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");
        // 设置编码格式
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the page from loading over a connection whose
                // certificate failed.
                handler.cancel();
                // 证书无效时取消加载
            }
        });
        // ==webview 保持在当前跳转页面==
    }

    @Override
    public void initBar() {
        // getText returns a CharSequence; appending "" turns it into the String that nvSetTitle
        // takes.
        nvSetTitle(getResources().getText(R.string.app_name) + "");
        nvShowLeftButton(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_h5);
        super.onCreate(savedInstanceState);

        initBar();
        initView();
        initData();
    }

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


}
