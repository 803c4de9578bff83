/*
 * Shows the signed-in user's dietary prescription records as a paged list fetched from the main
 * API method "hrms.userDiet.list", with pull-to-refresh and load-more on scroll. The scroll
 * listener, sendRequest, reloadData and the response handler all share pageNo, pageSize,
 * totalCount and mList, and mList is the same list object the adapter reads. The edit button first
 * asks "hrms.userDiet.judageTime" whether the user may fill in the form, and opens
 * AssessH5Activity with request code 20 when allowed. When the first page comes back empty, a
 * full-screen prompt is laid over the page and opens the same form when tapped. Any RESULT_OK
 * coming back from a started activity clears the list and reloads it from page 1.
 */
package com.fennobex.main.foodManagement.foodChoices.ChoicesDetail;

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
import com.fennobex.model.main.foodManagement.foodChoices.ChoicesDetail.DietaryPrescriptionResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 膳食处方Activity
 */
public class DietaryPrescriptionActivity extends RootActivity implements PageRuler {
    private CustomImageView right_button;
    private ImageView empty;
    /**
     * One-based page number of the latest page requested; it is reset to 1 on reload and rolled
     * back by one when a later page fails.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Total record count reported by the server on each successful response, used to decide
     * whether another page exists.
     */
    private int totalCount;
    private SwipeRefreshLayout refresh;
    /**
     * Accumulated records across pages; the adapter holds this same list, so every change is
     * followed by notifyDataSetChanged.
     */
    private List<DietaryPrescriptionResponse.Data.DataBean> mList;
    private DietaryPrescriptionLvAdapter adapter;
    private ListView listView;
    /**
     * Empty-result prompt created when a response has no records; null or detached means it may be
     * shown again.
     */
    private View noDataView;

    @Override
    public void saveData() {
    }

