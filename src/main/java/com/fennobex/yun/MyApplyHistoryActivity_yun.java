/*
 * Shows the certification application records for the user code stored in shared preferences, as a
 * paged list with pull-to-refresh and load-more. onCreate sets the layout, initView binds the
 * views and the adapter, and initData requests page 1. Each request posts the user code, page
 * number and page size to the app service. The callback parses the paged reply and then either
 * replaces or extends dataList, which is the list the adapter shows. mPageNo is the page being
 * asked for, and pageNo1, pageSize1 and totalCount keep the last reply's paging so load-more can
 * tell whether pages remain. A refreshType of 1 marks a refresh; any other value marks a
 * load-more.
 */
package com.fennobex.yun;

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
import com.fennobex.yun.domain.ApplyHistoryInfo_yun;
import com.fennobex.yun.domain.MyApplyHistoryInfo_yun;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的-认证申请记录
 */
public class MyApplyHistoryActivity_yun extends RootActivity implements PageRuler {
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * This is the same list object handed to the adapter in initView. A refresh clears it and a
     * load-more page is appended to it.
     */
    public List<ApplyHistoryInfo_yun> dataList = new ArrayList<>();
    /**
     * Page to request. It is reset to 1 on refresh and incremented before a load-more. If that
     * load-more fails it is stepped back, but never below 1.
     */
    private int mPageNo = 1;
    private int pageSize = 10;
    private MyApplyHistoryDataAdapter_yun mMyApplyHistoryDataAdapter_yun;
    /**
     * Paging from the last successful reply whose data object was non-null. Until then all three
     * are 0, so the load-more check 0 * 0 >= 0 holds and no further page is asked for.
     */
    private int pageNo1;
    private int pageSize1;
    private int totalCount;
    private TextView tv_blank;
    private LinearLayout ll_content;

    @Override
    public void initBar() {
        nvSetTitle("认证申请");
        nvShowLeftButton(true);
    }

    @Override
    public void initData() {
        // Resetting the page and clearing the list first means a repeated initData starts over
        // instead of appending duplicate rows.
        mPageNo = 1;
        dataList.clear();
        getMyApplyRecords(mPageNo, 1);
    }

