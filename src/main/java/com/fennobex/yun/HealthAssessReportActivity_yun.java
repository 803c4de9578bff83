/*
 * Shows a health assessment report in a WebView and, once the page has fully loaded, fetches a
 * random list of doctors from the app service and lists them in a RecyclerView below it. onCreate
 * sets up the views, reads the "url" and "reportCode" extras, then loads the url, so the WebView
 * client is attached before the first load. Tapping share on a doctor row stores that row in data,
 * records a stats event and posts a concern-and-share request. On success this opens the chat
 * screen for that doctor. "More" and the bottom button open HealthManagerActivity_Simple_yun with
 * the current page title and url.
 */
package com.fennobex.yun;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.ProgressWebView;
import com.fennobex.utils.LogUtil;
import com.fennobex.widget.WrapContentLinearLayoutManager;
import com.fennobex.yun.domain.HealthManagerInfo;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;
import com.xywy.sdk.stats.MobileAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xclcharts.common.DensityUtil;

public class HealthAssessReportActivity_yun extends RootActivity implements PageRuler {
    private ProgressWebView webView;
    private String title;
    private String reportCode;
    private String url;
    private View ll_title_desc;
    private View btn;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter through setData and refilled in place by getDocsForReportRandom, so
     * the event-bus observer and the adapter both see the latest rows.
     */
    public List<HealthManagerInfo> dataList = new ArrayList<>();
    private HealthAssessReportDataAdapter_yun healthAssessReportDataAdapter_yun;
    private AlertDialog followDialog;
    /**
     * Row picked by the last share tap; the success path of concernAndshare reads docUserCode from
     * it to pick the chat partner.
     */
    private HealthManagerInfo data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set; calling this after
        // setContentView makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_health_assess_report_yun);
        super.onCreate(savedInstanceState);
        initView();
        initData();

