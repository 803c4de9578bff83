/*
 * Shows a pull-to-refresh list whose first row is a banner placeholder, followed by doctor entries
 * loaded from the app service, and lets the user toggle a follow state on each entry. onCreateView
 * builds the views and adapter in initView, then initData asks for the list with flag 1. A
 * successful refresh rebuilds homeDataList and then requests banners, which are sorted, rotated
 * and stored on row 0. A tap on an entry's follow control goes to switchConcern, either directly
 * or through a confirmation dialog, and the server's reply updates the item and relabels the
 * TextView. homeDataList is shared by all these callbacks and by the "update_concern_info"
 * observer, which also flips concern values.
 */
package com.fennobex.yun;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.utils.LogUtil;
import com.fennobex.widget.WrapContentLinearLayoutManager;
import com.fennobex.yun.domain.BannerData_yun;
import com.fennobex.yun.domain.HealthManagerInfo;
import com.fennobex.yun.domain.MyOnItemClickListener;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every callback below reads and writes homeDataList and mHomeDataAdapter on the same fragment, so
 * they must exist before the first request; onCreateView runs initView before initData for that
 * reason.
 */
public class HomeFragment_yun extends BaseFragment {

    private View              rootView;
    private RecyclerView      recyclerView;
    private FragmentActivity  mContext;
    private TwinklingRefreshLayout refreshLayout;

    /**
     * Index 0 always holds a placeholder HealthManagerInfo whose bannerData_yunList carries the
     * banners. Doctor entries start at index 1, so adapter positions map directly onto this list.
     */
    public  List<HealthManagerInfo> homeDataList = new ArrayList<>();//RecyclerView的数据数组
    private HomeDataAdapter_yun mHomeDataAdapter;
    /**
     * Starts at 1. onLoadMore raises it, onRefresh resets it, and onError rolls it back.
     */
    private int mPage = 1;//当前页码
    /**
     * Holds only the most recently created confirmation dialog. switchConcern dismisses whatever
     * is stored here after a successful reply.
     */
    private AlertDialog cancelConcernDialog;

