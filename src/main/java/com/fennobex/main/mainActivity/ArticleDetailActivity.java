/*
 * Shows one article in a WebView and lets the user switch it between a Chinese and an English
 * version. The article arrives as the "data" extra of the launching intent. onCreate calls
 * initBar, initView and initData in that order, and initView makes the first page load. The lang
 * field is shared state: the two tab listeners change it, and getUrl turns it into the page
 * address. Each switch recolors the tabs and reloads the WebView with a new URL.
 */
package com.fennobex.main.mainActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.model.main.mainActivity.OverseasInfo;
import com.fennobex.utils.LogUtil;

public class ArticleDetailActivity extends RootActivity implements PageRuler {
    private OverseasInfo overseasInfo;
    private WebView webView;
    /**
     * The value is sent unchanged as the "original" query parameter. It starts at 0, so the first
     * page loaded is always the Chinese one.
     */
    private int lang = 0;//0汉语，1英文

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_article_detail);
        super.onCreate(savedInstanceState);
        // Precondition: the intent must carry an OverseasInfo under "data", as HomeDataAdapter's
        // row click does. The next line reads its title with no null check.
        overseasInfo = (OverseasInfo) getIntent().getSerializableExtra("data");
        LogUtil.i(overseasInfo.title);
        // initView loads the first URL, so it must run after overseasInfo is assigned.
        initBar();
        initView();
        initData();

    }

    /**
     * Gives the tapped tab the highlight color and dims the other, so exactly one tab looks active
     * after each switch.
     */
    private void changeState(TextView selectedTv, TextView otherTv) {
        selectedTv.setTextColor(getResources().getColor(R.color.c_48c136));
        otherTv.setTextColor(getResources().getColor(R.color.text_color_999999));
    }

    @Override
    public void initBar() {
        nvSetTitle("科普文章");
        nvShowLeftButton(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        TextView tv_cn = findViewById(R.id.tv_cn);
        TextView tv_en = findViewById(R.id.tv_en);
        tv_cn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already active does nothing, so it causes no needless
                // reload.
                if (lang != 0) {
                    changeState((TextView) v, tv_en);
                    // lang is set before getUrl, because getUrl builds the address from the value
                    // passed in.
                    lang = 0;
                    String url = getUrl(overseasInfo, lang);
                    webView.loadUrl(url);
                }
            }
        });
        tv_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lang != 1) {
                    changeState((TextView) v, tv_cn);
                    lang = 1;
                    String url = getUrl(overseasInfo, lang);
                    webView.loadUrl(url);
                }
            }
        });
        // The listeners read webView only when clicked, so assigning it here, before any click can
        // happen, is enough.
        webView = findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(false); // 取消滚动条
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setUseWideViewPort(true);// 关键点
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true); // 支持缩放
        settings.setBuiltInZoomControls(true); // 设置是否出现缩放工具
        settings.setDisplayZoomControls(false); // 是否显示缩放按钮
        // A cached copy is used whenever one exists, even if it has expired; the network is used
        // only on a cache miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
        String url = getUrl(overseasInfo, lang);
        webView.loadUrl(url);
    }

    @Override
    public void initData() {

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
     * Example: gdcode "A1" with lang 1 gives URL_JSP_HOST +
     * "ylanyx/detail.html?gdcode=A1&original=1".
     */
    private String getUrl(OverseasInfo overseasInfo, int lang) {
        String gdcode = overseasInfo.gdcode;
        String url = UrlConstants.URL_JSP_HOST + "ylanyx/detail.html" + "?gdcode=" + gdcode + "&original=" + lang;
        LogUtil.i(url);
        return url;
    }
}