    @Override
    public void flushPage() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dietary_prescription);
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData attaches the adapter to listView and
        // sendRequest uses the refresh widget.
        initBar();
        initView();
        initData();
    }

    /**
     * 清空列表并从第一页重新加载
     */
    private void reloadData() {
        // Without clearing, the page-1 response would be appended after the old rows and duplicate
        // them; notifying first shows the empty list at once.
        mList.clear();
        adapter.notifyDataSetChanged();
        pageNo = 1;
        sendRequest();
    }

    /**
     * 抬头：标题等设置
     */
    @Override
    public void initBar() {
        nvSetTitle("膳食处方");
        /*****************************右按钮**************************************/
        nvShowRightButton(true);
        right_button = (CustomImageView) nvGetRightButton();
        right_button.setImageResource(R.drawable.icons_edit);
        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequestForWriteRight();
            }
        });
    }

    /**
     * 数据
     */
    @Override
    public void initData() {
        mList = new ArrayList<>();
        adapter = new DietaryPrescriptionLvAdapter(mContext, mList);
        listView.setAdapter(adapter);
        sendRequest();
    }

    /**
     * 加载
     */
    @Override
    public void initView() {
        listView = findViewById(R.id.dietary_prescription_lv);
        empty = findViewById(R.id.dietary_prescription_empty);
        refresh = findViewById(R.id.dietary_refresh);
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
                // Loading more happens only once scrolling stops with the last row in view and
                // WidgetUtils.isLastItemVisible also reports true.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        if (!WidgetUtils.isLastItemVisible(listView)) {
                            return;
                        }
                        //当前页*一页数量
                        if ((pageNo * pageSize) >= totalCount) {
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
                //是否根据滚动的位置使能刷新控件
                if (view.getCount() == 0) {
                    return;
                }
                // Pull-to-refresh is enabled only when the first row sits flush at the top, so a
                // downward swipe mid-list scrolls the list instead of refreshing.
                if (firstVisibleItem == 0 && view.getChildAt(0).getTop() == 0) {
                    refresh.setEnabled(true);
                } else {
                    refresh.setEnabled(false);
                }
            }

        });

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from either path that starts the form
        // with code 20 triggers a reload.
        if (resultCode == RESULT_OK) {
            reloadData();
        }
    }

    /**
     * 加载膳食处方列表
     */
    public void sendRequest() {
        // During a swipe the widget is already refreshing, so the spinner is only turned on for
        // scroll loads and the first load.
        if (!refresh.isRefreshing()) {
            refresh.setRefreshing(true);
        }
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(DietaryPrescriptionActivity.this);

        Map<String, Object> bizMap = new HashMap<>();
        bizMap.put("userCode", commonDataSharedPrefes.getUserCode());
        // Captures the page this request is for, so the error handler can tell whether pageNo
        // still refers to it.
        final int requestPageNo = pageNo;
        bizMap.put("pageNo", pageNo);
        bizMap.put("pageSize", pageSize);
        Map<String, String> paramMap = APIUtils.getParams(DietaryPrescriptionActivity.this, "hrms.userDiet.list", bizMap);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_MAIN,
                commonDataSharedPrefes.getUserToken(),
                DietaryPrescriptionActivity.this, paramMap, new VolleyInterface(mContext) {
                    @Override
                    public void onError(VolleyError error) {   //请求失败
                        if (refresh.isRefreshing()) {
                            refresh.setRefreshing(false);
                        }
                        // Example: a failed page-3 request sets pageNo back to 2, so the next
                        // scroll to the end asks for page 3 again; page 1 and pages already
                        // replaced by a reload are left alone.
                        if (requestPageNo > 1 && pageNo == requestPageNo) {
                            pageNo--;
                        }
                    }

                    @Override
                    public void onSuccess(final String result) {     //请求成功
                        if (refresh.isRefreshing()) {
                            refresh.setRefreshing(false);
                        }
                        // Parsing here is not wrapped in try, and getData() is used directly on
                        // success.
                        DietaryPrescriptionResponse response = JSON.parseObject(result, DietaryPrescriptionResponse.class);
                        if (response.isSuccess()) {
                            totalCount = response.getData().getTotalCount();
                            final List<DietaryPrescriptionResponse.Data.DataBean> dataBeans = response.getData().getData();
                            // Records are appended to the shared list; an empty page shows the
                            // prompt only when it is not already attached, so repeated empty
                            // results do not stack overlays.
                            if (dataBeans != null && dataBeans.size() != 0) {
                                mList.addAll(dataBeans);
                                adapter.notifyDataSetChanged();
                            } else if (noDataView == null || noDataView.getParent() == null) {
                                listView.setEmptyView(empty);
                                LayoutInflater mInflater = LayoutInflater.from(mContext);
                                noDataView = mInflater.inflate(R.layout.no_data_prompt_view, null);
                                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                addContentView(noDataView, params);
                                noDataView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((ViewGroup) noDataView.getParent()).removeView(noDataView);
                                        Intent intent = new Intent(mContext, AssessH5Activity.class);
                                        intent.putExtra("type", "dietary");
                                        startActivityForResult(intent, 20);
                                    }
                                });
                            }
                        }
                        //判断是否登录失效，如果是，就重新登录
                        else if ("000004".equals(response.getCode())) {
                            UserUtils.logout(mContext);
                        }
                        //其他错误，如操作错误
                        else {
                            ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                        }
                    }
                });
    }

    /**
     * 加载是否能填写膳食处方
     */
    public void sendRequestForWriteRight() {
        // Asks the server whether the user may write a dietary form now; the data flag of the
        // response decides between opening the form and a toast.
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(DietaryPrescriptionActivity.this);

        Map<String, Object> bizMap = new HashMap<String, Object>();
        bizMap.put("userCode", commonDataSharedPrefes.getUserCode());
        Map<String, String> paramMap = APIUtils.getParams(mContext, "hrms.userDiet.judageTime", bizMap);// 这个是请求的接口名称
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_MAIN,
                commonDataSharedPrefes.getUserToken(),
                this, paramMap, new VolleyInterface(mContext) {
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        Logg.i(result);
                        AssessH5Response response;
                        // Unlike sendRequest, a parse failure is caught here and shown as a
                        // data-format error.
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
                                intent.putExtra("type", "dietary");
                                startActivityForResult(intent, 20);
                            } else {
                                ToastUtils.showToast(mContext, "您暂时不能填写问卷！");
                            }
                            //判断是否登录失效，如果是，就重新登录
                        } else if ("000004".equals(response.getCode())) {
                            UserUtils.logout(mContext);
                        }
                        //其他错误，如操作错误
                        else {
                            ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                        }
                    }


                });
    }
}
