/*
 * Lists the doctors a user can send a shared item to, paging through a server-side list with
 * pull-to-refresh and load-more. Tapping a row's share button follows that doctor and sends the
 * title and URL taken from the launching intent, then opens a chat screen with the doctor.
 * onCreate reads the intent, builds the views and then loads page 1. Load-more raises mPageNo
 * before its request, and the callbacks lower it again when the request fails. The paging values
 * from the last response decide whether another page exists. dataList is shared with the adapter,
 * so every change to it is shown through setData.
 */
package com.fennobex.yun;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.utils.LogUtil;
import com.fennobex.widget.WrapContentLinearLayoutManager;
import com.fennobex.yun.domain.HealthManagerInfo;
import com.fennobex.yun.domain.HealthManagerInfoResponse;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户端-发送给医生-列表
 */
public class HealthManagerActivity_Simple_yun extends RootActivity implements PageRuler {
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * pageNo1, pageSize1 and totalCount hold the paging values from the last successful list
     * response, and onLoadMore compares their product with totalCount. All three stay 0 until the
     * first response arrives, so a load-more before then sees 0 >= 0 and reports that there is no
     * more data.
     */
    private int pageNo1;
    private int pageSize1;
    private int totalCount;
    /**
     * The adapter is given this same list, so rows added here appear once setData is called again.
     */
    public List<HealthManagerInfo> dataList = new ArrayList<>();
    private HealthAssessReportDataAdapter_yun mHealthAssessReportDataAdapter_yun;
    /**
     * Page number of the latest list request. It is raised before a load-more request and lowered
     * again if that request fails.
     */
    private int mPageNo = 1;
    private int pageSize = 10;
    /**
     * Kept as a field so the cancel button and the follow-and-share callbacks can dismiss the
     * dialog.
     */
    private AlertDialog followDialog;
    private String title;
    private String url;


    /**
     * isRefresh is 1 for pull-to-refresh and any other value for load-more. Both callbacks call
     * this first so the matching spinner stops whatever the outcome.
     */
    private void changeRefreshLayoutState(int isRefresh) {
        if (1 == isRefresh) {//下拉刷新
            refreshLayout.finishRefreshing();
        } else {//上拉加载更多
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * Steps back the page raised in onLoadMore when a load-more brings no rows.
     */
    private void stepBackPageNo(int isRefresh) {
        // This applies only to load-more and never drops below 1. For example, if mPageNo was
        // raised to 3 and the response brings no rows, it goes back to 2, so the next load-more
        // asks for page 3 again.
        if (1 != isRefresh && mPageNo > 1) {
            mPageNo--;
        }
    }

    /**
     * The row whose share button was last tapped. The success callback of concernAndshare reads
     * its id and docUserCode.
     */
    private HealthManagerInfo data;

    /**
     * 获取医生列表
     **/
    private void getDocsForShareReport(final int pageNo, final int isRefresh) {
        // Sends the page number, the page size of 10 and the stored user code as
        // "hrms.doctorFromUser.getDocsForShareReport".
        final CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(mContext);
        String userCode = prefes.getUserCode();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("userCode", userCode);
        VolleyInterface volleyInterface = new VolleyInterface(mContext) {
            @Override
            public void onError(VolleyError error) {
                changeRefreshLayoutState(isRefresh);
                // A failed refresh resets to page 1. A failed load-more undoes its increment.
                if (1 == isRefresh) {//下拉刷新
                    mPageNo = 1;//如果失败了从第一页开始
                } else {//上拉加载更多
                    if (mPageNo > 1) {
                        mPageNo--;//如果失败了显示上一页
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                changeRefreshLayoutState(isRefresh);
                RootResponse_yun<HealthManagerInfoResponse> response = null;
                try {
                    // The TypeReference keeps the generic type, so data is parsed as
                    // HealthManagerInfoResponse rather than as a plain map.
                    response = JSON.parseObject(result, new TypeReference<RootResponse_yun<HealthManagerInfoResponse>>() {
                    });
                    Logg.i("onSuccess: " + result);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    // A parse failure shows a toast and undoes a load-more step, then returns
                    // before the list is touched.
                    stepBackPageNo(isRefresh);
                    return;
                }
                // A response that is not a success, or one without data, rolls back a load-more
                // page but leaves the list as it is.
                if (!response.isSuccess() || response.getData() == null) {
                    stepBackPageNo(isRefresh);
                }
                if (response.isSuccess()) {
                    //成功
                    HealthManagerInfoResponse profileCaseResponse = response.getData();
                    if (profileCaseResponse != null) {
                        // The paging values are stored even when the row list inside the response
                        // is null.
                        pageNo1 = profileCaseResponse.pageNo;
                        pageSize1 = profileCaseResponse.pageSize;
                        totalCount = profileCaseResponse.totalCount;
                        if (profileCaseResponse.data != null) {
                            // A refresh replaces the list and a load-more appends to it. For
                            // example, 10 rows from page 2 added after page 1's 10 rows give 20
                            // rows.
                            if (1 == isRefresh) {
                                dataList.clear();
                            }
                            dataList.addAll(profileCaseResponse.data);
                            mHealthAssessReportDataAdapter_yun.setData(dataList);
                        }
                    }
                }
            }
        };
        // APIUtils.getParams packs the method name and params, and the post carries the saved user
        // token.
        Map<String, String> jsonParams = APIUtils.getParams(mContext, "hrms.doctorFromUser.getDocsForShareReport", params);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, prefes.getUserToken(), HealthManagerActivity_Simple_yun.this, jsonParams, volleyInterface);
    }

    /**
     * 关注弹窗
     **/
    private void showFollowDialog(final HealthManagerInfo data) {
        // The OK button follows and shares through concernAndshare with share type "2" and the
        // intent's title and url.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = getLayoutInflater().inflate(R.layout.dialog_follow_yun, null);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText("关注后即可发送给他，是否关注？");
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//取消
                if (followDialog != null) {
                    followDialog.dismiss();
                }
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//确认

                // Uses the id of the row passed to this method.
                concernAndshare(data.id + "", "2", title, url);
            }
        });
        builder.setView(view);
        followDialog = builder.create();
        followDialog.show();
    }

