/*
 * Shows a health questionnaire web page and links its JavaScript to app navigation. onCreate runs
 * initView first, which sets up the WebView and registers MyJSObject as "MyJSObject", and then
 * initData, which reads url and reportCode from the intent; only after both does it load url. The
 * page calls the bridge to open a report, open the assessment list, close the screen, or log
 * analytics events. Both the back key and the toolbar back button first try the WebView history
 * and otherwise run the page's tempSave() function. Before opening a report, isSameHostAsPage
 * checks the report address against the host of the starting url.
 */
package com.fennobex.yun;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.widget.ProgressWebView;
import com.fennobex.utils.LogUtil;
import com.xywy.sdk.stats.MobileAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：显示H5健康问卷
 */
public class HealthAssessH5Activity_yun extends RootActivity implements PageRuler {

    private ProgressWebView webView;

    /**
     * Starting page address from the intent; isSameHostAsPage also uses it as the base host, even
     * after the WebView has moved to other pages.
     */
    private String url;

    private CommonDataSharedPrefes commSP;
    private String title;
    /**
     * Questionnaire code from the intent; it is passed on to the report screen and used in
     * analytics.
     */
    private String reportCode;

    @Override
    public void initBar() {
        this.initNaviationView();
    }

    @Override
    public void initData() {
        url = getIntent().getStringExtra("url");
        reportCode = getIntent().getStringExtra("reportCode");
        LogUtil.i(reportCode);
        commSP = new CommonDataSharedPrefes(mContext);
    }

    @Override
    public void initView() {
        initBar();
        webView = (ProgressWebView) findViewById(R.id.webview);
        // 隐藏横向滚动条
        webView.setHorizontalScrollBarEnabled(false);
        // 隐藏纵向滚动条
        webView.setVerticalScrollBarEnabled(false);
        // 自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        // 关闭缩放
        webView.getSettings().setSupportZoom(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webView.addJavascriptInterface(new MyJSObject(), "MyJSObject");
        //使webview开启DomStorage功能
        webSettings.setDomStorageEnabled(true);
        // Cache limit of 1024 * 1024 * 8 = 8,388,608 bytes, stored in the app's cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page load replaces the toolbar title with the page's own title.
                title = webView.getTitle();// 获取webview的标题
                nvSetTitle(title);
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.activity_assess_h5_yun);
        super.onCreate(savedInstanceState);
        initView();
        initData();
        // url is assigned in initData, so this call has to stay after initData.
        webView.loadUrl(url);

    }


    class MyJSObject {
        /**
         * 跳转到健康评估报告
         */
        @JavascriptInterface
        public void goToReport(String reportId) {
            // Only http or https targets on the same host as the starting page pass; any other
            // target is logged and ignored.
            if (!isSameHostAsPage(reportId)) {
                LogUtil.i("goToReport ignored: " + reportId);
                return;
            }
            Intent intent = new Intent(mContext, HealthAssessReportActivity_yun.class);
            // Appends with "&", so reportId is expected to already carry a query string; the user
            // code and token are added as plain query values.
            intent.putExtra("url", reportId + "&userCode=" + commSP.getUserCode() + "&token=" + commSP.getUserToken());
            intent.putExtra("reportCode", reportCode);
            mContext.startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public void toReportList() {
            Map<String, String> params = new HashMap<>();   //埋点
            // An empty code is reported as "zh"; a null code is not equal to "" and is put in as
            // null.
            if ("".equals(reportCode)) {
                params.put("questionnaire_name", "zh");
            } else {
                params.put("questionnaire_name", reportCode);
            }
            MobileAgent.onEvent2(mContext, "b_homep_jkpg_wj_tj", params);
            startActivity(new Intent(mContext, AssessListActivity_yun.class));
            finish();
        }

        @JavascriptInterface
        public void backToHealthEval() {
            finish();
        }

        /**
         * The page passes "code,title"; the first two comma-separated pieces become the
         * questionnaire name and number.
         */
        @JavascriptInterface
        public void backFromAssessmentDetail(String name) {
            if (TextUtils.isEmpty(name)) return;

            // A non-empty name without a comma gives a one-element array, so split[1] throws
            // ArrayIndexOutOfBoundsException.
            String[] split = name.split(",");
            // This local variable hides the reportCode field only within this method.
            String reportCode = split[0];
            String reportTitle = split[1];

            Map<String, String> params = new HashMap<>();   //埋点
            params.put("questionnaire_name", reportCode);
            params.put("questionnaire_number", reportTitle);
            MobileAgent.onEvent2(mContext, "b_homep_jkpg_wj_fh", params);

        }
    }

    private boolean isSameHostAsPage(String target) {
        // Both addresses are required; an empty value on either side returns false.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(target)) return false;
        Uri base = Uri.parse(url);
        Uri dest = Uri.parse(target);
        String scheme = dest.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) return false;
        // The hosts are compared ignoring case, and a starting url with no host always fails.
        return base.getHost() != null && base.getHost().equalsIgnoreCase(dest.getHost());
    }

    // 重写onKeyDown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean canGoBack = webView.canGoBack();
            if (canGoBack) {
                webView.goBack();
            } else {
                LogUtil.i("onKeyDown  javascript:tempSave()");
                // With no history left, the page's tempSave() is run instead of closing the
                // screen.
                webView.loadUrl("javascript:tempSave()");
            }
            // Returning true stops the back key from reaching the default handling, so it never
            // finishes the activity here.
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 初始化导航控件
     */
    private void initNaviationView() {
        View naviationLayout = findViewById(R.id.navigation_layout);
        if (naviationLayout == null)
            return;
        View backBtn = naviationLayout.findViewById(R.id.navigation_left_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("点击了左上角的返回按钮");
                WebBackForwardList forwardList = webView.copyBackForwardList();
                int i = -1;
                String backUrl = null;
                String nowUrl = webView.getUrl();

                // 跳过与当前地址相同的历史记录，找不到可返回的页面时暂存问卷
                while (webView.canGoBackOrForward(i)) {
                    WebHistoryItem item = forwardList.getItemAtIndex(forwardList.getCurrentIndex() + i);
                    String itemUrl = item.getUrl();
                    if (!nowUrl.equals(itemUrl)) {
                        backUrl = itemUrl;
                        webView.goBackOrForward(i);
                        break;
                    } else {
                        i--;
                    }
                }

                if (backUrl == null) {
                    LogUtil.i("onBackPressed  javascript:tempSave()");
                    webView.loadUrl("javascript:tempSave()");
                }


            }
        });
        // When this activity is embedded in a parent activity, the left button is hidden.
        if (getParent() != null) {
            nvShowLeftButton(false);
        }
    }


    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }
}
