/*
 * Shows a paged list of doctors for health management, with pull-to-refresh and load-more, and
 * lets the user follow or unfollow a doctor from each row. Paging works by raising mPageNo before
 * a load-more request and lowering it when the request fails. pageNo1, pageSize1 and totalCount
 * from the last response decide whether another page exists. A row click calls switchConcern,
 * which flips that row's follow state on the server. After a success it updates the row's button
 * and posts the doctor id on the "update_concern_info" event.
 */
package com.fennobex.yun;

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
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.utils.LogUtil;
import com.fennobex.widget.WrapContentLinearLayoutManager;
import com.fennobex.yun.domain.HealthManagerInfo;
import com.fennobex.yun.domain.HealthManagerInfoResponse;
import com.fennobex.yun.domain.MyOnItemClickListener;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康管理-医生列表
 */
public class HealthManagerActivity_yun extends RootActivity implements PageRuler {
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * These hold the paging values from the last successful response, and onLoadMore compares
     * their product with totalCount. All are 0 until the first response arrives.
     */
    private int pageNo1;
    private int pageSize1;
    private int totalCount;
    /**
     * The same list object is handed to the adapter, and switchConcern looks rows up in it by
     * position.
     */
    public List<HealthManagerInfo> dataList = new ArrayList<>();
    private HealthyManagerDataAdapter_yun mHealthyManagerDataAdapter_yun;
    /**
     * Page number of the latest list request. It is raised before a load-more request and lowered
     * when that request fails.
     */
    private int mPageNo = 1;
    private int pageSize = 10;


