/*
 * Shows a user's weight records one page at a time, as a curve in CurveWeightRight and as a list
 * below it, and opens WeightManualEntryActivity from the title bar so the user can add entries.
 * Both views use the same server method: sendCurveRequest replaces the page shown in both, while
 * sendRequest appends further pages to the list only. The two requests share pageNo, pageTotal and
 * loadedPageNo. The previous and next buttons and the list footer all move pageNo, and each
 * successful reply resets pageNo and pageTotal from the server's figures. initView must run before
 * initData, which binds the adapter to the ListView that initView finds and then sends the first
 * curve request.
 */
package com.fennobex.main.monitoringData.monitoringDataDetail.weight;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.Constants;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.CustomImageView;
import com.fennobex.model.main.monitoringData.monitoringDataDetail.weight.WeightMonitorResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xclcharts.chart.PointD;
import org.xclcharts.chart.SplineData;
import org.xclcharts.renderer.XEnum;

/**
 * 体重监测 两个图表折线的前一段与ListView图表中的对应
 */
@SuppressLint("NewApi")
public class CurveWeightActivity extends RootActivity implements PageRuler {

    private ListView listView;
    private ListWeightAdapter adapter;

    private HorizontalScrollView hsv;
    private CurveWeightLeft curveLeft;
    private CurveWeightRight curveRight;

    /**
     * Category labels built by dealLabelList, with an empty entry added at each end.
     */
    private List<String> labelList;
    private List<String> tempLabelList;
    /**
     * Series list that getData rebuilds on every curve load and hands to curveRight.
     */
    private List<SplineData> dataList;

    private CustomImageView civCollet;
    private ImageButton btnPrevious, btnNext, btn_previous, btn_next;
    private TextView date_tv_pre, date_tv_next;

    /**
     * Entry times of the first and last plotted record, set by configChart.
     */
    private String startDate, endDate;
    private String flag = "BMI";
    // 列表
    private TextView moreTv;
    private View loadProgressBar;
    private View footerLayout;

    /**
     * Page to request next. The curve paging buttons and the list's load-more footer both change
     * it, and each successful reply overwrites it with the page number the server reports.
     */
    private int pageNo = 1;
    /**
     * Last page number the server confirmed. sendCurveRequest restores pageNo to it when a request
     * fails, so a failed step does not leave pageNo moved.
     */
    private int loadedPageNo = 1;
    /**
     * Records requested per page. Ten points fill x positions 1 to 10 of the 0 to 11 category axis
     * set on both charts.
     */
    private int pageSize = 10;
    /**
     * Number of pages, rounded up from the server's totalCount and pageSize. It stays 0 until the
     * first successful reply, so until then every pageNo >= pageTotal check is true.
     */
    private int pageTotal;
    private Handler mHandler = new Handler();
    /**
     * Records shown by the list adapter. Each curve load replaces them and sendRequest appends to
     * them.
     */
    private List<WeightMonitorResponse.Data.DataBean> entityList;
    /**
     * Records of the current page in plotting order, which is the server's order reversed.
     */
    private List<WeightMonitorResponse.Data.DataBean> curveEntityList; //图表显示

    private Button retryBtn;
    /*************************************
     * activity 跳转返回码
     **************************************/
    private static final int WEIGHTENTRY = 10;

    private TextView tvDate;

    private List<WeightMonitorResponse.Data.DataBean> entityRealList;

    /**
     * 加载更多
     */
    private void addDataForListView() {
        // No request is sent once the last page is reached, or while pageTotal is still 0.
        if (pageNo >= pageTotal) {
            moreTv.setText("暂无更多数据");
            retryBtn.setVisibility(View.GONE);
            loadProgressBar.setVisibility(View.INVISIBLE);
        } else {
            // The page is advanced before the request is sent. sendRequest's reply then overwrites
            // pageNo with the page the server reports.
            pageNo = pageNo + 1;
            sendRequest();
        }
    }

