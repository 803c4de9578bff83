/*
 * Shows the signed-in user's history of health assessment reports as a paged list that supports
 * pull-to-refresh and pull-up loading. initView builds the list, the adapter and the refresh
 * header and footer, then initData asks for page 1. Each request goes through
 * getUserRestimateList, whose callback either replaces dataList (flag 1) or appends to it (flag 2)
 * and then hands it to the adapter. mPageNo is advanced before a load-more request and wound back
 * when that request fails, while pageNo1, pageSize1 and totalCount from the last good response
 * decide whether another page exists.
 */
package com.fennobex.yun;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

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
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.utils.LogUtil;
import com.fennobex.widget.WrapContentLinearLayoutManager;
import com.fennobex.yun.domain.AssessDataResponse;
import com.fennobex.yun.domain.AssessListData;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssessListActivity_yun extends RootActivity implements PageRuler {

    private AssessListDataAdapter_yun assessListDataAdapter_yun;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * One list instance is shared with the adapter through setData, so clearing or appending here
     * changes what the adapter holds.
     */
    public List<AssessListData> dataList = new ArrayList<>();
    private RelativeLayout rl_blank;
    /**
     * Page number sent with the next request, starting at 1.
     */
    private int mPageNo = 1;
    private int pageSize = 10;
    /**
     * Paging figures copied from the last successful response; they stay 0 until the first one
     * arrives.
     */
    private int pageNo1, pageSize1, totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts window features that are requested before the content view is set,
        // so this call must stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_assess_list_yun);
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void saveData() {

    }

    @Override
    public void flushPage() {

    }

    /**
     * flag 为 1 时结束下拉刷新，否则结束上拉加载
     */
    private void changeRefreshLayoutState(int flag) {
        if (1 == flag) {
            refreshLayout.finishRefreshing();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * 得到用户评估报告历史列表首页
     */
    public void getUserRestimateList(int pageNo, final int flag) {
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(this);
        Map<String, Object> assessParams = new HashMap<String, Object>();
        assessParams.put("userCode", sp.getUserCode());
        assessParams.put("pageNo", mPageNo);
        assessParams.put("pageSize", pageSize);
        Map<String, String> assessMap = APIUtils.getParams(mContext, "hrms.userEstimate.list", assessParams);
        String token = sp.getUserToken();
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, token, this, assessMap, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                // The spinner is stopped first so that it still ends when parsing fails and the
                // method returns early.
                changeRefreshLayoutState(flag);
                RootResponse_yun<AssessDataResponse> assessDataResponseRootResponse_yun;
                try {
                    assessDataResponseRootResponse_yun = JSON.parseObject(result, new TypeReference<RootResponse_yun<AssessDataResponse>>() {
                    });
                    LogUtil.i("onSuccess: " + result);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    // A failed load-more has already advanced mPageNo in onLoadMore, so stepping
                    // it back (3 to 2, say) makes the next pull ask for the same page again; a
                    // refresh leaves it alone.
                    if (1 != flag && mPageNo > 1) {
                        mPageNo--;
                    }
                    return;
                }
                if (assessDataResponseRootResponse_yun.isSuccess()) {
                    AssessDataResponse data = assessDataResponseRootResponse_yun.getData();
                    if (data != null) {
                        pageNo1 = data.pageNo;
                        pageSize1 = data.pageSize;
                        totalCount = data.totalCount;
                        List<AssessListData> data1 = data.data;
                        if (data1 != null) {
                            // A refresh replaces the rows, while a load-more appends the next page
                            // to the rows already held.
                            if (1 == flag) {
                                //下拉刷新
                                dataList.clear();
                            }
                            dataList.addAll(data1);
                            // No rows at all shows the blank placeholder in place of the list.
                            rl_blank.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
                            refreshLayout.setVisibility(dataList.size() == 0 ? View.GONE : View.VISIBLE);
                            assessListDataAdapter_yun.setData(dataList);
                        }
                    }
                } else if ("000004".equals(assessDataResponseRootResponse_yun.getCode())) {
                    UserUtils.logout(AssessListActivity_yun.this.mContext);
                } else {
                    ToastUtils.showToast(mContext, R.string.error_system);
                    if (1 != flag && mPageNo > 1) {
                        mPageNo--;
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                changeRefreshLayoutState(flag);
                // A failed refresh resets paging to page 1, and a failed load-more rolls back the
                // increment, never going below 1.
                if (1 == flag) {
                    mPageNo = 1;
                } else {
                    if (mPageNo > 1) {
                        mPageNo--;
                    }
                }
            }

        });
    }

    @Override
    public void initBar() {
        nvSetTitle("健康评估历史记录");
    }

    @Override
    public void initData() {
        mPageNo = 1;
        dataList.clear();
        getUserRestimateList(mPageNo, 1);
    }


    @Override
    public void initView() {
        initBar();
        rl_blank = (RelativeLayout) findViewById(R.id.rl_blank);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        /***********************************RecyclerView数据************************************/
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        //设置线性布局
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets a single layout, which matches the single view type it reports.
        List<Integer> integerList = new ArrayList<>();
        integerList.add(R.layout.item_activity_assess_list_yun);
        assessListDataAdapter_yun = new AssessListDataAdapter_yun(this, integerList);
        recyclerView.setAdapter(assessListDataAdapter_yun);
        assessListDataAdapter_yun.setData(dataList);

        //设置头部和尾部
        ProgressLayout refreshHeader = new ProgressLayout(this);
        refreshLayout.setHeaderView(refreshHeader);
        LoadingView loadingView = new LoadingView(this);
        refreshLayout.setBottomView(loadingView);
        //监听
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                //上拉加载更多...
                LogUtil.i("上拉加载更多");
                // With pageSize1 10 and totalCount 25, page 2 gives 20 < 25 and page 3 is
                // requested, while page 3 gives 30 >= 25 and stops; before any good response, 0 *
                // 0 >= 0 also stops.
                if (pageNo1 * pageSize1 >= totalCount) {
                    ToastUtils.showToast(mContext, "没有更多数据了");
                    refreshLayout.finishLoadmore();
                } else {
                    // The counter is advanced before the request; this is undone if the request
                    // fails.
                    mPageNo++;
                    getUserRestimateList(mPageNo, 2);

                }
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                //下拉刷新...
                LogUtil.i("下拉刷新");
                // The list and the adapter are emptied at once, so old rows are not shown while
                // page 1 is being fetched.
                mPageNo = 1;
                dataList.clear();
                assessListDataAdapter_yun.setData(dataList);
                getUserRestimateList(mPageNo, 1);
            }
        });
    }
}