    /**
     * 1 means pull-to-refresh, and any other value means load-more. The matching spinner is
     * stopped on both error and success.
     */
    private void changeRefreshLayoutState(int isRefresh) {
        if (1 == isRefresh) {//下拉刷新
            refreshLayout.finishRefreshing();
        } else {//上拉加载更多
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * 获取医生列表
     **/
    private void getDoctorList(final int pageNo, final int isRefresh) {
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
                // A failed refresh resets to page 1. A failed load-more undoes its increment but
                // never goes below 1.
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
                // The raw response is logged before parsing, so even a body that fails to parse is
                // recorded.
                Logg.i("onSuccess: " + result);
                changeRefreshLayoutState(isRefresh);
                try {
                    RootResponse_yun<HealthManagerInfoResponse> response = JSON.parseObject(result, new TypeReference<RootResponse_yun<HealthManagerInfoResponse>>() {
                    });
                    if (response.isSuccess()) {
                        //成功
                        HealthManagerInfoResponse profileCaseResponse = response.getData();
                        // The paging values are updated even when the row list in the response is
                        // null.
                        if (profileCaseResponse != null) {
                            pageNo1 = profileCaseResponse.pageNo;
                            pageSize1 = profileCaseResponse.pageSize;
                            totalCount = profileCaseResponse.totalCount;
                            if (profileCaseResponse.data != null) {
                                // A refresh replaces the rows and a load-more appends the new page
                                // after the ones already shown.
                                if (1 == isRefresh) {
                                    dataList.clear();
                                }
                                dataList.addAll(profileCaseResponse.data);
                                mHealthyManagerDataAdapter_yun.setData(dataList);
                            }
                        }
                    } else if (1 != isRefresh && mPageNo > 1) {
                        mPageNo--;//如果失败了显示上一页
                    }
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    // A parse error or any other exception undoes a load-more step in the same
                    // way.
                    if (1 != isRefresh && mPageNo > 1) {
                        mPageNo--;//如果失败了显示上一页
                    }
                }

            }
        };
        // Sends the page number, the page size of 10 and the stored user code as
        // "hrms.doctorFromUser.getDoctorList".
        Map<String, String> jsonParams = APIUtils.getParams(mContext, "hrms.doctorFromUser.getDoctorList", params);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, prefes.getUserToken(), HealthManagerActivity_yun.this, jsonParams, volleyInterface);
    }

    /**
     * 关注 /取消关注
     **/
    private void switchConcern(final int position, final TextView tv_follow) {
        // position indexes dataList as reported by the adapter's click. Concern 0 means followed,
        // so the request asks for the opposite state: concern 1 sends 0 (follow), and any other
        // value, 0 included, sends 1.
        HealthManagerInfo healthManagerInfo = dataList.get(position);
        //关注状态，0为已关注
        int concern = healthManagerInfo.concern;
        int value = concern == 1 ? 0 : 1;
        int id = healthManagerInfo.id;
        final CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(mContext);
        String userCode = prefes.getUserCode();

        Map<String, Object> params = new HashMap<>();
        // All three params are sent as strings.
        params.put("concern", value + "");
        params.put("passiveuser", id + "");
        params.put("userCode", userCode);
        VolleyInterface volleyInterface = new VolleyInterface(mContext) {
            // A network error leaves the row and its button unchanged and shows nothing.
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(String result) {
                Logg.i("onSuccess: " + result);
                try {
                    // The response is parsed without a data type, since only the success flag is
                    // checked.
                    RootResponse_yun response = JSON.parseObject(result, new TypeReference<RootResponse_yun>() {
                    });
                    if (response.isSuccess()) {
                        //成功
                        healthManagerInfo.concern = value;

                        int bg = healthManagerInfo.concern == 0 ? R.drawable.bg_8_ddd : R.drawable.bg_8_ff9900;
                        String content = healthManagerInfo.concern == 0 ? "已关注" : "关注";
                        tv_follow.setText(content);
                        tv_follow.setBackground(mContext.getResources().getDrawable(bg));
                        // Posts on the same event key that the share list uses after its follow.
                        LiveEventBus.get("update_concern_info").post(healthManagerInfo.id + "");
                    }

                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                }

            }
        };
        Map<String, String> jsonParams = APIUtils.getParams(mContext, "hrms.freeChat.switchConcern", params);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, prefes.getUserToken(), HealthManagerActivity_yun.this, jsonParams, volleyInterface);
    }

    @Override
    public void initBar() {
        nvSetTitle("健康管理");
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    @Override
    public void initData() {
        // The first load counts as a refresh, so page 1 replaces the list.
        getDoctorList(mPageNo, 1);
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
        layoutIds.add(R.layout.item_activity_main_bottom_yun);
        mHealthyManagerDataAdapter_yun = new HealthyManagerDataAdapter_yun(this, layoutIds);
        // The clicked view is cast to TextView, so the adapter must report the follow button
        // itself. switchConcern changes that view's text and background.
        mHealthyManagerDataAdapter_yun.setMyOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switchConcern(position, (TextView) view);
            }
        });
        recyclerView.setAdapter(mHealthyManagerDataAdapter_yun);
        mHealthyManagerDataAdapter_yun.setData(dataList);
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
                // For example, with pageNo1 1, pageSize1 10 and totalCount 10, 10 >= 10 ends
                // paging. With totalCount 15 the load-more goes on and page 2 is requested.
                if (pageNo1 * pageSize1 >= totalCount) {
                    //"当前页数 * 每页多少条数据 >= 服务端返回的数据总数"时判断已是最后一页
                    ToastUtils.showToast(mContext, "没有更多数据了");
                    refreshLayout.finishLoadmore();
                    return;
                }
                // The page is raised before the request, and the callbacks undo it on failure.
                mPageNo++;
                getDoctorList(mPageNo, 2);
            }

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                LogUtil.i("下拉刷新");
                // The page is reset and the list emptied before page 1 is requested.
                mPageNo = 1;
                dataList.clear();
                mHealthyManagerDataAdapter_yun.setData(dataList);
                getDoctorList(mPageNo, 1);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_health_manager_yun);
        super.onCreate(savedInstanceState);
        App.setContext(this);
        // The views and adapter have to exist before initData starts the first request whose
        // callback fills them.
        initView();
        initData();
    }

    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected Object getRequestTag() {
        // Returns this activity as the Volley request tag. The post calls also pass the activity
        // itself.
        return this;
    }
}