    /**
     * 加载成功
     */
    private void loadSuccess() {
        moreTv.setText("点击查看更多");
        retryBtn.setVisibility(View.GONE);
        loadProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * 如果不调用此方法，ListView显示由于没有占满全屏，会有滑动效果
     */
    private void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Sums each row's height measured without constraints, then adds one divider for each gap
        // between rows. For example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 =
        // 304.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项目的条目数
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public void configButton() {
        if (curveEntityList == null || curveEntityList.size() == 0) {
            btnPrevious.setEnabled(false);
            btnNext.setEnabled(false);
        } else {
            btn_next.setEnabled(true);
            btn_previous.setEnabled(true);
        }

    }

    /**
     * Shows the entry times of the first and last plotted records as the range captions, or an
     * all-zero time in both when the page is empty. It then reapplies the right chart's category
     * axis range.
     */
    public void configChart() {
        configButton();
        if (curveEntityList.size() > 0) {
            startDate = curveEntityList.get(0).getEntryTime();
            endDate = curveEntityList.get(curveEntityList.size() - 1).getEntryTime();
            date_tv_pre.setText(startDate);
            date_tv_next.setText(endDate);
        } else {
            date_tv_pre.setText("0000-00-00 00:00:00");
            date_tv_next.setText("0000-00-00 00:00:00");
        }
        curveRight.setConfigChart();
    }


    /**
     * 曲线属性配置
     *
     * @param spline
     */
    public void conifgCurve(SplineData spline) {
        // Styles a series as a 3 px line with ring dots of radius 5 and visible dot labels,
        // aligned by Constants.CURVE_DATA_ALIGN.
        spline.getLinePaint().setStrokeWidth(3);
        spline.setDotRadius(5);
        spline.setDotStyle(XEnum.DotStyle.RING);
        spline.setLabelVisible(true);
        spline.getDotLabelPaint().setTextAlign(Constants.CURVE_DATA_ALIGN);
    }

    /**
     * 处理x坐标
     *
     * @param labels
     */
    public void dealLabelList(List<String> labels) {
        // An empty label at each end puts the first real label at index 1, the x value getData
        // gives the first point. Non-empty labels lose their first two characters, so "abcdef"
        // becomes "cdef", and null or empty labels are kept as they are. Three input labels give
        // five entries.
        labelList = new ArrayList<String>();
        labelList.add("");
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i) == null || labels.get(i).equals("")) {
                labelList.add(labels.get(i));
            } else {
                labelList.add(labels.get(i).substring(2));
            }
        }
        labelList.add("");
    }

    /**
     * 获取具体数据
     */

    public void getData() {
        // Builds one series with x = index + 1 and y = the record's weight, so a ten-record page
        // spans x 1 to 10 inside the 0 to 11 axis. Each weight is turned into a string and then
        // parsed by Double.valueOf.
        dataList = new ArrayList<SplineData>();
        List<PointD> dataSeries1 = new ArrayList<PointD>();

        for (int i = 0; i < curveEntityList.size(); i++) {
            String entry = "" + curveEntityList.get(i).getWeight();
            dataSeries1.add(new PointD(i + 1, Double.valueOf(entry)));
        }

        SplineData dataSeries = new SplineData("体重", dataSeries1, Color.parseColor("#80b425"));
        conifgCurve(dataSeries);
        dataList.add(dataSeries);
    }

    @Override
    public void initBar() {
        nvSetTitle("体重监测");
    }

    @Override
    public void initData() {
        // The lists must exist before sendCurveRequest, whose reply clears and fills them.
        entityList = new ArrayList<WeightMonitorResponse.Data.DataBean>();
        curveEntityList = new ArrayList<WeightMonitorResponse.Data.DataBean>();
        adapter = new ListWeightAdapter(mContext);
        adapter.setEntityList(entityList);
        listView.setAdapter(adapter);
        sendCurveRequest();
    }

    @Override
    public void initView() {
        initBar();
        // civ
        civCollet = (CustomImageView) nvGetRightButton();
        civCollet.setVisibility(View.VISIBLE);
        civCollet.setImageResource(R.mipmap.lr);
        civCollet.setOnClickListener(getFastClickListener());
        // btn
        btn_previous = (ImageButton) findViewById(R.id.btn_previous);
        btn_next = (ImageButton) findViewById(R.id.btn_next);
        btn_previous.setOnClickListener(getFastClickListener());
        btn_next.setOnClickListener(getFastClickListener());
        // 时间
        date_tv_pre = (TextView) findViewById(R.id.monitor_weight_date_tv_pre);
        date_tv_next = (TextView) findViewById(R.id.monitor_weight_date_tv_next);
        // hsv
        hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        // Turns off the over-scroll effect of the horizontal scroller and insets its content 50 px
        // on the left.
        hsv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        hsv.setPadding(50, 0, 0, 0);

        // 曲线图
        curveLeft = (CurveWeightLeft) findViewById(R.id.curve_left);
        curveRight = (CurveWeightRight) findViewById(R.id.curve_right);

        // listView
        listView = (ListView) findViewById(R.id.weight_monitor_lv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK, whatever the request code, reloads the current page so a newly entered
        // weight appears in the chart and the list.
        if (resultCode == RESULT_OK) {
            sendCurveRequest();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must come before setContentView, because Android throws if it is
        // called after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_monitor_curve_weight);
        super.onCreate(savedInstanceState);
        // initView must come before initData, which uses the ListView that initView looks up.
        initView();
        initData();

    }

    @Override
    public void onLimiteClick(View v) {
        // The footer and retry views both ask for the next list page. The previous and next image
        // buttons page the curve instead: previous moves to a higher page number and next to a
        // lower one.
        switch (v.getId()) {
            case R.id.list_footer_content:
                moreTv.setText("加载中...");
                loadProgressBar.setVisibility(View.VISIBLE);
                addDataForListView();
                break;
            case R.id.list_retry:
                moreTv.setText("加载中...");
                loadProgressBar.setVisibility(View.VISIBLE);
                addDataForListView();
                break;
            case R.id.navigation_right_button:
                startActivityForResult(new Intent(CurveWeightActivity.this, WeightManualEntryActivity.class), WEIGHTENTRY);
                break;
            case R.id.btn_previous:
                // Stepping past the last page, or before page 1, only shows a toast and leaves
                // pageNo unchanged.
                if (pageNo >= pageTotal) {
                    ToastUtils.showToast(mContext, "无更多数据");
                } else {
                    pageNo += 1;
                    sendCurveRequest();
                    break;
                }
                break;
            case R.id.btn_next:
                if (pageNo == 1) {
                    ToastUtils.showToast(mContext, "无更多数据");
                } else {
                    pageNo -= 1;
                    sendCurveRequest();
                    break;
                }
                break;
        }
    }

    /**
     * Fetches page pageNo and replaces both the curve and the list with it. The user code and
     * token are read from preferences on every call.
     */
    public void sendCurveRequest() {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // 构建"用户信息"
        CommonDataSharedPrefes sharedPrefes = new CommonDataSharedPrefes(mContext);
        String code = sharedPrefes.getUserCode();
        String token = sharedPrefes.getUserToken();
        params.put("userCode", code);
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        Map<String, String> postMap = APIUtils.getParams(mContext, "hrms.healthMon.getBloodBmiByTime", params);
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, token, this, postMap, new VolleyInterface(mContext) {
            @Override
            public void onError(VolleyError volleyError) {
                // Undoes the page step the caller took, so pageNo again matches what is shown.
                pageNo = loadedPageNo;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess: " + result);
                WeightMonitorResponse monitorWeightResponse = null;
                try {
                    // A reply that cannot be parsed only shows a format-error toast; the chart,
                    // the list and the page counters are left as they were.
                    monitorWeightResponse = JSON.parseObject(result, WeightMonitorResponse.class);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
                    return;
                }
                if (monitorWeightResponse.isSuccess()) {
                    //图表显示
                    int dataTotalCount = monitorWeightResponse.getData().getTotalCount();
                    int pagesize = monitorWeightResponse.getData().getPageSize();
                    int dataCount = (dataTotalCount / pagesize);
                    int modulo = dataTotalCount % pagesize;
                    if (modulo > 0) {
                        pageTotal = dataCount + 1;
                    } else {
                        pageTotal = dataCount;
                    }
                    // The server's page number replaces the one requested and becomes the restore
                    // point for a later failed request.
                    pageNo = monitorWeightResponse.getData().getPageNo();
                    loadedPageNo = pageNo;
                    // curveEntityList is emptied before the check below, so for an empty page the
                    // chart and the list keep drawing the previous page's records.
                    curveEntityList.clear();
                    if (monitorWeightResponse.getData().getData() != null) {
                        curveEntityList.addAll(monitorWeightResponse.getData().getData());
                    }
                    if (curveEntityList == null || curveEntityList.size() == 0) {
                        ToastUtils.showToast(mContext, "没有数据");
                    } else {
                        // Reverses the server's order for plotting. If records A, B and C come
                        // back, C is plotted at x 1 and A at x 3, and startDate becomes C's entry
                        // time.
                        Collections.reverse(curveEntityList);
                        getData();
                        curveRight.setData(dataList); // 设置第二个图表的数据源
                        configChart();
                        curveRight.invalidate(); // 重新渲染第二个图表


                        //列表显示
                        entityList.clear();
                        entityList.addAll(curveEntityList);
                        Collections.reverse(entityList);
                        adapter.notifyDataSetChanged();
                        // Resizes the ListView to fit every row now that the adapter has new data.
                        setListViewHeight(listView);
                    }
                } else if ("000004".equals(monitorWeightResponse.getCode())) {
                    // Code 000004 logs the user out; any other failure shows a system error toast.
                    UserUtils.logout(mContext);
                } else {
                    ToastUtils.showToast(mContext, R.string.error_system);
                }

            }
        });
    }

    /**
     * Fetches page pageNo for the list only, without a loading indicator, and appends its records
     * to entityList. The chart is not changed.
     */
    public void sendRequest() {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // 构建"用户信息"
        CommonDataSharedPrefes sharedPrefes = new CommonDataSharedPrefes(mContext);
        String code = sharedPrefes.getUserCode();
        String token = sharedPrefes.getUserToken();
        params.put("userCode", code);
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        Map<String, String> postMap = APIUtils.getParams(mContext, "hrms.healthMon.getBloodBmiByTime", params);

        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_MAIN, token, this, postMap, new VolleyInterface(mContext) {
            @Override
            public void onError(VolleyError volleyError) {
                // A failed request reveals the retry view, and clicking it runs addDataForListView
                // again.
                retryBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String result) {
                Logg.i(result);
                WeightMonitorResponse monitorWeightResponse = null;

                try {
                    monitorWeightResponse = JSON.parseObject(result, WeightMonitorResponse.class);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
                    return;
                }
                if (monitorWeightResponse.isSuccess()) {
                    // The page count is rounded up the same way as in sendCurveRequest.
                    int dataTotalCount = monitorWeightResponse.getData().getTotalCount();
                    int pagesize = monitorWeightResponse.getData().getPageSize();
                    int dataCount = (dataTotalCount / pagesize);
                    int modulo = dataTotalCount % pagesize;
                    if (modulo > 0) {
                        pageTotal = dataCount + 1;
                    } else {
                        pageTotal = dataCount;
                    }
                    pageNo = monitorWeightResponse.getData().getPageNo();
                    pageNo = monitorWeightResponse.getData().getPageNo();
                    loadedPageNo = pageNo;

                    // Records are appended rather than replaced, so the list grows by one page per
                    // successful load.
                    if (monitorWeightResponse.getData().getData() != null) {
                        entityList.addAll(monitorWeightResponse.getData().getData());
                    }

                    // entityList is empty here only when nothing was loaded before and this page
                    // was empty too. The early return skips the height update.
                    if (entityList == null || entityList.size() == 0) {
                        moreTv.setText("无更多数据");
                        retryBtn.setVisibility(View.GONE);
                        loadProgressBar.setVisibility(View.INVISIBLE);
                        return;
                    } else {
                        loadSuccess();
                        adapter.notifyDataSetChanged();
                    }
                } else if ("000004".equals(monitorWeightResponse.getCode())) {
                    UserUtils.logout(mContext);
                    return;
                } else {
                    // A server-side failure keeps the retry view visible and hides the progress
                    // indicator.
                    retryBtn.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(mContext, R.string.error_system);
                    moreTv.setText("无更多数据");
                    retryBtn.setVisibility(View.VISIBLE);
                    loadProgressBar.setVisibility(View.INVISIBLE);
                }
                // This is reached after a successful load with rows and after a server error other
                // than the logout code.
                setListViewHeight(listView);

            }
        });
    }

    @Override
    public void saveData() {
    }

    @Override
    public void flushPage() {

    }
}
