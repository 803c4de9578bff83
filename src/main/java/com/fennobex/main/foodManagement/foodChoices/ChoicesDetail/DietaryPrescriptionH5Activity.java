/*
 * Shows one dietary prescription detail page in a web view, loading the URL passed in the "url"
 * extra. onCreate runs initView, which sets the title bar, then initData, which reads the URL. The
 * page is loaded only after both have run, because url is empty until initData fills it. The page
 * can call back into the app through a JavaScript object to set RESULT_OK and close this screen.
 */
package com.fennobex.main.foodManagement.foodChoices.ChoicesDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.widget.ProgressWebView;

/**
 * 膳食处方详细H5
 */
public class DietaryPrescriptionH5Activity extends RootActivity implements PageRuler {
    private ProgressWebView webView;
    private String url;

    @Override
    public void saveData() {
    }

    @Override
    public void flushPage() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_h5);
        super.onCreate(savedInstanceState);
        initView();
        initData();
        // url was set by initData above, so loading must stay after that call.
        webView.loadUrl(url);
    }

    /**
     * 抬头：标题等设置
     */
    @Override
    public void initBar() {
        nvSetTitle("膳食处方");
    }

    /**
     * 数据
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        String token = commonDataSharedPrefes.getUserToken();
    }

    @Override
    public void initView() {
        initBar();
        webView = (ProgressWebView) findViewById(R.id.webview);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setVerticalScrollBarEnabled(false);// 垂直不显示
        webView.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕大小
        // 不支持缩放
        webView.getSettings().setSupportZoom(false);
        // 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        // Exposes MyJSObject to the page's JavaScript under the name "MyJSObject"; only methods
        // marked @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new MyJSObject(), "MyJSObject");
        // 开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);// 设置缓冲大小为8M
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(false);// 关闭缓存
    }

    /**
     * 供页面调用：设置结果并关闭页面
     */
    class MyJSObject {
        /**
         * Called from the page's JavaScript; the result is set before finish so it is delivered
         * when the activity closes.
         */
        @JavascriptInterface
        public void toReportList() {
            setResult(RESULT_OK);
            finish();
        }
    }

}
