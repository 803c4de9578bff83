/*
 * Shows the fans of the user code stored in shared preferences, as a paged list with
 * pull-to-refresh and load-more. It follows the same request and paging scheme as the
 * application-record screen, with three differences. initData requests the current mPageNo without
 * clearing the list. There is no blank-state view. The try block covers both parsing and the list
 * update, so an exception in either shows the error toast and rolls back a load-more. homeDataList
 * is the list the adapter shows, and pageNo1, pageSize1 and totalCount hold the last reply's
 * paging for the load-more check.
 */
package com.fennobex.yun;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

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
import com.fennobex.yun.domain.FansInfo;
import com.fennobex.yun.domain.FansInfoResponse;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的-粉丝
 */
public class MyFansActivity_yun extends RootActivity implements PageRuler {
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * The adapter's list. A refresh reply replaces its contents and a load-more reply is appended.
     */
    public List<FansInfo> homeDataList = new ArrayList<>();
    /**
     * Page requested next. onLoadMore increments it before the request, and it is rolled back
     * when that request fails.
     */
    private int mPageNo = 1;
    private int pageSize = 10;
    private MyFansDataAdapter_yun myFansDataAdapter_yun;
    /**
     * Copied from each successful reply that has a data object. All three start at 0, so load-more
     * is refused until a reply arrives, because 0 * 0 >= 0.
     */
    private int pageNo1;
    private int pageSize1;
    private int totalCount;

    @Override
    public void initBar() {
        nvSetTitle("我的粉丝");
    }

    @Override
    public void initData() {
        // mPageNo is 1 at creation, so the first call fetches page 1 as a refresh.
        getFansList(mPageNo, 1);
    }

    /**
     * Type 1 ends the refresh header and other values end the load-more footer. This runs before
     * the reply is parsed, so the spinner stops even when parsing fails.
     */
    private void changeRefreshLayoutState(int type) {
        if (1 == type) {
            refreshLayout.finishRefreshing();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * Builds the page request for the named service method. Each call creates a fresh
     * CommonDataSharedPrefes to read the user code and token.
     */
    private void getFansList(int pageNo, final int refreshType) {
        final CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
        String userCode = sp.getUserCode();
        Map<String, Object> param = new HashMap<String, Object>();

        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        param.put("userCode", userCode);
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.freeChat.getFansList", param);

        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, sp.getUserToken(), this, params,
                new VolleyInterface(mContext) {
                    @Override
                    public void onError(VolleyError volleyError) {
                        // A failed refresh resets to page 1. A failed load-more steps mPageNo
                        // back, for example from 3 to 2, keeping it at least 1.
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
                    public void onSuccess(String results) {
                        // Logs the whole reply body before parsing.
                        Logg.i("onSuccess: " + results);
                        changeRefreshLayoutState(refreshType);
                        try {
                            RootResponse_yun<FansInfoResponse> response = JSON.parseObject(results,
                                    new TypeReference<RootResponse_yun<FansInfoResponse>>() {
                                    });
                            if (response.isSuccess()) {
                                FansInfoResponse fansInfoResponse = response.getData();
                                if (fansInfoResponse != null) {
                                    pageNo1 = fansInfoResponse.pageNo;
                                    pageSize1 = fansInfoResponse.pageSize;
                                    totalCount = fansInfoResponse.totalCount;

                                    List<FansInfo> data = fansInfoResponse.data;
                                    if (data != null) {
                                        // Unlike the application-record screen, an empty page is
                                        // still passed to setData, and no view changes between
                                        // list and blank.
                                        if (1 == refreshType) {
                                            homeDataList.clear();
                                        }
                                        homeDataList.addAll(data);
                                        myFansDataAdapter_yun.setData(homeDataList);
                                    }
                                }
                            } else if (1 != refreshType && mPageNo > 1) {
                                // A reply marked unsuccessful undoes a load-more's increment, so
                                // the same page is asked for again next time.
                                mPageNo--;
                            }
                        } catch (Exception e) {
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                            // Reached on a parse failure or any exception while updating the list.
                            // In either case a load-more is rolled back like a server failure.
                            if (1 != refreshType && mPageNo > 1) {
                                mPageNo--;
                            }
                        }
                    }
                });
    }

    @Override
    public void onLimiteClick(View v) {
        int i = v.getId();
    }

    @Override
    public void initView() {
        initBar();

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        //设置是否允许刷新加载，不设置的话默认允许
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        // One layout id, matching the adapter's single view type 0.
        final List<Integer> typeList = new ArrayList<>();
        typeList.add(R.layout.item_activity_my_fans_yun);
        myFansDataAdapter_yun = new MyFansDataAdapter_yun(this, typeList);
        recyclerView.setAdapter(myFansDataAdapter_yun);
        myFansDataAdapter_yun.setData(homeDataList);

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
                // Empties the list in the adapter at once, then asks for page 1 as a refresh.
                mPageNo = 1;
                homeDataList.clear();
                myFansDataAdapter_yun.setData(homeDataList);
                getFansList(mPageNo, 1);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                LogUtil.i("上拉加载更多");
                // Example: pageNo1 = 1, pageSize1 = 10 and totalCount = 8 gives 10 >= 8, so a
                // toast is shown and the footer closes without a request.
                if (pageNo1 * pageSize1 >= totalCount) {
                    ToastUtils.showToast(mContext, "没有更多数据了");
                    refreshLayout.finishLoadmore();
                    return;

                }
                mPageNo++;
                getFansList(mPageNo, 2);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_fans_yun);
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
        // Equal to the tag passed with each fans request.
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
