/*
 * Shows a paged list of system notices in a pull-to-refresh list, loaded from the app service. The
 * first load and each pull-down refresh reset to page 1 and replace the contents of dataList,
 * while load-more advances the page and appends to it. The pageNo, pageSize and totalCount sent
 * back by the server decide whether more pages remain. Tapping a row sends a read mark, and on
 * success every notice with that id gets readflag 2. Two exact review-result titles also open a
 * success or failure screen. Closing the screen posts a null event on the
 * "update_mymessagecount_info" channel.
 */
package com.fennobex.yun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.utils.LogUtil;
import com.fennobex.widget.WrapContentLinearLayoutManager;
import com.fennobex.yun.domain.MyOnItemClickListener;
import com.fennobex.yun.domain.NoticeDataResponse;
import com.fennobex.yun.domain.NoticeData_yun;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeListActivity_yun extends RootActivity implements PageRuler {


    /**
     * The same list object is handed to the adapter on every update and cleared and refilled in
     * place, and the item click handler indexes it by the adapter position.
     */
    public List<NoticeData_yun> dataList = new ArrayList<>();
    private TextView tv_blank;
    private LinearLayout ll_content;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NoticeListDataAdapter_yun mNoticeListDataAdapter;
    /**
     * Page to request next. It starts at 1 and is stepped back when a load-more request fails.
     */
    private int mPageNo = 1;
    /**
     * Sent as pageSize in every list request.
     */
    private int pageSize = 10;
    /**
     * totalCount, pageNo1 and pageSize1 hold the values from the last successful non-null
     * response. Load-more is refused while pageNo1 * pageSize1 >= totalCount: page 2 of size 10
     * with a total of 20 gives 20 >= 20, so nothing more is requested. All three start at 0, and 0
     * >= 0 refuses load-more until a response arrives.
     */
    private int totalCount;
    private int pageNo1;
    private int pageSize1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notice_list_yun);
        super.onCreate(savedInstanceState);
        App.setContext(this);

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveEventBus.get("update_mymessagecount_info").post(null);
    }

    @Override
    protected Object getRequestTag() {
        // The activity itself is the tag given to the notice-list requests.
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void flushPage() {
    }

    /**
     * 设置头部信息
     */
    @Override
    public void initBar() {
        nvSetTitle("系统通知");
        nvShowLeftButton(true);
    }


    @Override
    public void onLimiteClick(View v) {
        super.onLimiteClick(v);
    }

    @Override
    public void saveData() {

    }

    @Override
    public void initData() {
        // Flag 1 puts the first load into refresh mode, so it finishes the refresh header and may
        // show the blank view.
        mPageNo = 1;
        dataList.clear();
        getNoticeList(mPageNo, 1);
    }


    @Override
    public void initView() {
        initBar();
        tv_blank = findViewById(R.id.tv_blank);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(NoticeListActivity_yun.this, LinearLayoutManager.VERTICAL, false));

        List<Integer> layoutId = new ArrayList<>();
        layoutId.add(R.layout.item_activity_notice_list_yun);
        mNoticeListDataAdapter = new NoticeListDataAdapter_yun(this, layoutId);
        mNoticeListDataAdapter.setMyOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                //点击后告诉后台已经阅读
                NoticeData_yun data = dataList.get(position);
                // The read mark is sent for every tapped notice, whether or not a screen is
                // opened.
                postNoticeRead(data.id);

                // Only these two exact titles open a screen, and the notice id goes along as the
                // "data" extra. Any other notice is only marked read.
                if ("提交的认证信息审核通过".equals(data.title)) {//认证通过
                    Intent intent = new Intent(mContext, ApplyHealthManagerSuccessActivity_yun.class);
                    intent.putExtra("data", data.id);
                    startActivity(intent);
                } else if ("提交的认证信息审核未通过".equals(data.title)) {//认证失败
                    Intent intent = new Intent(mContext, ApplyHealthManagerFailActivity_yun.class);
                    intent.putExtra("data", data.id);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(mNoticeListDataAdapter);
        mNoticeListDataAdapter.setData(dataList);
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(this);
        refreshLayout.setBottomView(loadingView);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                LogUtil.i("下拉刷新");
                mPageNo = 1;
                // Pushing the emptied list to the adapter clears the old rows while the request is
                // still running.
                dataList.clear();//每次刷新的时候，清除之前保存的数据，方便重新加载
                mNoticeListDataAdapter.setData(dataList);
                getNoticeList(mPageNo, 1);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                LogUtil.i("下拉加载更多");
                if (pageNo1 * pageSize1 >= totalCount) {
                    ToastUtils.showToast(mContext, "没有更多数据了");
                    refreshLayout.finishLoadmore();
                    return;
                }
                // The page is advanced before the request, and each failure path in getNoticeList
                // steps it back.
                mPageNo++;
                getNoticeList(mPageNo, 2);
            }

        });
    }

    /**
     * 获取消息通知列表数据
     */
    private void getNoticeList(int pageNo, int flag) {
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
        Map<String, Object> map = new HashMap<>();
        map.put("userCode", sp.getUserCode());
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.im.noticeList", map);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, sp.getUserToken(), this, params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                // The header or footer is stopped before parsing, so it also ends when parsing
                // throws.
                changeRefreshLayoutState(flag);
                try {
                    RootResponse_yun<NoticeDataResponse> rootResponse = JSON.parseObject(result, new TypeReference<RootResponse_yun<NoticeDataResponse>>() {
                    });
                    if (rootResponse.isSuccess()) {
                        NoticeDataResponse response = rootResponse.getData();
                        if (response != null) {
                            // The paging fields are updated even when the page holds no rows.
                            pageNo1 = response.pageNo;
                            pageSize1 = response.pageSize;
                            totalCount = response.totalCount;
                            if (response.data != null) {
                                // An empty refresh page shows the blank view. A null data list
                                // leaves both views as they were.
                                if (response.data.size() > 0) {
                                    tv_blank.setVisibility(View.GONE);
                                    ll_content.setVisibility(View.VISIBLE);
                                    if (1 == flag) {
                                        // A refresh replaces the list rather than appending to it.
                                        dataList.clear();
                                    }
                                    dataList.addAll(response.data);
                                    mNoticeListDataAdapter.setData(dataList);
                                } else if (1 == flag) {
                                    tv_blank.setVisibility(View.VISIBLE);
                                    ll_content.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else if (1 != flag && mPageNo > 1) {
                        // A server-reported failure on load-more steps the page back, so the same
                        // page is asked for next time, and it never drops below 1. For example, a
                        // failed page 3 leaves mPageNo at 2.
                        mPageNo--;
                    }
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    if (1 != flag && mPageNo > 1) {
                        mPageNo--;
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {
                changeRefreshLayoutState(flag);
                if (1 == flag) {
                    // A network error on refresh resets the page to 1, and on load-more it steps
                    // the page back as above.
                    mPageNo = 1;
                } else {
                    if (mPageNo > 1) {
                        mPageNo--;
                    }
                }
            }
        });
    }

    /**
     * 通知已读
     */
    private void postNoticeRead(String noticeId) {
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
        Map<String, Object> map = new HashMap<>();
        map.put("userCode", sp.getUserCode());
        map.put("noticeId", noticeId);
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.im.noticeRead", map);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, sp.getUserToken(), "postNoticeRead", params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                try {
                    RootResponse_yun rootResponse = JSON.parseObject(result, new TypeReference<RootResponse_yun>() {
                    });
                    if (rootResponse.isSuccess()) {
                        // Every notice whose id matches is updated, not only the first.
                        for (NoticeData_yun data : dataList) {
                            if (data.id.equals(noticeId)) {
                                data.readflag = 2;
                            }
                        }
                        mNoticeListDataAdapter.setData(dataList);
                    }
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });

    }

    /**
     * Flag 1 finishes the refresh header. Any other value finishes the load-more footer.
     */
    private void changeRefreshLayoutState(int flag) {
        if (1 == flag) {
            refreshLayout.finishRefreshing();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

}
