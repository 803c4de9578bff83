/*
 * Shows the web page whose URL arrives in the "data" intent extra and keeps the title bar in step
 * with the current page's title. onCreate sets an initial app-name title, configures the WebView
 * in initView, then loads the URL in initData, which needs the WebView that initView looks up.
 * Each time the page reports a title, getWebTitle reads the title of the current history entry and
 * shows it. The back key walks back through the WebView's history while there is any and refreshes
 * the title, and only when none is left does it fall to the normal back handling. TLS certificate
 * errors cancel the load.
 */
package com.fennobex.yun;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.widget.CircleProgressbar4Dialog;
import com.fennobex.utils.LogUtil;

public class CommonH5WithWebTitleActivity_yun extends RootActivity implements PageRuler {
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

        webView.setWebChromeClient(new WebChromeClient() {
            // 这个 title 即从 web 端发送过来的title
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title argument goes unused; the current history entry is read instead, so
                // this path and the back key share one lookup.
                getWebTitle();
            }
        });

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
        // The app name is shown until the first page reports its own title.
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

    /**
     * Reads from a snapshot of the history; with no current entry the title is left unchanged, and
     * a null page title clears it to an empty string.
     */
    private void getWebTitle() {

        WebBackForwardList curBackFList = webView.copyBackForwardList();
        WebHistoryItem currentItem = curBackFList.getCurrentItem(); // 当前页面的历史项
        if (currentItem != null) {
            nvSetTitle(currentItem.getTitle() == null ? "" : currentItem.getTitle());
        }
    }

    /**
     * Called only from onKeyDown after canGoBack has returned true; onReceivedTitle also updates
     * the title once the earlier page reports its title.
     */
    private void onWebViewGoBack() {
        // 用户点击了返回按钮
        webView.goBack();

        // 在这里更新标题
        getWebTitle();
    }

    /**
     * Returning true consumes the key, so the activity stays open while the page still has
     * history; otherwise the key falls to the normal handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 网页可以后退时，返回键用于网页后退
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            onWebViewGoBack();
            // 不再交给父类处理，避免关闭页面
            return true;
        } else {
            // 交给父类或者系统去处理
            return super.onKeyDown(keyCode, event);
        }
    }
}
