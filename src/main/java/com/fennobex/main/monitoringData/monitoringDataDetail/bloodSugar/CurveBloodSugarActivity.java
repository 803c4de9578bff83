/*
 * Blood-sugar monitoring screen that charts one page of readings and lists them below the chart.
 * Creation loads the device indicators, keeps the first indicator id, then asks the main API for a
 * page of blood-sugar records. Each successful page is reversed for the spline chart, which also
 * sets the start and end dates, and copied back into server order for the list. The arrow buttons
 * step pageNo and reload the chart. Failures restore shownPageNo, the last page drawn. A separate
 * request path appends later pages to the list, and a successful manual entry reloads the current
 * page.
 */
package com.fennobex.main.monitoringData.monitoringDataDetail.bloodSugar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.appcommon.Constant;
import com.fennobex.appcommon.MyCallback;
import com.fennobex.comm.constants.Constants;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyInterfaceAbs;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.CustomImageView;
import com.fennobex.main.bindDevice.BindDeviceActivity;
import com.fennobex.model.base.BaseBean;
import com.fennobex.model.main.monitoringData.monitoringDataDetail.MonitorMainData;
import com.fennobex.model.main.monitoringData.monitoringDataDetail.bloodSugar.BSMonitorResponse;
import com.fennobex.utils.LogUtil;
import com.fennobex.widget.MyDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xclcharts.chart.PointD;
import org.xclcharts.chart.SplineData;
import org.xclcharts.renderer.XEnum;

@SuppressLint("NewApi")
public class CurveBloodSugarActivity extends RootActivity implements PageRuler, MyCallback {
    /**
     * Page number sent with every record request; server-confirmed after each success, so it can
     * also be moved by the arrow buttons, the list footer or the server's reply.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private HorizontalScrollView hsv;
    private TextView date_tv_pre;
    private TextView date_tv_next;
    /**
     * Rows shown by the list adapter; the adapter holds this same list, so it is refilled in place
     * and never replaced.
     */
    private List<BSMonitorResponse.Data.DataBean> entityList;
    private List<BSMonitorResponse.Data.DataBean> entityRealList;
    /**
     * Records of the page currently drawn on the chart, kept oldest-to-newest relative to the
     * server order after reversal.
     */
    private List<BSMonitorResponse.Data.DataBean> curveEntityList;
    private List<SplineData> dataList;
    private CurveBsLeft curveLeft;
    private CurveBsRight curveRight;
    private List<String> labelList;
    private List<String> tempLabelList;
    private String startDate;
    private String endDate;
    private ListBsAdapter adapter;
    private ListView listView;
    private TextView tvDate,clTv,lrTv,moreTv;
    private String indicatorId;
    private MyDialog mMyDialog;
    private ImageButton btn_next, btn_previous;
    private CustomImageView civCollet;
    private ImageButton btnPrevious;
    private ImageButton btnNext;
    private View footerLayout;
    private View loadProgressBar;
    private Button retryBtn;
    private Handler mHandler =new Handler();
    private PopupWindow popupWindow;

    /**
     * Request code used when starting the manual entry screen for a result.
     */
    private final int BSENTRY=10;
    private final int BSMEASURE=20;

    /**
     * Number of pages derived from the server's total and page size, e.g. 23 records at 10 per
     * page gives 3.
     */
    private int pageTotal;
    /**
     * Last page number that loaded successfully; a failed chart request puts pageNo back to this
     * value.
     */
    private int shownPageNo = 1;

    /**
     * 加载下一页列表数据
     */
    private void addDataForListView() {
        // Paging stops once the current page reaches the last one, e.g. with pageTotal 3 a call on
        // page 3 only shows the no-more-data state.
        if(pageNo>=pageTotal){
            moreTv.setText("暂无更多数据");
            retryBtn.setVisibility(View.GONE);
            loadProgressBar.setVisibility(View.INVISIBLE);
            return;
        }
        // The page is advanced before the request so sendRequest asks for the next page; the reply
        // then overwrites pageNo with the page the server reports.
        ++pageNo;


        sendRequest();




    }

