/*
 * Shows one page of blood sugar readings as a curve, and pages through the server's "BS" monitor
 * records with the previous and next buttons. sendRequest posts userCode, ptype, pageSize and
 * pageNo. On a good reply it reverses the result into entityList. getData then builds the single
 * spline and its date labels, CurveBsRight takes the series, and configChart sets the buttons, the
 * date range text and the padded label list. The buttons move pageNo before the request, the
 * server's page number replaces it on success, and shownPageNo keeps the page that is on screen.
 */
package com.fennobex.main.monitoringData.monitoringDataDetail.bloodSugar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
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
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.CustomImageView;
import com.fennobex.model.main.monitoringData.monitoringDataDetail.MonitorEntity;
import com.fennobex.model.main.monitoringData.monitoringDataDetail.MonitorResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xclcharts.chart.PointD;
import org.xclcharts.chart.SplineData;
import org.xclcharts.renderer.XEnum;

/**
 * 血糖折线图
 */
@SuppressLint("NewApi")
public class CurveBsActivity extends RootActivity implements PageRuler {
    private CustomImageView civCollet;
    private TextView tvDate;
    private Button btnPrevious;
    private Button btnNext;
    private HorizontalScrollView hsv;
    private CurveBsLeft curveLeft;
    private CurveBsRight curveRight;
    /**
     * Sent as ptype in every request; ListBsActivity sends the same value, so both screens ask for
     * the same record type.
     */
    private String flag = "BS";

    private List<String> tempLabelList; // 每页的日期标签
    private List<String> labelList; // 图表显示的标签
    /**
     * Holds the one SplineData built by getData, which sendRequest hands to CurveBsRight.setData.
     */
    private List<SplineData> dataList;
    /**
     * entityList and entityRealList are rebuilt on each successful reply with the same readings,
     * oldest first; entityList drives the points, the labels, the date text and the buttons.
     */
    private List<MonitorEntity> entityList;
    private List<MonitorEntity> entityRealList;

    private String startDate;
    private String endDate;

    private int pageSize = 10;//一页展示几个数据点
    /**
     * pageNo is the page being asked for and can run ahead of the chart. shownPageNo is copied
     * back into it when a request fails, so the buttons and the next request stay on the page
     * still drawn.
     */
    private int pageNo = 1;//当前页码
    private int pageTotal;//总页数
    private int shownPageNo = 1;//图表当前显示的页码

    @Override
    public void initData() {
    }

    @Override
    public void initBar() {
        nvSetTitle("血糖监测");
    }

