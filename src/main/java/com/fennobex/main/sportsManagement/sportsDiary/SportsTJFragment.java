/*
 * Shows a user's sports diary entries as a paged list fetched through the main API method
 * hrms.userSport.sportDiaryList. Each request sends the current pageNo and pageSize. A successful
 * response appends its page to mList, which SportsDiaryListlvAdapter shares, and stores the
 * server's totalCount. Pulling down resets to page 1 through reloadData, while stopping a scroll
 * at the last row asks for the next page if more remain. The SwipeRefreshLayout spinner marks a
 * request in flight, and it blocks further page loads until it stops.
 */
package com.fennobex.main.sportsManagement.sportsDiary;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.utils.WidgetUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.main.sportsManagement.sportsDiary.SportsDiaryListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportsTJFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private Context mContext;
    private SwipeRefreshLayout refresh;
    private List<SportsDiaryListResponse.Data.DataBean> mList;
    private SportsDiaryListlvAdapter adapter;
    /**
     * A 1-based page index that is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * The server's total entry count, 0 until the first successful response. It is compared with
     * pageNo × pageSize to decide whether another page exists.
     */
    private int totalCount;
    private TextView empty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // mContext must be set before initView, which resolves the spinner color from it.
        mContext = getActivity();
        View view = inflater.inflate(R.layout.sports_diary_tj, container, false);

        // initView runs first because initData attaches the adapter and empty view to the views it
        // looks up, and sendRequest needs refresh.
        initView(view);

        initData();
        sendRequest();


        return view;
    }


    private void initData() {

        mList = new ArrayList<>();
        adapter = new SportsDiaryListlvAdapter(mContext, mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The empty TextView replaces the list whenever the adapter has no rows, including while
        // the first page loads.
        listView.setEmptyView(empty);
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.sports_diary_tj_lv);
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.sports_diray_tj_refresh);
        empty = (TextView) view.findViewById(R.id.sports_diary_tj_empty);
        refresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.bg_color_main));

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });

        //滚动监听、给SwipeRefreshLayout添加滚动监听。避免listView 显示第一行时，也随着上拉或者下拉

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {

                // The list's own last-position check and WidgetUtils must both agree that the
                // bottom is reached, and no request may be running.
                if (scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                    if (WidgetUtils.isLastItemVisible(SportsTJFragment.this.listView) && !refresh.isRefreshing()) {
                        // Example: page 2 of size 10 with 25 total gives 20 < 25, so page 3 is
                        // requested. On page 3, 30 ≥ 25, so the toast shows instead.
                        if (pageNo * pageSize < totalCount) {
                            pageNo++;
                            sendRequest();
                        } else {
                            ToastUtils.showToast(mContext, "无更多数据");
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // With no rows there is no child 0, so getChildAt below would return null.
                if (listView.getCount() == 0) {
                    return;
                }
                // Pull-to-refresh is enabled only when the first row sits flush at the top.
                // Otherwise a downward drag scrolls the list instead.
                if (firstVisibleItem == 0 && listView.getChildAt(0).getTop() == 0) {
                    refresh.setEnabled(true);
                } else {
                    refresh.setEnabled(false);
                }
            }
        });

    }

    public void reloadData() {
        // Clearing before the request keeps page 1 from being appended after the old rows.
        mList.clear();
        adapter.notifyDataSetChanged();
        pageNo = 1;
        sendRequest();
    }

    private void sendRequest() {
        // The spinner is shown for load-more requests too, because the scroll listener treats it
        // as the busy flag.
        if (!refresh.isRefreshing()) {
            refresh.setRefreshing(true);
        }
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        String userCode = commonDataSharedPrefes.getUserCode();
        String userToken = commonDataSharedPrefes.getUserToken();

        Map<String, Object> map = new HashMap<>();
        map.put("userCode", userCode);
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.userSport.sportDiaryList", map);

        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_MAIN, userToken, this, params, new VolleyInterface(mContext) {
            @Override
            public void onError(VolleyError error) {
                // Lowering the page number lets the next scroll to the bottom retry the same page.
                // Page 1 is never lowered.
                if (pageNo > 1) {
                    pageNo--;
                }

                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
                Log.i("tag", "onSuccess: " + result);

                SportsDiaryListResponse sportsDiaryListResponse = JSON.parseObject(result, SportsDiaryListResponse.class);

                if (sportsDiaryListResponse.isSuccess()) {
                    totalCount = sportsDiaryListResponse.getData().getTotalCount();
                    // The page is appended, not replaced, relying on reloadData having cleared the
                    // list before page 1.
                    mList.addAll(sportsDiaryListResponse.getData().getData());
                    adapter.notifyDataSetChanged();
                } else {
                    // Code 000004 logs the user out, and any other failure code shows the generic
                    // system-error toast.
                    if ("000004".equals(sportsDiaryListResponse.getCode())) {
                        UserUtils.logout(mContext);
                    } else {
                        ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                    }
                }

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