    /**
     * 关注并发送给他
     **/
    public void concernAndshare(final String id, final String shareType, final String title, final String shareContent) {
        // passiveuser is the doctor's id, and the share content is the URL from the launching
        // intent.
        final CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("userCode", prefes.getUserCode());
        params.put("passiveuser", id);
        params.put("shareType", shareType);
        params.put("shareTitle", title);
        params.put("shareContent", shareContent);
        VolleyInterface volleyInterface = new VolleyInterface(mContext) {
            @Override
            public void onError(VolleyError error) {
                // The dialog is closed on both error and success.
                if (followDialog != null) {
                    followDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (followDialog != null) {
                    followDialog.dismiss();
                }
                try {
                    RootResponse_yun<List<HealthManagerInfo>> response = JSON.parseObject(result, new TypeReference<RootResponse_yun<List<HealthManagerInfo>>>() {
                    });
                    LogUtil.i("onSuccess: " + result);
                    if (response.isSuccess()) {
                        //发送成功
                        data.concern = 0;
                        LiveEventBus.get("update_concern_info").post(data.id + "");
                        Intent intent = new Intent(mContext, ChatH5Activity_yun.class);
                        // docUserCode must be numeric. Otherwise parseInt throws, the catch below
                        // shows the unknown-error toast, and no chat opens.
                        int freeChatReceiveCode = Integer.parseInt(data.docUserCode);
                        intent.putExtra("freeChatReceiveCode", freeChatReceiveCode);
                        startActivity(intent);

                    } else {
                        // Code "000004" logs the user out. Any other failure shows the
                        // system-error toast.
                        if ("000004".equals(response.getCode())) {
                            //退出登录
                            UserUtils.logout(mContext);
                        } else {
                            //其它失败
                            ToastUtils.showToast(mContext, R.string.error_system);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                }
            }
        };
        Map<String, String> jsonParams = APIUtils.getParams(mContext, "hrms.freeChat.concernAndShare", params);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, prefes.getUserToken(), HealthManagerActivity_Simple_yun.this, jsonParams, volleyInterface);
    }

    @Override
    public void initBar() {
        nvSetTitle("发送给");
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    @Override
    public void initData() {
        // The first load counts as a refresh, so the list is replaced when the data arrives.
        getDocsForShareReport(mPageNo, 1);
    }

    @Override
    public void initView() {
        initBar();
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadmore(true);//是否启用上拉加载功能
        recyclerView = findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager llm = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        //adapter
        List<Integer> layoutIds = new ArrayList<>();
        layoutIds.add(R.layout.item_activity_h5_yun);
        mHealthAssessReportDataAdapter_yun = new HealthAssessReportDataAdapter_yun(this, layoutIds);
        recyclerView.setAdapter(mHealthAssessReportDataAdapter_yun);
        // The adapter holds the same list object that later responses fill.
        mHealthAssessReportDataAdapter_yun.setData(dataList);
        //设置 Header
        ProgressLayout header = new ProgressLayout(this);
        refreshLayout.setHeaderView(header);
        //设置底部加载loading
        LoadingView loadingView = new LoadingView(this);
        refreshLayout.setBottomView(loadingView);
        //TwinklingRefreshLayout的功能
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                LogUtil.i("上拉加载更多");
                // For example, with pageNo1 2, pageSize1 10 and totalCount 20, 20 >= 20 stops the
                // load-more. With totalCount 25 the load-more goes on and page 3 is requested.
                if (pageNo1 * pageSize1 >= totalCount) {
                    //"当前页数 * 每页多少条数据 >= 服务端返回的数据总数"时判断已是最后一页
                    ToastUtils.showToast(mContext, "没有更多数据了");
                    refreshLayout.finishLoadmore();
                    return;
                }
                // The page is raised before the request, and the callbacks undo it on failure.
                mPageNo++;
                getDocsForShareReport(mPageNo, 2);
            }

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                LogUtil.i("下拉刷新");
                // The page is reset and the list emptied at once, so old rows vanish before page 1
                // arrives.
                mPageNo = 1;
                dataList.clear();
                mHealthAssessReportDataAdapter_yun.setData(dataList);
                getDocsForShareReport(mPageNo, 1);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android needs window features requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_health_manager_simple_yun);
        super.onCreate(savedInstanceState);
        App.setContext(this);
        // Both extras come back null if the intent was started without them.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
        } else {
            title = "";
            url = "";
        }
        // initView must run first, because the list callbacks use the adapter and refreshLayout
        // that it creates.
        initView();
        initData();
    }

    @Override
    public void onLimiteClick(View v) {
        // The share button's tag holds the row's HealthManagerInfo. It is stored in data before
        // the request so that the success callback can read it.
        if (v.getId() == R.id.tv_share) {//发送给
            data = (HealthManagerInfo) v.getTag();
            concernAndshare(data.id + "", "2", title, url);
        }
    }

    @Override
    protected Object getRequestTag() {
        // Returns this activity as the Volley request tag. The post calls also pass the activity
        // itself.
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