    @Override
    public void initView() {
        initBar();
        // The navigation right button is made invisible here but keeps the click listener; its
        // case in onLimiteClick starts ListBsActivity.
        civCollet = (CustomImageView) nvGetRightButton();
        civCollet.setVisibility(View.INVISIBLE);
        civCollet.setImageResource(R.drawable.bg_btn_list);
        civCollet.setOnClickListener(getFastClickListener());

        tvDate = (TextView) findViewById(R.id.tv_date);
        btnPrevious = (Button) findViewById(R.id.btn_previous);
        btnPrevious.setOnClickListener(getFastClickListener());
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(getFastClickListener());

        hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);// 滚动条
        hsv.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        hsv.setPadding(70, 0, 0, 0);
        curveLeft = (CurveBsLeft) findViewById(R.id.curve_left);
        curveRight = (CurveBsRight) findViewById(R.id.curve_right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 显示无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView, as Android requires. initView looks
        // up views in this layout, so it must come after setContentView.
        setContentView(R.layout.activity_monitor_curve_bs);
        super.onCreate(savedInstanceState);
        initView();
        // The first request uses pageNo 1.
        sendRequest();
    }

    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_right_button:
                startActivity(new Intent(this, ListBsActivity.class));
                break;
            case R.id.btn_previous:
                // Previous asks for a higher page number; configButton disables it once pageNo
                // equals pageTotal.
                pageNo++;
                sendRequest();
                break;
            case R.id.btn_next:
                // Next asks for a lower page number and is disabled on page 1, so the buttons do
                // not take pageNo below 1.
                pageNo--;
                sendRequest();
                break;
            default:
                break;
        }
    }

    @Override
    public void flushPage() {
    }

    @Override
    public void saveData() {
    }

    public void sendRequest() {
        // A LinkedHashMap keeps the parameters in insertion order; they go with the method name to
        // APIUtils.getParams, and the map it returns is what gets posted.
        Map<String, String> dataMap = new LinkedHashMap<String, String>();
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(
                mContext);
        dataMap.put("userCode", commonDataSharedPrefes.getUserCode());
        dataMap.put("ptype", flag);
        dataMap.put("pageSize", pageSize + "");
        dataMap.put("pageNo", pageNo + "");
        dataMap = APIUtils.getParams(mContext,
                "well.app.userMonitor.get", dataMap);
        VolleyRequest.postString(mContext, UrlConstants.URL_MAIN, this, dataMap,
                new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        Logg.i(result);
                        MonitorResponse bpResponse = null;
                        try {
                            // A reply that fails to parse shows a toast and returns before any
                            // list, page field or chart is touched.
                            bpResponse = JSON.parseObject(result,
                                    MonitorResponse.class);
                        } catch (Exception e) {
                            Logg.e(e.toString());
                            ToastUtils
                                    .showToast(mContext,
                                            getResources()
                                                    .getString(
                                                            R.string.data_format_error));
                            return;
                        }
                        boolean isSuccess = bpResponse.isSuccess();

                        if (isSuccess) {
                            entityList = new ArrayList<MonitorEntity>();
                            entityRealList = new ArrayList<MonitorEntity>();
                            // The server's pageTotal and pageNo replace the local values, and
                            // shownPageNo follows, so a later failure rolls back to this page.
                            pageTotal = bpResponse.getData().getPageTotal();
                            pageNo = bpResponse.getData().getPageNo();
                            shownPageNo = pageNo;

                            // 倒序存放，最早的数据在前
                            List<MonitorEntity> tempList = bpResponse.getData()
                                    .getResult();
                            // Inserting each item at index 0 reverses the order: a result of A, B,
                            // C is stored as C, B, A.
                            for (int i = 0; i < tempList.size(); i++) {
                                entityList.add(0, tempList.get(i));
                                entityRealList.add(0, tempList.get(i));
                            }

                            // An empty page still goes through getData and configChart, which then
                            // clear the date text and disable both buttons.
                            if (entityList == null || entityList.size() == 0) {
                                ToastUtils.showToast(mContext, "没有数据");
                            }

                            getData();
                            // The new series is set before configChart and invalidate so that the
                            // redraw shows this page.
                            curveRight.setData(dataList);
                            configChart();
                            curveRight.invalidate();

                        } else {
                            ToastUtils.showToast(mContext, R.string.error_system);
                        }
                    }

                    @Override
                    public void onError(VolleyError arg0) {
                        // Undoes the increment or decrement made by the click, so the buttons and
                        // the next request refer to the page on screen.
                        pageNo = shownPageNo;
                    }
                });
    }

    /***
     * 配置按钮是否可点
     */
    public void configButton() {
        // configButton runs after pageNo and pageTotal come from the server. Example: pageTotal 1
        // with one reading disables Next through the first check and Previous through the second.
        if (pageNo == 1) {
            btnNext.setBackground(getResources().getDrawable(
                    R.drawable.ico_next_disabled));
            btnNext.setEnabled(false);
        } else {
            btnNext.setBackground(getResources().getDrawable(
                    R.drawable.ico_next));
            btnNext.setEnabled(true);
        }
        if (pageNo == pageTotal) {
            btnPrevious.setBackground(getResources().getDrawable(
                    R.drawable.ico_prev_disabled));
            btnPrevious.setEnabled(false);
        } else {
            btnPrevious.setBackground(getResources().getDrawable(
                    R.drawable.ico_prev));
            btnPrevious.setEnabled(true);
        }
        // The empty check comes last, so it overrides both earlier choices and leaves both buttons
        // disabled.
        if (entityList == null || entityList.size() == 0) {
            btnPrevious.setBackground(getResources().getDrawable(
                    R.drawable.ico_prev_disabled));
            btnPrevious.setEnabled(false);
            btnNext.setBackground(getResources().getDrawable(
                    R.drawable.ico_next_disabled));
            btnNext.setEnabled(false);
        }
    }

    /***
     * 配置图表
     */
    public void configChart() {
        configButton();
        // Because entityList is oldest first, index 0 gives the start date and the last index
        // gives the end date.
        if (entityList.size() > 0) {
            startDate = entityList.get(0).getMDate();
            endDate = entityList.get(entityList.size() - 1).getMDate();
            tvDate.setText(startDate + " 至 " + endDate);
        } else {
            tvDate.setText("");
        }
        curveRight.setConfigChart();
        // tempLabelList is built by getData, so getData must run before configChart.
        dealLabelList(tempLabelList);
        curveRight.setLabel(labelList);
    }

    /**
     * 配置曲线样式
     */
    public void conifgCurve(SplineData splineData) {
        splineData.getLinePaint().setStrokeWidth(3);
        splineData.setDotRadius(5);
        splineData.setDotStyle(XEnum.DotStyle.DOT);
        splineData.setLabelVisible(true);
        splineData.getDotLabelPaint().setTextAlign(Constants.CURVE_DATA_ALIGN);
    }

    /**
     * Builds the chart's category labels: one empty label at each end, with the page's labels
     * between them. Each non-empty label loses its first two characters, for example "abcdef"
     * becomes "cdef"; null and empty labels are kept as they are. With pageSize 10 this gives 12
     * labels for the category range 0 to 11, so position 1 holds the first reading's label and the
     * end positions stay blank.
     */
    public void dealLabelList(List<String> labelList) {
        this.labelList = new ArrayList<String>();
        this.labelList.add("");
        for (int i = 0; i < labelList.size(); i++) {
            if (labelList.get(i) == null || labelList.get(i).equals("")) {
                this.labelList.add(labelList.get(i));
            } else {
                this.labelList.add(labelList.get(i).substring(2));
            }
        }
        this.labelList.add("");
    }

    /**
     * 初始化图表数据
     */
    public void getData() {
        dataList = new ArrayList<SplineData>();
        List<PointD> chartData = new ArrayList<PointD>();
        String bs;
        for (int i = 0; i < entityList.size(); i++) {
            bs = entityList.get(i).getBs();
            // X runs from 1 to the number of readings, matching label positions 1 onward. The bs
            // text of every reading must parse as a number.
            chartData.add(new PointD(i + 1, Double.valueOf(bs)));
        }
        SplineData SplineData = new SplineData("血糖", chartData,
                Constants.CURVE_BS_COLOR);
        conifgCurve(SplineData);
        dataList.add(SplineData);

        tempLabelList = new ArrayList<String>();
        // The label list always has exactly pageSize entries, padded with empty strings. For
        // example, 7 readings give 7 dates and 3 blanks.
        for (int i = 0; i < pageSize; i++) {
            if (i < entityList.size()) {
                tempLabelList.add(entityList.get(i).getMDate());
            } else {
                tempLabelList.add("");
            }
        }
    }
}