    @Override
    public void clickTab(int nTabIndex) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Used both as a Context and as a RootActivity in initView, so the hosting activity must
        // be a RootActivity or the casts there will throw.
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_home_yun, container, false);
        initView();
        initData();

        //更新关注信息
        LiveEventBus.get("update_concern_info", String.class).observe(getViewLifecycleOwner(), new Observer<String>() {
            // Observed with the view lifecycle owner, so events reach this observer only while the
            // fragment's view exists.
            @Override
            public void onChanged(@Nullable String consult) {

                // Every item whose id, turned into a string, equals the event payload has its
                // concern flipped between 0 and 1. For example, payload "42" flips the item with
                // id 42. Nothing is sent to the server here.
                for(HealthManagerInfo item : homeDataList){
                    if(consult.equals(""+item.id)){//id 转为字符串后比较
                        item.concern = (0 == item.concern) ? 1 : 0;
                    }
                }
                // The whole list is handed back to the adapter instead of notifying a single
                // position.
                mHomeDataAdapter.setData(homeDataList);
            }
        });

        return rootView;
    }

    /**
     * find控件
     */
    private void initView() {
        // Both header icons share the activity's fast-click listener, so their handling lives in
        // RootActivity.
        rootView.findViewById(R.id.iv_label).setOnClickListener(((RootActivity) mContext).getFastClickListener());//标签
        rootView.findViewById(R.id.fl_mail).setOnClickListener(((RootActivity) mContext).getFastClickListener());//消息

        refreshLayout = (TwinklingRefreshLayout)rootView.findViewById(R.id.refreshLayout);

        refreshLayout.setEnableRefresh(true);
        // Load-more is switched off, so onLoadMore and the flag 2 paths run only if this setting
        // is changed.
        refreshLayout.setEnableLoadmore(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // Two row layouts are handed to the adapter: a top one and a bottom one.
        List<Integer> mBodyLayouts = new ArrayList<Integer>();
        mBodyLayouts.add(R.layout.item_activity_main_top_yun);
        mBodyLayouts.add(R.layout.item_activity_main_bottom_yun);
        mHomeDataAdapter = new HomeDataAdapter_yun(mContext,mBodyLayouts);

        //点击事件
        mHomeDataAdapter.setMyOnItemClickListener(new MyOnItemClickListener(){
            @Override
            public void onItemClick(View view, final int position) {

                // A concern of 0 needs confirmation in the dialog first, while any other value
                // sends the toggle request at once. The clicked view is cast to TextView because
                // switchConcern later relabels it.
                if(homeDataList.get(position).concern == 0){//为0时需要先弹出取消关注确认
                    showCancelConcernDialog(position, (TextView)view);
                }else{
                    switchConcern(position, (TextView)view);
                }
            }
        });

        recyclerView.setAdapter(mHomeDataAdapter);
        // The placeholder is added before any data arrives so that row 0 exists when
        // getOnlinebanners later reads homeDataList.get(0).
        homeDataList.add(new HealthManagerInfo());//默认第一条数据
        mHomeDataAdapter.setData(homeDataList);

        ProgressLayout headerView = new ProgressLayout(mContext);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

                LogUtil.i("下拉刷新");
                mPage = 1;
                // The current rows stay until onSuccess rebuilds the list with flag 1.
                getDoctorRandomList(mPage, 1);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {

                LogUtil.i("下拉加载更多");
                // The increment is undone in onError if the request fails.
                mPage ++;
                getDoctorRandomList(mPage, 2);
            }
        });
    }


    /**
     * 随机获取医生
     * @param page page
     * @param flag 1-下拉刷新，2-下拉加载更多
     */
    private void getDoctorRandomList(int page, final int flag){

        final CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        String userCode = commonDataSharedPrefes.getUserCode();

        // The page argument is not placed in these parameters; each call asks for 12 rows for the
        // stored user code.
        Map<String, Object> paramsUrl = new HashMap<>();
        paramsUrl.put("rows", 12);
        paramsUrl.put("userCode", userCode);
        Map<String, String> reqParams = APIUtils.getParams(mContext, "hrms.doctorFromUser.getDoctorRandomList", paramsUrl);

        // The fragment itself is passed as the request tag, as in switchConcern; the banner
        // request uses a string tag instead.
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commonDataSharedPrefes.getUserToken(), this, reqParams, new VolleyInterface(mContext) {

            @Override
            public void onError(VolleyError error) {

                // The refresh or load-more indicator is stopped before anything else, so it ends
                // even when the request fails.
                changeRefreshLayoutState(flag);
                // On a failed refresh the page returns to 1. On a failed load-more it steps back
                // one page but never below 1; for example, mPage 2 becomes 1.
                if(1 == flag){
                    mPage = 1;
                }else if(mPage > 1){
                    mPage -- ;
                }
            }

            @Override
            public void onSuccess(String json) {

                // Called before parsing, so the indicator also stops when the JSON throws or the
                // response reports failure.
                changeRefreshLayoutState(flag);

                try {
                    RootResponse_yun<List<HealthManagerInfo>> healthManagerInfoShow = JSON.parseObject(json, new TypeReference<RootResponse_yun<List<HealthManagerInfo>>>() {});
                    LogUtil.i("Thread.currentThread().getName(): "+Thread.currentThread().getName());
                    Logg.i("onSuccess: " + json);

                    if(healthManagerInfoShow.isSuccess()) {

                        List<HealthManagerInfo> list = healthManagerInfoShow.getData();
                        if(null != list) {

                            // Only a refresh clears the list and puts a fresh placeholder back at
                            // index 0.
                            if(1 == flag){
                                homeDataList.clear();
                                homeDataList.add(0,new HealthManagerInfo());//默认第一条数据
                            }

                            // Each returned item is inserted at i+1, right after the placeholder
                            // and ahead of any rows already there. With [header, A, B] and a
                            // load-more returning [C, D], the list becomes [header, C, D, A, B].
                            for(int i=0; i<list.size(); ++i) {

                                homeDataList.add(i+1, list.get(i));//获取数据
                            }

                            mHomeDataAdapter.setData(homeDataList);

                            // Banners are requested only after a refresh that returned a non-null
                            // list, so the new placeholder at index 0 exists when their reply
                            // lands.
                            if(1 == flag){
                                getOnlinebanners();
                            }
                        }
                    }
                    else{

                        // A response code equal to "000004" ends the activity and then logs the
                        // user out. Any other failure code shows the generic system-error toast.
                        if("000004".equals(healthManagerInfoShow.getCode())) {
                            mContext.finish();
                            UserUtils.logout(mContext);
                        }
                        else {
                            ToastUtils.showToast(mContext, R.string.error_system);
                        }
                    }
                }catch (Exception e){
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                }
            }
        });
    }

    private void getOnlinebanners(){

        final CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);

        Map<String, Object> paramsUrl = new HashMap<>();
        paramsUrl.put("platform", "1");
        Map<String, String> reqParams = APIUtils.getParams(mContext, "hrms.front.getOnlineBanners", paramsUrl);

        // This request has no error handling, so a failed banner load leaves row 0 as it was.
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commonDataSharedPrefes.getUserToken(), "getOnlinebanners", reqParams, new VolleyInterface(mContext) {

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(String json) {

                Logg.i("onSuccess: " + json);

                try {
                    RootResponse_yun<List<BannerData_yun>> bannerDataShow = JSON.parseObject(json, new TypeReference<RootResponse_yun<List<BannerData_yun>>>() {});

                    if(bannerDataShow.isSuccess()) {

                        final List<BannerData_yun> list = bannerDataShow.getData();
                        // Row 0 is fetched before sorting, so the banners are attached to
                        // whichever placeholder is first in the list when the reply arrives.
                        HealthManagerInfo info = homeDataList.get(0);//第一条数据为viewpager

                        //根据排序对广告进行排序
                        if(null != list) Collections.sort(list, new Comparator<BannerData_yun>() {
                            // Sorts the banners in ascending itemOrder, with equal orders
                            // comparing as 0.
                            @Override
                            public int compare(BannerData_yun o1, BannerData_yun o2) {
                                /*此处为升序排序算法，如果需要降序只要将o1和o2互换即可。*/
                                if(o1.itemOrder > o2.itemOrder) {

                                    return 1;
                                } else if(o1.itemOrder < o2.itemOrder) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        });

                        ArrayList<BannerData_yun> bannerDataList = new ArrayList<>();
                        // A null or empty list gives an empty banner list, which still replaces
                        // the old one on row 0.
                        if(null!=list && list.size()>=1) {

                            // Rotates the sorted banners left by one: orders [1, 2, 3] end up as
                            // [2, 3, 1], so the lowest-ordered banner is moved to the end.
                            for(int i=1; i<list.size(); ++i) {

                                bannerDataList.add(list.get(i));
                            }

                            bannerDataList.add(list.get(0));//默认第一条数据放到最后一个
                        }

                        info.bannerData_yunList = bannerDataList;

                        // The adapter's running scroll timer is cancelled before the new banners
                        // are handed over.
                        mHomeDataAdapter.cancelTask();//取消原来的滚动时间计时器
                        mHomeDataAdapter.setData(homeDataList);
                    }
                }catch (Exception e){
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                }
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {

        //获取数据
        getDoctorRandomList(mPage, 1);
    }


    /**
     * 更改刷新结束的UI状态
     * @param flag 1-下拉刷新，2-下拉加载更多
     */
    private void changeRefreshLayoutState(int flag){

        // Any flag other than 1 is treated as a load-more.
        if(1 == flag){//下拉刷新
            refreshLayout.finishRefreshing();
        }else{//下拉加载更多
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * 展示取消关注dialog
     */
    private void showCancelConcernDialog(final int position, final TextView tv_follow){

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The dialog uses its own layout with a cancel button and an OK button. The empty title
        // only sets the builder's title to an empty string.
        View view = mContext.getLayoutInflater().inflate(R.layout.dialog_cancel_concern_yun, null);

        TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView)view.findViewById(R.id.tv_ok);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(null != cancelConcernDialog) {
                    cancelConcernDialog.dismiss();
                }
            }
        });

        // OK does not close the dialog itself; switchConcern closes it only after the server
        // reports success.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switchConcern(position, tv_follow);
            }
        });

        builder.setView(view);
        builder.setTitle("");

        // Each call builds a new dialog and overwrites the field, so the cancel button and
        // switchConcern act on the latest one.
        cancelConcernDialog = builder.create();
        cancelConcernDialog.show();
    }

    /**
     * 关注或取消关注
     */
    private void switchConcern(final int position, final TextView tv_follow){

        // The item and its id are captured now, so the reply updates this object even if
        // homeDataList is rebuilt in the meantime.
        final HealthManagerInfo healthManagerInfo = homeDataList.get(position);
        // The new value is computed up front for the request. The local item takes the same
        // value after the server confirms.
        final int newConcern = (1 == healthManagerInfo.concern) ? 0 : 1;//新的关注值
        final int id = healthManagerInfo.id;

        final CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        String userCode = commonDataSharedPrefes.getUserCode();

        Map<String, Object> paramsUrl = new HashMap<>();
        // The values are sent as strings, and id identifies the item being followed or unfollowed.
        paramsUrl.put("concern", "" + newConcern);
        paramsUrl.put("passiveuser", "" + id);//被动用户编号
        paramsUrl.put("userCode", userCode);
        Map<String, String> reqParams = APIUtils.getParams(mContext, "hrms.freeChat.switchConcern", paramsUrl);

        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commonDataSharedPrefes.getUserToken(), this, reqParams, new VolleyInterface(mContext) {

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(String json) {

                Logg.i("onSuccess: " + json);

                try {
                    RootResponse_yun healthManagerInfoShow = JSON.parseObject(json, new TypeReference<RootResponse_yun>() {});

                    if(healthManagerInfoShow.isSuccess()) {

                        // Also runs when the request came straight from a tap with no dialog; it
                        // then dismisses any earlier dialog still stored in the field.
                        if(null != cancelConcernDialog) {
                            cancelConcernDialog.dismiss();
                        }

                        // The state is set only after the server reports success. On error
                        // nothing changes locally, and the dialog stays open.
                        healthManagerInfo.concern = newConcern;

                        // After the update, a concern of 0 gets the bg_8_ddd background with the
                        // text "已关注", and any other value gets bg_8_ff9900 with "关注".
                        int resId = (0 == healthManagerInfo.concern) ? R.drawable.bg_8_ddd : R.drawable.bg_8_ff9900;
                        String strInfo = (0 == healthManagerInfo.concern) ? "已关注" : "关注";
                        tv_follow.setText(strInfo);
                        tv_follow.setBackground(mContext.getResources().getDrawable(resId));
                    }
                }catch (Exception e){
                    // A parse failure shows the unknown-error toast and leaves the item and the
                    // label unchanged.
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                }
            }
        });
    }
}