    /**
     * 设置listView的高度
     * @param listView
     */
    private void setListViewHeight(ListView listView) {

        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        // Sums each row's measured height so the list can be laid out at full height without its
        // own scrolling.
        int totalHeight = 0;

        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目

            // Each row view is created fresh from the adapter and measured unconstrained, so the
            // total follows the current data.
            View listItem = listAdapter.getView(i, null, listView);

            listItem.measure(0, 0); // 计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Dividers only sit between rows, hence count minus one; three 100px rows with a 2px
        // divider give 300 + 4 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        // listView.getDividerHeight()获取子项间分隔符占用的高度

        // params.height最后得到整个ListView完整显示需要的高度

        listView.setLayoutParams(params);
    }

    private void showPopWindon() {

       // A new popup and its two option views are created on every call, and the click listener is
       // rebound to these new views.
       View view = LayoutInflater.from(mContext).inflate(R.layout.xt_pop_window,null);
        lrTv = (TextView) view.findViewById(R.id.lr);
        clTv = (TextView) view.findViewById(R.id.cl);
        lrTv.setOnClickListener(getFastClickListener());
        clTv.setOnClickListener(getFastClickListener());
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so a touch outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        view.setFocusableInTouchMode(true);
        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Dims the activity window to half opacity while the popup is open; the dismiss listener
        // below restores full opacity with the same params object.
        layoutParams.alpha = 0.5f;
        getWindow().setAttributes(layoutParams);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The popup's content takes focus in touch mode so the back key reaches this
                // listener and closes only the popup.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutParams.alpha = 1f;


                getWindow().setAttributes(layoutParams);
            }
        });
        // Anchored below the navigation bar's right button, the same view that opens the popup.
        popupWindow.showAsDropDown(nvGetRightButton());


    }

    @Override
    public void cancleCallback(Object callbackData) {


    }

    @Override
    public void flushPage() {

    }

    @Override
    public void initBar() {
        nvSetTitle("血糖监测");

    }

    @Override
    public void initData() {
        // Both lists are created before any request is sent, because the request callbacks clear
        // and fill them.
        entityList = new ArrayList<>();
        curveEntityList = new ArrayList<>();
        adapter = new ListBsAdapter(mContext);
        // The adapter keeps a reference to entityList, so later clear/addAll plus
        // notifyDataSetChanged refresh the rows.
        adapter.setEntityList(entityList);

        listView.setAdapter(adapter);
        // Starts the load chain: indicators first, then the first chart page once an indicator id
        // is known.
        getDeviceIndicators();


    }

    @Override
    public void initView() {
        initBar();
        // The navigation right button is used as an image button showing the statistics icon; its
        // click is handled in onLimiteClick.
        civCollet  = (CustomImageView) nvGetRightButton();
        civCollet.setVisibility(View.VISIBLE);
        civCollet.setImageResource(R.mipmap.tj);
        civCollet.setOnClickListener(getFastClickListener());
        btn_previous = (ImageButton) findViewById(R.id.btn_previous);
        btn_next = (ImageButton) findViewById(R.id.btn_next);
        btn_previous.setOnClickListener(getFastClickListener());
        btn_next.setOnClickListener(getFastClickListener());
        date_tv_pre = (TextView) findViewById(R.id.monitor_weight_date_tv_pre);
        date_tv_next = (TextView) findViewById(R.id.monitor_weight_date_tv_next);
        hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        hsv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Left padding keeps the start of the scrollable chart clear of the fixed left-hand chart
        // part.
        hsv.setPadding(50, 0, 0, 0);
        curveLeft = (CurveBsLeft) findViewById(R.id.curve_left);
        curveRight = (CurveBsRight) findViewById(R.id.curve_right);
        listView = (ListView) findViewById(R.id.weight_monitor_lv);

    }

    @Override
    public void okCallback(Object callbackData) {
       showPopWindon();


    }


    /**
     * 设置翻页按钮状态
     */
    public void configButton() {
        // Both arrow buttons are enabled whenever the chart has at least one record; the page
        // bounds are checked in the click handler instead.
        if (curveEntityList != null && curveEntityList.size() != 0) {

            btn_next.setEnabled(true);
            btn_previous.setEnabled(true);



        } else {
            btnPrevious.setEnabled(false);
            btnNext.setEnabled(false);
        }
    }

    /**
     * 配置图表数据
     */

    public void configChart() {
        configButton();

        // The date labels take the entry time of the first and last charted record, which after
        // reversal span the page from one end to the other.
        if (curveEntityList.size() > 0) {
            startDate = curveEntityList.get(0).getEntryTime();
            endDate = curveEntityList.get(curveEntityList.size() - 1).getEntryTime();
            date_tv_pre.setText(startDate);
            date_tv_next.setText(endDate);
        } else {
            // With no records a zero-valued timestamp placeholder is shown in both labels.
            date_tv_pre.setText("0000-00-00 00:00:00");
            date_tv_next.setText("0000-00-00 00:00:00");
        }
        curveRight.setConfigChart();
    }

    /**
     * 配置曲线
     */

    public void conifgCurve(SplineData splineData) {
        // Styles one series: 3px line, ring dots of radius 5, value labels shown and aligned by
        // the shared constant.
        splineData.getLinePaint().setStrokeWidth(3);
        splineData.setDotRadius(5);
        splineData.setDotStyle(XEnum.DotStyle.RING);

        splineData.setLabelVisible(true);

        splineData.getDotLabelPaint().setTextAlign(Constants.CURVE_DATA_ALIGN);
    }

    public void dealLabelList(List<String> myLabelList) {
        // Builds a fresh label list padded with one empty label at each end, so n input labels
        // give n + 2 labels.
        labelList = new ArrayList<>();
        labelList.add("");

        for (int i = 0; i < myLabelList.size(); i++) {
            String label;
            String str = "";


            // Non-empty labels lose their first two characters, e.g. "abcdef" becomes "cdef"; null
            // and empty labels are copied unchanged.
            if (myLabelList.get(i) != null && !myLabelList.get(i).equals(str)) {
                label = myLabelList.get(i).substring(2);
                labelList.add(label);
            } else {
                label = myLabelList.get(i);
                labelList.add(label);
            }


        }
        labelList.add("");
    }

    /**
     * 将列表中的数据拼装成 曲线能用的数据
     */
    public void getData() {
        // Rebuilds the series list on each call, producing exactly one spline for the current
        // page.
        dataList = new ArrayList<SplineData>();
        PointD point = null;
        List<PointD> splineList = new ArrayList<PointD>();

        for (int i = 0; i < curveEntityList.size(); i++) {
            String endExponent = null;
            endExponent = curveEntityList.get(i).getBSug() + "";
            // X positions start at 1 and follow list order, so three records give points at x = 1,
            // 2, 3; the reading is turned into a string and parsed back as a double.
            point = new PointD(i + 1,Double.valueOf(endExponent));
            splineList.add(point);


        }
        SplineData splineData = new SplineData("血糖", splineList, Color.parseColor("#80b425"));
        conifgCurve(splineData);
        dataList.add(splineData);
    }

    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.btn_previous:

                // The previous button moves to a higher page number and refuses once the last
                // known page is reached.
                if(pageNo>=pageTotal){
                    ToastUtils.showToast(mContext,"无更多数据");
                    return;
                }
                pageNo = pageNo+1;
                sendCurveRequest();
                break;

            case R.id.btn_next:
                // The next button moves to a lower page number and refuses on page 1.
                if(pageNo==1){
                    ToastUtils.showToast(mContext,"无更多数据");
                    return;
                }
                --pageNo;
                sendCurveRequest();
                break;
            // Retry and a tap on the list footer both show the loading state and try to append the
            // next page.
            case R.id.list_retry:
                moreTv.setText("加载中...");
                loadProgressBar.setVisibility(View.VISIBLE);
                addDataForListView();

                break;
            case R.id.list_footer_content: // item的点击事件
                moreTv.setText("加载中...");
                loadProgressBar.setVisibility(View.VISIBLE);
                addDataForListView();

                break;
           case R.id.navigation_right_button:
                // When Constant.IS_YUN is set the right button goes straight to manual entry;
                // otherwise it offers the entry/device choice popup.
                if (Constant.IS_YUN){
                    Intent intent = new Intent(CurveBloodSugarActivity.this, BSManualEntryActivity.class);
                    startActivityForResult(intent,BSENTRY);

                }else {
                    showPopWindon();
                }

                break;
            case R.id.cl:
                Intent intent = new Intent(CurveBloodSugarActivity.this, BindDeviceActivity.class);
                // The device binding screen receives the indicator id loaded by
                // getDeviceIndicators, so it is null if that request has not succeeded.
                intent.putExtra("indicatorId", indicatorId);
                startActivity(intent);
                popupWindow.dismiss();

                break;
            case R.id.lr:
                Intent intent1 = new Intent(CurveBloodSugarActivity.this, BSManualEntryActivity.class);
                startActivityForResult(intent1,BSENTRY);
                popupWindow.dismiss();

                break;
            default:
                break;
        }

    }

    @Override
    public void saveData() {

    }

    /**
     * 获取设备的指标
     */
    private void getDeviceIndicators() {


        // The indicator request sends no parameters, only the stored user token.
        Map<String, String> paramsMap = new LinkedHashMap<>();

        String userToken = new CommonDataSharedPrefes(mContext).getUserToken();
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_DEVICE_INDICATORS,
                userToken,
                this,
                paramsMap,
                new VolleyInterfaceAbs<List<MonitorMainData>>(mContext) {
                    @Override
                    public void onError(VolleyError arg0) {



                    }

                    @Override
                    public void onSuccess(BaseBean<List<MonitorMainData>> result) {

                        List<MonitorMainData> list = result.data;
                        // Only the first indicator returned is used; an empty or missing list
                        // leaves indicatorId unset and no chart request is sent.
                        if (list != null && !list.isEmpty()) {
                            MonitorMainData data = list.get(0);
                            indicatorId = data.indicatorId;
                            LogUtil.i("indicatorId=     " + indicatorId + "        indicatorName=   " + data.indicatorName);
                            sendCurveRequest();
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity returning RESULT_OK reloads the current chart page, regardless of
        // request code.
        if(resultCode==Activity.RESULT_OK){
            sendCurveRequest();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, and the views must exist
        // before initView looks them up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_monitor_curve_bs);
        super.onCreate(savedInstanceState);
        initView();
        // initView runs first because initData attaches the adapter to the list view found there.
        initData();
    }

    public void sendCurveRequest() {

        Map<String, Object> entity = new LinkedHashMap<>();
        CommonDataSharedPrefes pref = new CommonDataSharedPrefes(mContext);
        String userCode = pref.getUserCode();
        String userToken = pref.getUserToken();
        entity.put("userCode", userCode);
        entity.put("pageSize",pageSize);
        entity.put("pageNo",pageNo);
        // The API method name and the user code, page size and page number are packed into the
        // request parameters by APIUtils.
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.healthMon.getBloodSugByTime", entity);
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, userToken, this, params, new
                VolleyInterface(mContext) {
                    @Override
                    public void onError(VolleyError arg0) {
                        // Rolls back a page step from the arrow buttons, e.g. shown page 2,
                        // previous pressed makes pageNo 3, failure restores 2.
                        pageNo = shownPageNo;
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.i("tag","onSuccess: "+result);

                        BSMonitorResponse monitorResponse;

                        try {
                            // A reply that cannot be parsed shows a format error toast and leaves
                            // the chart and list as they were.
                            monitorResponse = JSON.parseObject(result,BSMonitorResponse.class);



                        }catch (Exception e){
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext,getResources().getString(R.string.data_format_error));
                            return;
                        }

                        if (monitorResponse.isSuccess()){

                            int total = monitorResponse.getData().getTotalCount();
                            int size = monitorResponse.getData().getPageSize();
                            // Ceiling division: 23 records at size 10 give 2 with remainder 3, so
                            // pageTotal is 3; exactly 20 gives 2.
                            int page = total/size;
                            if(total%size>0){
                                pageTotal = page+1;
                            }else {
                                pageTotal = page;
                            }
                            // The server's page number replaces the requested one and is recorded
                            // as the last successfully shown page.
                            pageNo = monitorResponse.getData().getPageNo();
                            shownPageNo = pageNo;
                            curveEntityList.clear();
                            // The previous page's records are cleared first, so the chart only
                            // ever holds one page.
                            if(monitorResponse.getData().getData()!=null){

                                curveEntityList.addAll(monitorResponse.getData().getData());
                            }

                            if (curveEntityList == null||curveEntityList.size()==0){
                                // An empty page shows a dialog, created once and reused on later
                                // empty replies, and leaves chart and list untouched.
                                if (mMyDialog == null) {
                                    mMyDialog = new MyDialog(CurveBloodSugarActivity.this, R.layout.my_dialog, R.style.DialogTheme);
                                }
                                mMyDialog.showDialog();
                            } else {

                                // Records are reversed before building points so x = 1 is the last
                                // record of the server's order.
                                Collections.reverse(curveEntityList);
                                getData();
                                curveRight.setData(dataList);
                                configChart();
                                curveRight.invalidate();
                                entityList.clear();
                                // The list copies the chart records and reverses them back, so
                                // list rows keep the server's order.
                                entityList.addAll(curveEntityList);
                                Collections.reverse(entityList);
                                adapter.notifyDataSetChanged();

                                setListViewHeight(listView);
                            }
                        }else {
                            // This specific response code logs the user out; any other failure
                            // code only shows a system error toast.
                            if("000004".equals(monitorResponse.getCode())){
                                UserUtils.logout(mContext);
                            }else {

                                ToastUtils.showToast(mContext,R.string.error_system);

                               }


                        }


                    }
                });
    }
    /**
     * Appends a page to the list only, using the same API call as the chart but without a loading
     * indicator; the chart is not changed.
     */
    public void sendRequest() {

        Map<String, Object> entity = new LinkedHashMap<>();
        CommonDataSharedPrefes pref = new CommonDataSharedPrefes(mContext);
        String userCode = pref.getUserCode();
        String userToken = pref.getUserToken();
        entity.put("userCode", userCode);
        entity.put("pageSize",pageSize);
        entity.put("pageNo",pageNo);
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.healthMon.getBloodSugByTime", entity);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_MAIN, userToken, this, params, new
                VolleyInterface(mContext) {
                    @Override
                    public void onError(VolleyError arg0) {

                        // A network failure exposes the retry button so the user can request the
                        // same page again.
                        retryBtn.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Logg.i(result);
                        BSMonitorResponse monitorResponse;
                        try {
                            monitorResponse = JSON.parseObject(result,BSMonitorResponse.class);



                        }catch (Exception e){
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext,getResources().getString(R.string.data_format_error));
                            return;
                        }

                        if (monitorResponse.isSuccess()){
                            int total = monitorResponse.getData().getTotalCount();
                            int size = monitorResponse.getData().getPageSize();
                            int page = total/size;
                            if(total%size>0){
                                pageTotal = page+1;
                            }else {
                                pageTotal = page;
                            }
                            // The server's page number overrides the value incremented in
                            // addDataForListView.
                            pageNo = monitorResponse.getData().getPageNo();
                            pageNo = monitorResponse.getData().getPageNo();




                            // New rows are appended after the existing ones, so the list grows
                            // page by page in server order.
                            entityList.addAll(monitorResponse.getData().getData());
                            // If the list is still empty after appending, the footer switches to
                            // the no-more-data state and the height is not recalculated.
                            if (entityList == null||entityList.size()==0){

                                moreTv.setText("无更多数据");
                                retryBtn.setVisibility(View.GONE);
                                loadProgressBar.setVisibility(View.INVISIBLE);
                                return;

                            } else {

                                // A non-empty result resets the footer to the view-more prompt
                                // before the adapter refreshes.
                                loadSuccess();

                                adapter.notifyDataSetChanged();

                            }
                        }else {
                            // The logout response code ends handling at once, without resizing the
                            // list.
                            if("000004".equals(monitorResponse.getCode())){
                                UserUtils.logout(mContext);
                                return;
                            }else {
                                retryBtn.setVisibility(View.VISIBLE);
                                ToastUtils.showToast(mContext,R.string.error_system);
                                moreTv.setText("无更多数据");
                                retryBtn.setVisibility(View.VISIBLE);
                                loadProgressBar.setVisibility(View.INVISIBLE);

                            }


                        }
                        // The list is resized after every handled reply except the early returns,
                        // because rows may have been added.
                        setListViewHeight(listView);
                    }
                });
    }

    private void loadSuccess() {
        // Restores the footer to its idle view-more state with the retry button and progress bar
        // hidden.
        moreTv.setText("点击查看更多");
        retryBtn.setVisibility(View.GONE);
        loadProgressBar.setVisibility(View.INVISIBLE);
    }

}
