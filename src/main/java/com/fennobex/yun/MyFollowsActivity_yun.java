/*
 * Shows the signed-in user's follow list as a paged list with pull-to-refresh and load-more, and
 * lets each row's follow button switch the follow state on the server. getConcernList fetches one
 * page and either replaces dataList (refresh) or appends to it (load more), then hands the list to
 * the adapter. mPageNo is advanced before a load-more request and stepped back when that request
 * fails. The page number, page size and total count from each successful response decide whether
 * another page may be requested. Follow-button taps arrive from the adapter through the item
 * listener and go to switchConcern, either directly or after a confirm dialog.
 */
package com.fennobex.yun;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.fennobex.yun.domain.FollowInfo;
import com.fennobex.yun.domain.FollowInfoResponse;
import com.fennobex.yun.domain.MyOnItemClickListener;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFollowsActivity_yun extends RootActivity implements PageRuler {
    private MyFollowsDataAdapter_yun myFollowsDataAdapter_yun;
    /**
     * Backing list for the rows. Refresh clears it, successful page loads fill it, and
     * switchConcern reads items from it by adapter position, so its order must match what the
     * adapter shows.
     */
    public List<FollowInfo> dataList = new ArrayList<>();
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Page number for the next request, starting at 1. It is changed only by the refresh and
     * load-more listeners and by the failure paths of getConcernList.
     */
    private int mPageNo = 1;
    private int pageSize = 10;
    /**
     * totalCount, pageNo1 and pageSize1 are copied from the last successful response. They stay 0
     * until then, so a load more tried before the first page arrives sees 0 >= 0 and reports no
     * more data.
     */
    private int totalCount;
    private int pageNo1;
    private int pageSize1;
    /**
     * Holds the latest confirm dialog so that its cancel button and a successful switchConcern can
     * dismiss it.
     */
    private AlertDialog cancelConcernDialog;

    /**
     * flag 1 marks a pull-to-refresh and ends that animation; any other flag is treated as a load
     * more.
     */
    private void changeRefreshLayoutState(int flag) {
        if (1 == flag) {
            refreshLayout.finishRefreshing();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * Requests one page of follows for the user code stored in shared preferences, using pageSize
     * 10. flag 1 means refresh and 2 means load more; the flag decides both how the list is
     * updated and how mPageNo is restored on failure.
     */
    private void getConcernList(int pageNo, final int flag) {
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        String userCode = commonDataSharedPrefes.getUserCode();

        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("userCode", userCode);
        Map<String, String> objectMap = APIUtils.getParams(mContext, "hrms.freeChat.getConcernList", map);
        String netToken = commonDataSharedPrefes.getUserToken();
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, netToken, this, objectMap, new VolleyInterface(mContext) {

            @Override
            public void onError(VolleyError error) {
                //取消 refreshLayout 显示状态
                changeRefreshLayoutState(flag);
                // A failed refresh puts paging back at page 1. A failed load more undoes the
                // increment made in onLoadMore, but never goes below 1.
                if (1 == flag) {
                    mPageNo = 1;
                } else {
                    if (mPageNo > 1) {
                        mPageNo--;
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                //取消 refreshLayout 显示状态
                changeRefreshLayoutState(flag);
                // A parse failure shows a toast and stops here. A response that is not a success
                // shows no message. On a load more, both step mPageNo back.
                RootResponse_yun rootResponse = null;
                try {
                    rootResponse = JSON.parseObject(result, new TypeReference<RootResponse_yun<FollowInfoResponse>>() {
                    });
                    Logg.i("onSuccess: " + result);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    if (1 != flag && mPageNo > 1) {
                        mPageNo--;
                    }
                    return;
                }
                // On success the list is replaced for a refresh or appended to for a load more.
                // When data or its list is null nothing changes, and mPageNo keeps its advanced
                // value.
                if (rootResponse.isSuccess()) {
                    FollowInfoResponse followInfoResponse = (FollowInfoResponse) rootResponse.getData();

                    if (followInfoResponse != null) {
                        // These values feed the load-more check. For example, pageNo 2, pageSize
                        // 10 and totalCount 25 give 20 < 25, so one more page may be requested.
                        pageNo1 = followInfoResponse.pageNo;
                        pageSize1 = followInfoResponse.pageSize;
                        totalCount = followInfoResponse.totalCount;

                        List<FollowInfo> list = followInfoResponse.data;
                        if (list != null) {
                            if (1 == flag) {
                                dataList.clear();
                            }

                            dataList.addAll(list);
                            myFollowsDataAdapter_yun.setData(dataList);
                        }
                    }
                } else if (1 != flag && mPageNo > 1) {
                    mPageNo--;
                }

            }
        });
    }


    /**
     * Builds a new confirm dialog on each call and stores it in cancelConcernDialog, replacing any
     * earlier one. OK runs switchConcern for the same row and button, and the dialog stays open
     * until cancel is pressed or the switch succeeds.
     */
    private void showCancelConcernDialog(final int position, TextView tv_follow) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = getLayoutInflater().inflate(R.layout.dialog_cancel_concern_yun, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelConcernDialog != null) {
                    cancelConcernDialog.dismiss();
                }
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchConcern(position, tv_follow);
            }
        });

        builder.setView(view);
        builder.setTitle("");
        cancelConcernDialog = builder.create();
        cancelConcernDialog.show();

    }

    /**
     * Sends the opposite follow state for the row at position: concern 1 becomes 0 and any other
     * value becomes 1, so a row with concern 0 sends 1. The row's id is sent as passiveuser, and
     * both values are sent as strings.
     */
    private void switchConcern(final int position, TextView tv_follow) {
        FollowInfo followInfo = dataList.get(position);
        int concern;
        concern = followInfo.concern;
        if (concern == 1) {
            concern = 0;
        } else {
            concern = 1;

        }
        final int newConcern = concern;
        int id = followInfo.id;
        //通过id切换关注属性
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        String userCode = commonDataSharedPrefes.getUserCode();

        Map<String, Object> map = new HashMap<>();
        map.put("concern", "" + concern);
        map.put("passiveuser", "" + id);
        map.put("userCode", userCode);
        Map<String, String> objectMap = APIUtils.getParams(mContext, "hrms.freeChat.switchConcern", map);
        String netToken = commonDataSharedPrefes.getUserToken();
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, netToken, this, objectMap, new VolleyInterface(mContext) {

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(String result) {
                Logg.i("onSuccess: " + result);
                try {
                    RootResponse_yun rootResponse = JSON.parseObject(result, new TypeReference<RootResponse_yun>() {
                    });
                    // Only a success response changes local state. A failure response does
                    // nothing, and a parse error shows a toast; in both cases the dialog stays
                    // open.
                    if (rootResponse.isSuccess()) {
                        if (cancelConcernDialog != null) {
                            cancelConcernDialog.dismiss();
                        }
                        // Sets the same object held in dataList. The list row is never rebound,
                        // so the tapped button is restyled directly below.
                        followInfo.concern = newConcern;

                        // The label and background are chosen from the new value: concern 0 gets
                        // bg_8_ddd and the first label, and any other value gets bg_8_ff9900 and
                        // the second.
                        int res = followInfo.concern == 0 ? R.drawable.bg_8_ddd : R.drawable.bg_8_ff9900;
                        String tip = followInfo.concern == 0 ? "已关注" : "关注";
                        tv_follow.setText(tip);
                        tv_follow.setBackground(mContext.getResources().getDrawable(res));

                        // Posts the changed user's id as a string on the update_concern_info
                        // channel, so observers elsewhere can react.
                        LiveEventBus.get("update_concern_info").post(followInfo.id + "");

                    }

                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                }

            }
        });
    }

    @Override
    protected Object getRequestTag() {
        return this;
    }

    @Override
    public void initBar() {
        nvSetTitle("我的关注");
    }

    /**
     * Loads the first page as a refresh, so the flag-1 path clears the list and ends the refresh
     * animation.
     */
    @Override
    public void initData() {
        getConcernList(mPageNo, 1);
    }

    @Override
    public void initView() {
        // Must run after setContentView, because every view here is looked up with findViewById.
        initBar();
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);//启用刷新
        refreshLayout.setEnableLoadmore(true);//启用加载更多
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter takes a list of row layouts. With a single entry, every row uses the item
        // layout, which matches the adapter's single view type 0.
        List<Integer> titles = new ArrayList<>();
        titles.add(R.layout.item_activity_my_follows_yun);


        myFollowsDataAdapter_yun = new MyFollowsDataAdapter_yun(this, titles);
        myFollowsDataAdapter_yun.setMyOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // view is the follow button passed up by the adapter, hence the cast. concern 0
                // asks for confirmation first; any other value switches at once.
                if (dataList.get(position).concern == 0) {//取消关注，弹出提示窗
                    showCancelConcernDialog(position, (TextView) view);
                } else {//直接关注
                    switchConcern(position, (TextView) view);

                }
            }
        });
        recyclerView.setAdapter(myFollowsDataAdapter_yun);
        myFollowsDataAdapter_yun.setData(dataList);


        //刷新头部
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);

        LoadingView loadingView = new LoadingView(this);
        refreshLayout.setBottomView(loadingView);

        /*设置监听事件*/
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                LogUtil.i("下拉刷新");
                // Paging restarts at 1 and the list is emptied on screen before the request is
                // sent, so a failed refresh leaves the list empty.
                mPageNo = 1;
                dataList.clear();
                myFollowsDataAdapter_yun.setData(dataList);
                getConcernList(mPageNo, 1);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                LogUtil.i("上拉加载更多");
                // Counts the rows loaded so far according to the server, pageNo1 times pageSize1.
                // For example, 3 * 10 = 30 against a totalCount of 28 means no request is sent and
                // the footer is closed at once.
                int total_page_temp = pageNo1 * pageSize1;
                if (total_page_temp >= totalCount) {
                    ToastUtils.showToast(mContext, "没有更多数据了");
                    refreshLayout.finishLoadmore();
                    return;
                }
                // mPageNo only advances when a request is actually sent. It is stepped back if
                // that request fails.
                mPageNo++;
                getConcernList(mPageNo, 2);

            }

        });

    }

    /**
     * No view id is handled, so every click falls through to default.
     */
    @Override
    public void onLimiteClick(View view) {
        int id = view.getId();
        switch (id) {
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content is set. setContentView has to come
        // before initView, whose findViewById calls need the layout.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_follows_yun);
        super.onCreate(savedInstanceState);

        App.setContext(this);
        initView();
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }
}
