/*
 * Shows the user's medical examination reports in a pull-to-refresh list, fetched from the main
 * API three at a time. onCreate builds the views and loads page 1. Pulling down reloads page 1 and
 * replaces the rows, and pulling up fetches the next page and appends it. mPage and dataList are
 * shared by the refresh callbacks, the network callbacks and the event observer. Each request's
 * refreshType (1 replace, 2 append) decides both how its rows are merged and which refresh
 * indicator is closed.
 */
package com.fennobex.medicalReport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.web.volley.VolleyInterfaceAbs;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.login.InstructionsActivity;
import com.fennobex.model.base.BaseBean;
import com.fennobex.model.medicalReprot.MedicalReport;
import com.fennobex.model.medicalReprot.MedicalReportBean;
import com.fennobex.utils.LogUtil;
import com.fennobex.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MedicalReportActivity extends RootActivity implements PageRuler {
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Rows gathered across every loaded page; the whole list is handed to the adapter after each
     * successful response.
     */
    public List<MedicalReport> dataList = new ArrayList<>();

    /**
     * 1-based number of the last page asked for. It is raised before a load-more request and
     * stepped back if that request fails.
     */
    private int mPage = 1;

    private MedicalReportDataAdapter medicalReportDataAdapter;

    @Override
    protected Object getRequestTag() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android only accepts window features before content is set, so this must stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_medical_report);

        super.onCreate(savedInstanceState);
        App.setContext(this);
        initView();
        initData();
        // The detail screen posts on this key when a report page comes back as a JSON body. The
        // list then reloads from page 1 with refreshType 1, so the result replaces the list.
        LiveEventBus.get("medical_report_connect_tiemout", String.class).observe(
                this, new Observer<String>() {
                    @Override
                    public void onChanged
                            (@Nullable String
                                     liveDataBeanList) {
                        mPage = 1;
                        initData();

                    }
                });
    }

    @Override
    public void initView() {
        initBar();
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        medicalReportDataAdapter = new MedicalReportDataAdapter(this, R.layout.item_activity_medical_report);
        recyclerView.setAdapter(medicalReportDataAdapter);
        ProgressLayout headerView = new ProgressLayout(this);
        refreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(this);
        refreshLayout.setBottomView(loadingView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                LogUtil.i("上拉加载更多");
                // The page number is advanced before the request goes out. For example, with page
                // 2 shown, pulling up asks for page 3, and a failure in onError brings mPage back
                // to 2.
                mPage++;
                getMedicalReport(mPage, 2);
            }

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                LogUtil.i("下拉刷新");
                mPage = 1;
                // The in-memory rows are dropped before the response arrives; onSuccess with
                // refreshType 1 clears the list again before adding.
                dataList.clear();
                getMedicalReport(mPage, 1);
            }
        });
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    @Override
    public void initBar() {
        nvSetTitle("体检报告");
        nvShowLeftButton(true);
        // The pay text view is hidden, but it still gets a listener that opens
        // InstructionsActivity if it is ever shown.
        nvShowRightTextViewPay(false);
        ((TextView) nvGetRightTextViewPay()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, InstructionsActivity.class));
            }
        });
    }


    @Override
    public void initData() {
        // Uses the current mPage, which is 1 on first creation and after the event observer resets
        // it. Type 1 makes the result replace the list.
        getMedicalReport(mPage, 1);
    }

    /**
     * Posts one list request for pageNo; refreshType 1 means refresh/replace and any other value
     * means load-more/append.
     */
    private void getMedicalReport(final int pageNo, final int refreshType) {
        Map<String, Object> params = new LinkedHashMap<>();
        CommonDataSharedPrefes preferences = new CommonDataSharedPrefes(mContext);
        String refCode = preferences.getUserCode();
        String token = preferences.getUserToken();


        // The user code goes into the parameters, which APIUtils.getParams combines with the
        // method name. The token is passed separately to the request.
        params.put("userCode", refCode);
        params.put("pageNo", pageNo);
        // Each page asks for a fixed 3 reports.
        params.put("pageSize", 3);
        Map<String, String> getmapdata = APIUtils.getParams(mContext, "hrms.physicalExamination.list", params);

        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_MAIN, token, this, getmapdata, new VolleyInterfaceAbs<MedicalReportBean>(mContext) {
            @Override
            public void onError(VolleyError error) {
                // The indicator is closed first on failure as well as success, so the spinner
                // stops either way.
                changeRefreshLayoutState(refreshType);
                // A failed refresh keeps page 1; a failed load-more steps back one page but never
                // below 1.
                if (1 == refreshType) {
                    mPage = 1;
                } else {
                    if (mPage > 1) {
                        mPage--;
                    }
                }
            }

            @Override
            public void onSuccess(BaseBean<MedicalReportBean> bean) {
                changeRefreshLayoutState(refreshType);
                MedicalReportBean overseasInfoBean = bean.data;
                // A response with no payload or no list changes neither dataList nor the adapter.
                if (overseasInfoBean != null && overseasInfoBean.data != null) {
                    LogUtil.i("overseasInfoBean.data.size()=   " + overseasInfoBean.data.size());
                    // Type 1 replaces and type 2 appends. For example, 3 rows on screen plus a
                    // page-2 response of 3 gives 6 rows.
                    if (1 == refreshType) {
                        dataList.clear();
                    }

                    dataList.addAll(overseasInfoBean.data);
                    medicalReportDataAdapter.setData(dataList);

                }
            }
        });
    }

    /**
     * Type 1 requests came from the pull-down header and the others from the pull-up footer, so
     * only the matching one is finished.
     */
    private void changeRefreshLayoutState(final int refreshType) {
        if (1 == refreshType) {
            refreshLayout.finishRefreshing();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly with finish().
        finish();
    }
}