        // The observer is tied to this activity's lifecycle. The payload is compared with each
        // row's id as a string, e.g. "15" matches a row whose id is 15. Matching rows get concern
        // 0 and the adapter is refreshed.
        LiveEventBus.get("update_concern_info", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String docUserCode) {
                for (HealthManagerInfo healthInfo : dataList) {
                    if (docUserCode.equals(healthInfo.id + "")) {
                        healthInfo.concern = 0;
                    }
                }
                healthAssessReportDataAdapter_yun.setData(dataList);
            }
        });

        // When this page finishes loading, the WebView client below calls getDocsForReportRandom.
        webView.loadUrl(url);
    }

    @Override
    public void saveData() {

    }

    @Override
    public void initData() {
        // A missing extra yields null; onLimiteClick only maps an empty reportCode to "zh", so
        // null is passed through as the stats value.
        url = getIntent().getStringExtra("url");
        reportCode = getIntent().getStringExtra("reportCode");
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
        String userToken = sp.getUserToken();
    }

    @Override
    public void initBar() {

    }

    @Override
    public void initView() {
        initBar();
        webView = (ProgressWebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            // Counts loads in flight so the doctor list is fetched once per finished navigation,
            // not once per intermediate page. Plain load: onPageStarted raises 0 to 1 and
            // onPageFinished drops 1 to 0, which fetches. Link tap: the override raises 0 to 1,
            // onPageStarted keeps 1, and onPageFinished reaches 0.
            private int running = 0;

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                running++;
                // Loads the link in this same WebView; returning true tells the WebView the app
                // has handled the navigation itself.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                running = Math.max(running, 1); // running最小为1
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (--running == 0) {
                    //加载完毕
                    getDocsForReportRandom();
                }
            }

        });

        //设置标题
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title argument is ignored; getWebTitle reads it from the current history
                // item instead.
                getWebTitle();
            }
        });

        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        //支持内容重新布局
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(false);

        webView.getSettings().setBuiltInZoomControls(true);

        //开启 Application Caches 功能
        webView.getSettings().setDomStorageEnabled(true);
        // 8192 * 1024 bytes is an 8 MiB limit on the application cache.
        webView.getSettings().setAppCacheMaxSize(8192 * 1024);

        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        ll_title_desc = findViewById(R.id.ll_title_desc);
        // The more link and the bottom button use the fast-click listener; their ids are handled
        // in onLimiteClick.
        findViewById(R.id.tv_more).setOnClickListener(getFastClickListener());

        btn = findViewById(R.id.btn);
        btn.setOnClickListener(getFastClickListener());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets one item layout; its getItemViewType always returns 0, so every row
        // uses this one.
        List<Integer> lists = new ArrayList<>();
        lists.add(R.layout.item_activity_h5_yun);

        // The adapter casts its context to RootActivity, so it must be created with this activity.
        healthAssessReportDataAdapter_yun = new HealthAssessReportDataAdapter_yun(this, lists);
        recyclerView.setAdapter(healthAssessReportDataAdapter_yun);
        healthAssessReportDataAdapter_yun.setData(dataList);
    }

    /**
     * A null page title becomes "". If there is no current history item, the stored title stays as
     * it was. The stored title is passed on to the next screen and to the share request.
     */
    private void getWebTitle() {
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        final WebHistoryItem item = backForwardList.getCurrentItem();
        if (item != null) {//获取当前页面的标题
            String title = item.getTitle();
            if (title == null) {
                title = "";
            }
            this.title = title;
            nvSetTitle(this.title);
        }
    }

    private void onWebViewGoBack() {
        webView.goBack();
        getWebTitle();
    }

    //捕获点击事件，防止重复点击
    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                LogUtil.i("跳转到新的页面");
                Intent intent = new Intent(mContext, HealthManagerActivity_Simple_yun.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                startActivity(intent);
                break;

            case R.id.tv_share:
                // The adapter tags each share view with its row's HealthManagerInfo.
                data = (HealthManagerInfo) v.getTag();
                //健康评估主页分享点击
                Map<String, String> datas = new HashMap<>();
                // An empty reportCode is reported as "zh"; any other value, null included, is sent
                // as is.
                if ("".equals(reportCode)) {
                    datas.put("questionnaire_name", "zh");
                } else {
                    datas.put("questionnaire_name", reportCode);
                }
                MobileAgent.onEvent2(mContext, "b_homep_bg_share", datas);

                // Share type "2", with the row id as the passive user, the page title as share
                // title and the page url as share content.
                concernAndshare(data.id + "", "2", title, url);
                break;

            case R.id.btn:
                LogUtil.i("跳转到新的页面");
                //健康评估主页点击
                Map<String, String> values = new HashMap<>();
                // Same reportCode mapping as the share event.
                if ("".equals(reportCode)) {
                    values.put("questionnaire_name", "zh");
                } else {
                    values.put("questionnaire_name", reportCode);
                }
                MobileAgent.onEvent2(mContext, "b_homep_bg_send", values);

                Intent intent2 = new Intent(mContext, HealthManagerActivity_Simple_yun.class);
                intent2.putExtra("title", title);
                intent2.putExtra("url", url);
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void flushPage() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume2 below so the stats agent can time how long this page is shown.
        MobileAgent.onPause2("p_homep_jkpg_bg");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobileAgent.onResume2(mContext, "p_homep_jkpg_bg");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, Back steps back through the web pages. Default
        // activity key handling applies to other keys and once that history is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            onWebViewGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * followDialog is kept in a field so both callbacks of concernAndshare can dismiss it once the
     * request ends.
     */
    private void showFollowDialog(final HealthManagerInfo data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_follow_yun, null);
        TextView tv_content = (TextView) inflate.findViewById(R.id.tv_content);
        tv_content.setText("关注后即可发送给他，是否关注？");
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) inflate.findViewById(R.id.tv_ok);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followDialog != null) {
                    followDialog.dismiss();
                }
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                concernAndshare(data.id + "", "2", title, url);
            }
        });
        builder.setView(inflate);
        followDialog = builder.create();
        followDialog.show();
    }

    /**
     * Adds userCode from preferences to the four arguments and wraps them with APIUtils.getParams
     * under "hrms.freeChat.concernAndShare". It then posts them to URL_APPSERVICE with the stored
     * user token, without a loading indicator.
     */
    public void concernAndshare(String passiveuser, String shareType, String shareTitle, String shareContent) {
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
        Map<String, Object> request = new HashMap<>();
        request.put("userCode", sp.getUserCode());
        request.put("passiveuser", passiveuser);
        request.put("shareType", shareType);
        request.put("shareTitle", shareTitle);
        request.put("shareContent", shareContent);
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.freeChat.concernAndShare", request);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE,
                sp.getUserToken(), this, params, new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        // Any open follow dialog is closed first, whatever the result.
                        if (followDialog != null) {
                            followDialog.dismiss();
                        }
                        RootResponse_yun<List<HealthManagerInfo>> response;
                        try {
                            TypeReference<RootResponse_yun<List<HealthManagerInfo>>> type = new TypeReference<RootResponse_yun<List<HealthManagerInfo>>>() {
                            };
                            response = JSON.parseObject(result, type);
                            LogUtil.i("onSuccess: " + result);
                        } catch (Exception e) {
                            LogUtil.e(e.toString());
                            ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                            return;
                        }
                        if (response.isSuccess()) {
                            //跳转到聊天
                            Intent intent = new Intent(mContext, ChatH5Activity_yun.class);
                            // Reads the field data, not the passive user argument. docUserCode
                            // must be a decimal integer string, or parseInt throws
                            // NumberFormatException.
                            int docUserCode = Integer.parseInt(data.docUserCode);
                            intent.putExtra("freeChatReceiveCode", docUserCode);
                            startActivity(intent);
                        } else if ("000004".equals(response.getCode()))
                            UserUtils.logout(mContext);
                        else
                            ToastUtils.showToast(mContext, R.string.error_system);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Network errors only close the dialog, with no message.
                        if (followDialog != null) {
                            followDialog.dismiss();
                        }
                    }
                });
    }

    //获取随机医生和专家接口
    public void getDocsForReportRandom() {
        // Runs each time the page has finished loading. The results replace dataList.
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(this);
        Map<String, Object> request = new HashMap<>();
        request.put("userCode", sp.getUserCode());

        // The request carries only the userCode; the server picks the doctors.
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.doctorFromUser.docsForReportRandom", request);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE,
                sp.getUserToken(), this, params, new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        RootResponse_yun<List<HealthManagerInfo>> response;
                        try {
                            TypeReference<RootResponse_yun<List<HealthManagerInfo>>> type = new TypeReference<RootResponse_yun<List<HealthManagerInfo>>>() {
                            };
                            response = JSON.parseObject(result, type);
                            LogUtil.i("onSuccess: " + result);
                        } catch (Exception e) {
                            LogUtil.e(e.toString());
                            ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                            return;
                        }
                        if (response.isSuccess()) {
                            // The header and button are shown on any successful reply, even when
                            // data is null and the list is left unchanged.
                            ll_title_desc.setVisibility(View.VISIBLE);
                            btn.setVisibility(View.VISIBLE);

                            List<HealthManagerInfo> data = response.getData();
                            if (data != null) {
                                dataList.clear();
                                dataList.addAll(data);
                                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                                // Rows are sized at 88dp each. Above 4 rows the height is capped
                                // at 352dp (4 × 88) and the list scrolls. Otherwise it wraps them
                                // exactly: 3 rows give 264dp, and 0 rows give 0.
                                if (dataList.size() > 4) {
                                    layoutParams.height = DensityUtil.dip2px(mContext, 352);
                                } else {
                                    layoutParams.height = DensityUtil.dip2px(mContext, dataList.size() * 88);
                                }
                                recyclerView.setLayoutParams(layoutParams);

                                healthAssessReportDataAdapter_yun.setData(dataList);
                            }
                        } else if ("000004".equals(response.getCode()))
                            UserUtils.logout(mContext);
                        else
                            ToastUtils.showToast(mContext, R.string.error_system);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On a network error the header and button are hidden; dataList keeps its
                        // previous rows.
                        ll_title_desc.setVisibility(View.GONE);
                        btn.setVisibility(View.GONE);
                    }
                });
    }
}
