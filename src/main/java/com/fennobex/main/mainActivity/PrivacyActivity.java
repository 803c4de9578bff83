/*
 * Shows the privacy policy page in a WebView beneath a navigation bar. onCreate drops the system
 * title, sets the layout, runs the base setup, then calls initBar, initData and initView in that
 * order. initView configures the WebView and loads the address that getUrl reads from
 * UrlConstants_yun. The two loading-dialog helpers share the loadingDialog field, which is created
 * lazily.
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
import com.fennobex.comm.widget.CircleProgressbar4Dialog;
import com.fennobex.utils.LogUtil;
import com.fennobex.yun.domain.UrlConstants_yun;

public class PrivacyActivity extends RootActivity implements PageRuler {
    private WebView webView;
    private CircleProgressbar4Dialog loadingDialog;
    private boolean isSuccess;
    private boolean isError;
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
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy);
        // The layout is set before super.onCreate, so it already exists when the base class's
        // onCreate runs.
        super.onCreate(savedInstanceState);
        initBar();
        initData();
        initView();
    }

    @Override
    public void initBar() {
        // The title is the app_name text with the policy suffix appended, joined into one String.
        nvSetTitle(getResources().getText(R.string.app_name) + "隐私政策");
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
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//设置能够解析Javascript
        settings.setUseWideViewPort(true);// 可任意比例缩放
        settings.setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口。setLoadWithOverviewMode方法是设置webview加载的页面的模式。
        settings.setSupportZoom(true);// 支持缩放
        settings.setBuiltInZoomControls(true); // 启用内置缩放装置
        settings.setDisplayZoomControls(false); // 禁用默认缩放按钮
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even a stale one, and goes to the network
        // only when nothing is cached. An updated policy can therefore stay out of view while an
        // older copy is still cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true); // 设置可以访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");
        String url = getUrl();
        webView.loadUrl(url);     // 加载需要显示的网页
    }

    private String getUrl() {
        String url = UrlConstants_yun.PRIVACY_POLICY;
        LogUtil.i(url);
        return url;
    }

    //隐藏加载对话框
    private void hideLoadingDialog() {
        // Dismiss only when a dialog exists and is showing; the field stays null until
        // showLoadingDialog first runs.
        if(loadingDialog != null && loadingDialog.isVisible()) {
            loadingDialog.dismiss();
        }
    }
    //显示默认加载对话框
    private void showLoadingDialog(String text) {
        // The dialog is built once, on first use, so the text only takes effect then; later calls
        // reuse that dialog with its first text.
        if(loadingDialog == null) {
            loadingDialog = CircleProgressbar4Dialog.getInstance(text);
        }
        if (!loadingDialog.isVisible()){
            loadingDialog.show(getFragmentManager(), "");
        }
    }
}
