/*
 * Shows a list of health tool entries fetched from the server, sorted by their itemOrder. onCreate
 * sets up the screen, then initView wires the pull-down refresh layout and the adapter, and
 * initData starts the first fetch. A pull-down calls getHealthTools again. On success, dataList is
 * cleared, refilled and handed back to the adapter. dataList is the one list shared with the
 * adapter, and both the success and the error path stop the refresh spinner.
 */
package com.fennobex.yun;

import android.os.Bundle;
import android.view.KeyEvent;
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
import com.fennobex.yun.domain.HealthToolData_yun;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @explain： 健康工具页面
 */
public class HealthToolsActivity_yun extends RootActivity implements PageRuler {


    /**
     * The adapter receives this same instance in initView, and later reloads clear and refill it
     * in place instead of assigning a new list.
     */
    public List<HealthToolData_yun> dataList = new ArrayList<>();
    private TwinklingRefreshLayout refreshLayout;
    private HealthToolsDataAdapter_yun healthToolsDataAdapter_yun;
    private RecyclerView recyclerView;

    /**
     * 上啦刷新或者下拉刷新完成，改变状态
     *
     * @param type ：上啦刷新0或者下拉刷新1
     */
    private void changeRefreshLayoutState(int type) {
        // 1 finishes a pull-down refresh and any other value finishes a load-more; every caller
        // here passes 1, because load-more is switched off in initView.
        if (1 == type) {
            refreshLayout.finishRefreshing();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    public void saveData() {
    }

    public void flushPage() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Android requires window features to be requested before content is set, so this call has
        // to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        //绑定布局
        setContentView(R.layout.activity_health_tools_yun);

        super.onCreate(savedInstanceState);

        App.setContext(this);

        // initView runs first so that the adapter and refresh layout already exist when the
        // response handler from initData uses them.
        initView();
        initData();


    }

    /**
     * 初始化状态栏
     */
    public void initBar() {
        nvSetTitle("健康工具");
        nvShowLeftButton(true);
        View localView = findViewById(R.id.navigation_layout);
        // If the layout has no navigation bar, the method stops here and no back handler is
        // attached to the left button.
        if (localView == null)
            return;
        localView.findViewById(R.id.navigation_left_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {

                Logg.e("点击了左上角的返回按钮");
                onBackPressed();

            }
        });


    }

    public void initData() {


        getHealthTools();


    }

    public void initView() {
        initBar();//初始化状态栏


        refreshLayout = findViewById(R.id.refreshLayout);

        refreshLayout.setEnableRefresh(true);//打开下拉刷新
        // With load-more disabled, only the pull-down refresh triggers reloads, so the onLoadMore
        // handler is left empty.
        refreshLayout.setEnableLoadmore(false);//关掉上啦更多
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        //设置 setLayoutManager
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //列表项布局
        final List<Integer> mData = new ArrayList<Integer>();
        // This is the only row layout supplied, and the adapter always reports view type 0 for
        // every position.
        mData.add(R.layout.item_activity_health_tools_yun);


        healthToolsDataAdapter_yun = new HealthToolsDataAdapter_yun(this, mData);
        recyclerView.setAdapter(healthToolsDataAdapter_yun);

        //设置真实数据
        healthToolsDataAdapter_yun.setData(dataList);

        ProgressLayout header = new ProgressLayout(this);
        refreshLayout.setHeaderView(header);
        LoadingView loadingView = new LoadingView(this);
        refreshLayout.setBottomView(loadingView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                //下拉刷新


                LogUtil.i("下拉刷新");


                // Each pull-down re-requests the whole list, and the success handler replaces the
                // contents rather than appending to them.
                getHealthTools();

            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            }
        });


    }

    public void onLimiteClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onBackPressed and consumed by returning true; every other
        // key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Object getRequestTag() {
        return this;
    }

    private void getHealthTools() {
        // The user token is read from preferences on each call and sent with the request.
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
        Map<String, Object> params_a = new HashMap<String, Object>();//存放参数列表a


        params_a.put("platform", "1");


        // The method name and the platform value are passed to APIUtils.getParams, which builds
        // the string map that is actually posted.
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.front.getHealthTools", params_a);

        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, sp.getUserToken(), "getOnlinebanners", params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String str) {

                Logg.i("onSuccess: " + str);
                // The spinner is stopped before parsing, so it still stops if parsing or sorting
                // throws.
                changeRefreshLayoutState(1);

                try {

                    RootResponse_yun<List<HealthToolData_yun>> rootResponse = JSON.parseObject(str, new TypeReference<RootResponse_yun<List<HealthToolData_yun>>>() {
                    });

                    // When isSuccess is false, dataList keeps its previous contents and no message
                    // is shown.
                    if (rootResponse.isSuccess()) {

                        // If the response has no data, Collections.sort gets null and throws; the
                        // catch below then shows the unknown-error toast.
                        List<HealthToolData_yun> list = rootResponse.getData();

                        //按 itemOrder 升序排序

                        Collections.sort(list, new Comparator<HealthToolData_yun>(){

                            @Override
                            public int compare(final HealthToolData_yun healthToolData_yun, final HealthToolData_yun t2) {

                                // This sorts ascending by itemOrder: orders 3, 1, 2 come out as 1,
                                // 2, 3. Equal orders return 0, and because Collections.sort is
                                // stable they keep their server order.
                                if(healthToolData_yun.itemOrder >t2.itemOrder){
                                    return  1;
                                }
                                else if(healthToolData_yun.itemOrder<t2.itemOrder){
                                    return -1;
                                }
                                return 0;//相等
                            }
                        });


                        // Clearing and refilling keeps the same list object the adapter already
                        // holds; setData then hands it over again.
                        dataList.clear();
                        dataList.addAll(list);
                        healthToolsDataAdapter_yun.setData(dataList);


                    }


                } catch (Exception e) {
                    // Any parse or sort failure is logged and shown to the user as the generic
                    // unknown-error toast.
                    Logg.e(e.toString());   //异常信息
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                }


            }

            @Override
            public void onError(VolleyError error) {
                // On a network error, only the spinner is stopped; the list keeps whatever it
                // showed before, and no message is shown.
                changeRefreshLayoutState(1);

            }
        });
    }
}