    /**
     * A type of 1 ends the pull-down header animation, and any other value ends the footer. Both
     * callbacks call this first, so the spinner stops whatever the outcome.
     */
    private void changeRefreshLayoutState(int type) {
        if (1 == type) {
            refreshLayout.finishRefreshing();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * The named service method and the three parameters go through APIUtils.getParams. The
     * resulting string map is posted with the stored user token, and this activity is passed as
     * the request tag.
     */
    private void getMyApplyRecords(int pageNo, final int refreshType) {
        final CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
        Map<String, Object> paramter = new HashMap<>();
        paramter.put("userCode", sp.getUserCode());
        paramter.put("pageNo", pageNo);
        paramter.put("pageSize", pageSize);
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.doctorFromUser.getMyApplyRecords", paramter);

        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, sp.getUserToken(), this, params,
                new VolleyInterface(mContext) {
                    @Override
                    public void onError(VolleyError volleyError) {
                        // After a network error a refresh goes back to page 1. A load-more undoes
                        // its own increment: if mPageNo went from 2 to 3 and failed, it returns to
                        // 2, so the next load-more asks for page 3 again.
                        changeRefreshLayoutState(refreshType);
                        if (1 == refreshType) {
                            mPageNo = 1;
                        } else {
                            if (mPageNo > 1) {
                                mPageNo--;
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        changeRefreshLayoutState(refreshType);
                        RootResponse_yun<MyApplyHistoryInfo_yun> response;
                        // If parsing fails, a toast is shown, a load-more is rolled back as in
                        // onError, and the method returns, because response was never assigned.
                        try {
                            response = JSON.parseObject(s, new TypeReference<RootResponse_yun<MyApplyHistoryInfo_yun>>() {
                            });
                        } catch (Exception e) {
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                            if (1 != refreshType && mPageNo > 1) {
                                mPageNo--;
                            }
                            return;
                        }
                        // A reply the server marks as failed rolls back a load-more the same way
                        // and leaves the list untouched.
                        if (!response.isSuccess() && 1 != refreshType && mPageNo > 1) {
                            mPageNo--;
                        }
                        if (response.isSuccess()) {
                            MyApplyHistoryInfo_yun historyInfo = response.getData();
                            if (historyInfo != null) {
                                // The paging fields update even when the data list is null, so the
                                // load-more check always follows the latest reply.
                                pageNo1 = historyInfo.pageNo;
                                pageSize1 = historyInfo.pageSize;
                                totalCount = historyInfo.totalCount;

                                List<ApplyHistoryInfo_yun> data = historyInfo.data;
                                if (data != null) {
                                    int size = 0;
                                    size = data.size();

                                    // A page with rows shows the list and hides the blank hint,
                                    // and an empty refresh page does the opposite. A null data list leaves
                                    // both views as they are.
                                    if (size > 0) {
                                        tv_blank.setVisibility(View.GONE);
                                        ll_content.setVisibility(View.VISIBLE);
                                        // A refresh page replaces the rows, while a load-more page
                                        // is appended after the rows already shown.
                                        if (1 == refreshType) {
                                            dataList.clear();
                                        }
                                        dataList.addAll(data);
                                        mMyApplyHistoryDataAdapter_yun.setData(dataList);
                                    } else if (1 == refreshType) {
                                        tv_blank.setVisibility(View.VISIBLE);
                                        ll_content.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onLimiteClick(View v) {
        super.onLimiteClick(v);
    }

    @Override
    public void initView() {
        // The adapter is bound to dataList before any reply arrives. Each later setData call
        // passes that same list again.
        initBar();

        tv_blank = (TextView) findViewById(R.id.tv_blank);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        //设置是否允许刷新加载，不设置的话默认允许
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        // The adapter takes a list of layout ids. Only one is given, which matches the adapter's
        // single view type 0.
        List<Integer> typeList = new ArrayList<>();
        typeList.add(R.layout.item_activity_my_apply_history_yun);
        mMyApplyHistoryDataAdapter_yun = new MyApplyHistoryDataAdapter_yun(this, typeList);
        recyclerView.setAdapter(mMyApplyHistoryDataAdapter_yun);
        mMyApplyHistoryDataAdapter_yun.setData(dataList);

        // 下拉刷新头部
        ProgressLayout header = new ProgressLayout(this);
        refreshLayout.setHeaderView(header);
        // 上拉加载底部
        LoadingView loadingView = new LoadingView(this);
        refreshLayout.setBottomView(loadingView);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                LogUtil.i("下拉刷新");
                // The list is emptied and pushed to the adapter before the request, so the old
                // rows disappear while page 1 loads.
                mPageNo = 1;
                dataList.clear();
                mMyApplyHistoryDataAdapter_yun.setData(dataList);
                getMyApplyRecords(mPageNo, 1);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                LogUtil.i("下拉加载更多");
                // Example: after page 2 of a reply with pageSize 10 and totalCount 25, 2 * 10 = 20
                // < 25, so page 3 is requested. After page 3, 30 >= 25 stops further loads and
                // only ends the footer.
                if (pageNo1 * pageSize1 >= totalCount) {
                    ToastUtils.showToast(mContext, "没有更多数据了");
                    refreshLayout.finishLoadmore();
                    return;
                }
                mPageNo++;
                getMyApplyRecords(mPageNo, 2);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature to run before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_apply_history_yun);
        super.onCreate(savedInstanceState);
        App.setContext(this);
        initView();
        initData();
    }

    @Override
    public void flushPage() {

    }

    @Override
    protected Object getRequestTag() {
        // Matches the tag that getMyApplyRecords passes when it posts requests.
        return this;
    }

    @Override
    public void saveData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
