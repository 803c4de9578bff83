/*
 * Loads one report's showUrl in a WebView and, after each page load, reads the body HTML back
 * through a JavaScript bridge. If the body is a JSON object, it posts on the event key so the list
 * screen reloads. If that JSON's flag is "F", it replaces the page with the message, centred in
 * large text. The report must be read from the intent before initView runs, because initView loads
 * its URL.
 */
package com.fennobex.medicalReport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.model.medicalReprot.MedicalReport;
import com.fennobex.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalReportDetailActivity extends RootActivity implements PageRuler {
    private WebView webView;
    private MedicalReport medicalReport;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉窗口的标题栏
        setContentView(R.layout.activity_medical_report_detail);
        super.onCreate(savedInstanceState);
        // This is the "data" extra put by the list adapter. The intent must carry a report,
        // because initView reads medicalReport.showUrl without a null check.
        medicalReport = (MedicalReport) getIntent().getSerializableExtra("data");
        initBar();
        initView();
        initData();

    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    @Override
    protected Object getRequestTag() {
        return this;
    }

    @Override
    public void initBar() {
        nvSetTitle("体检报告");
        nvShowLeftButton(true);
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);// 显示放大缩小
        webSettings.setDisplayZoomControls(false);
        // A cached copy is used even if it is stale; the network is tried only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Registers the bridge as window.local_obj, which is the name the javascript: URL in
        // onPageFinished calls.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        webView.setWebViewClient(new WebViewClient() {
            // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // 页面加载完调用 js 解析 body
                view.loadUrl("javascript:window.local_obj.showSource(document.body.innerHTML);");
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        String showUrl =  medicalReport.showUrl;
        webView.loadUrl(showUrl);
    }

    @Override
    public void initData() {
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            // WebView calls bridge methods on a background thread, not the UI thread. For that
            // reason, refreshHtmlContent posts back to the WebView before touching it.
            refreshHtmlContent(html);
        }
    }

    private void refreshHtmlContent(String content) {
        LogUtil.i("网页内容:    " + content);

        try {
            // Only bodies starting with "{" count as JSON. Normal report pages, and the message
            // page built below whose body starts with a newline and a div, fall through, so
            // loading them does not trigger this again.
            if (content.startsWith("{")) {
                // The reload is posted before parsing, so the list still refreshes even if flag or
                // msg is missing and parsing throws.
                LiveEventBus.get("medical_report_connect_tiemout").post(null);//notify the report list to reload
                JSONObject jsonObject = new JSONObject(content);
                // getString throws JSONException when the key is absent; that exception is caught
                // below and nothing is shown.
                String flag = jsonObject.getString("flag");
                final String msg = jsonObject.getString("msg");
                // Only flag "F" replaces the page; any other flag leaves the loaded content on
                // screen.
                if ("F".equals(flag)) {
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String head = "";
                            String body = "<body style=\"text-align:center;\">\n" +
                                    "\t" + "<div" + " " +
                                    "style=\"" + " " +
                                    "height: 100%;" + " " +
                                    "margin-top: 65%;" + " " +
                                    "font-size: 60px;\">" +
                                    TextUtils.htmlEncode(msg) + ""
                                    + "</div>" +
                                    "\n" +
                                    "</body>";
                            String html = head + body;
                            System.out.println(html);
                            // With a null base URL, the built string itself becomes the page
                            // content.
                            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        }
                    }, 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
