/*
 * Shows a paged, pull-to-refresh list of the user's sport prescriptions and lets the user open a
 * sport questionnaire page. onCreate wires up the bar, the views and the adapter. sendRequest then
 * posts the "hrms.userSport.list" call for pageNo and appends each returned page to mList, which
 * the adapter reads directly. Scrolling to the last row requests the next page while totalCount
 * allows it. Pull-to-refresh, or a RESULT_OK return from a started activity, restarts from page
 * one. The edit button first asks the server, through sendRequestForWriteRight, whether the
 * questionnaire may be filled in before opening it.
 */
package com.fennobex.main.sportsManagement.weekPrescriptions;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.utils.WidgetUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.CustomImageView;
import com.fennobex.main.commAssessH5.AssessH5Activity;
import com.fennobex.model.main.commAssessH5.AssessH5Response;
import com.fennobex.model.main.sportsManagement.weekPrescriptions.WeekPrescriptionResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekPrescriptionActivity extends RootActivity implements PageRuler {
    private SwipeRefreshLayout refresh;
    /**
     * Total rows reported by the server, overwritten on each successful page; used with pageNo and
     * pageSize to decide whether another page exists.
     */
    private int totalCount;
    private List<WeekPrescriptionResponse.Data.DataBean> mList;
    private WeekPrescriptionLvAdapter adapter;
    /**
     * One-based index of the most recently requested page. It is advanced on scroll, reset to 1 by
     * reloadData and rolled back when a later page fails.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private ListView listView;
    private ImageView empty;
    private CustomImageView right_button;

    /**
     * 刷新设置
     */

    private void reloadData() {
        // sendRequest only appends, so the list must be emptied and the adapter told before page
        // one is fetched again, or old rows would appear twice.
        mList.clear();
        adapter.notifyDataSetChanged();
        pageNo = 1;
        sendRequest();
    }

    @Override
    public void initBar() {
        nvSetTitle("运动处方");
        nvShowRightButton(true);
        right_button = (CustomImageView) nvGetRightButton();
        right_button.setImageResource(R.drawable.icons_edit);
        // The edit button does not open the questionnaire directly; it first checks permission
        // with the server.
        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequestForWriteRight();

            }
        });
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        adapter = new WeekPrescriptionLvAdapter(mContext, mList);
        listView.setAdapter(adapter);
        sendRequest();
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.week_prescription_lv);
        empty = (ImageView) findViewById(R.id.sport_prescription_empty);
        refresh = (SwipeRefreshLayout) findViewById(R.id.week_refresh);
        refresh.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.bg_color_main));
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acts only when scrolling stops with the last row showing, so each fling triggers
                // at most one page request.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    {
                        if (!WidgetUtils.isLastItemVisible(listView)) {
                            return;
                        }
                        // While a request is in flight the spinner stays on, so returning here
                        // avoids asking for the same page twice.
                        if (refresh.isRefreshing()) {
                            return;
                        }
                        // Example with pageSize 10 and totalCount 25: after page 2, 20 < 25 loads
                        // page 3; after page 3, 30 is not below 25, so the no-more-data toast
                        // shows instead.
                        if (!((pageNo * pageSize) < totalCount)) {
                            ToastUtils.showToast(mContext, "无更多数据");
                            return;
                        }
                        pageNo++;
                        sendRequest();
                    }
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the first row sits flush at the top;
                // otherwise a downward drag scrolls the list. An empty list keeps whatever state
                // was set last.
                if (view.getCount() == 0) {
                    return;
                } else if (firstVisibleItem == 0 && view.getChildAt(0).getTop() == 0) {
                    refresh.setEnabled(true);
                } else {
                    refresh.setEnabled(false);
                }

            }
        });
    }

    @Override
    public void saveData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any child returning RESULT_OK reloads from page one,
        // including the questionnaire started with code 30.
        if (resultCode == RESULT_OK) {
            reloadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set. initView must run before
        // initData, because initData uses the list view and sendRequest uses the refresh layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_week_prescription);
        super.onCreate(savedInstanceState);
        initBar();
        initView();
        initData();
    }

    public void sendRequest() {
        if (!refresh.isRefreshing()) {
            refresh.setRefreshing(true);
        }
        final CommonDataSharedPrefes commSP = new CommonDataSharedPrefes(this);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userCode", commSP.getUserCode());
        dataMap.put("pageNo", pageNo);
        dataMap.put("pageSize", pageSize);
        // Captured so the error handler rolls back pageNo only if no refresh or later scroll has
        // changed it since this request was sent.
        final int requestedPage = pageNo;
        Map<String, String> params = APIUtils.getParams(this, "hrms.userSport.list", dataMap);
        VolleyRequest.postStringRegisterNoLoading(mContext,
                UrlConstants.URL_MAIN, commSP.getUserToken(), this, params, new VolleyInterface(this.mContext) {
                    @Override
                    public void onSuccess(String result) {
                        if (refresh.isRefreshing()) {
                            refresh.setRefreshing(false);
                        }

                        WeekPrescriptionResponse response = JSON.parseObject(result, WeekPrescriptionResponse.class);
                        if (response.isSuccess()) {
                            // totalCount is replaced by every successful page, so the next-page
                            // check uses the latest server count.
                            totalCount = response.getData().getTotalCount();
                            List<WeekPrescriptionResponse.Data.DataBean> data = response.getData().getData();
                            // An empty page sets the list's empty image and overlays a full-screen
                            // prompt. Tapping the prompt removes it and opens the sport
                            // questionnaire for a result.
                            if (data == null || data.size() == 0) {
                                listView.setEmptyView(empty);
                                final View noDataView = LayoutInflater.from(mContext).inflate(R.layout.no_data_prompt_view, null);
                                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                addContentView(noDataView, layoutParams);
                                noDataView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((ViewGroup) noDataView.getParent()).removeView(noDataView);
                                        Intent intent = new Intent(mContext, AssessH5Activity.class);
                                        intent.putExtra("type", "sport");
                                        startActivityForResult(intent, 30);
                                    }
                                });
                                return;
                            }
                            mList.addAll(data);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Failure code "000004" logs the user out; any other failure code
                            // shows the generic system error.
                            if ("000004".equals(response.getCode())) {
                                UserUtils.logout(mContext);
                            } else {
                                ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (refresh.isRefreshing()) {
                            refresh.setRefreshing(false);
                        }
                        // Example: if a request for page 3 fails while pageNo is still 3, pageNo
                        // goes back to 2, so the next scroll to the bottom retries page 3. A
                        // failed page 1 is never decremented.
                        if (requestedPage > 1 && pageNo == requestedPage) {
                            pageNo--;
                        }
                    }

                });
    }

    public void sendRequestForWriteRight() {
        final CommonDataSharedPrefes sp = new CommonDataSharedPrefes(this);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userCode", sp.getUserCode());
        // Asks the server whether the current user may fill in the questionnaire now. A true data
        // flag opens it with code 30; false shows a refusal toast.
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.userSport.judageTime", dataMap);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_MAIN, sp.getUserToken(), this,
                params, new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        Logg.i(result);
                        AssessH5Response response;
                        // Parsing is guarded here, so a malformed response logs the exception,
                        // shows a data format error and stops.
                        try {
                            response = JSON.parseObject(result, AssessH5Response.class);
                        } catch (Exception e) {
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
                            return;
                        }
                        if (response.isSuccess()) {
                            if (response.isData()) {
                                Intent intent = new Intent(mContext, AssessH5Activity.class);
                                intent.putExtra("type", "sport");
                                startActivityForResult(intent, 30);
                            } else {
                                ToastUtils.showToast(mContext, "您暂时不能填写问卷！");
                            }
                        } else {
                            if ("000004".equals(response.getCode())) {
                                UserUtils.logout(mContext);
                            } else {
                                ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {

                    }
                });
    }
}
