/*
 * Shows the diary's two pages, life activities and sports, as tabs over a ViewPager, and collects
 * the user's entries from both. On view creation it looks up the views, registers a receiver for
 * "sportDiaryData" broadcasts, builds two LifeTimeFragment pages that differ only by their
 * diaryType argument, and fetches the user's BMI and weight into static UserData fields. The
 * receiver keeps at most one SportsDiaryEntity per sport id in mList, updating existing entries in
 * place. When the host activity's confirm button calls sendRequestSaveDiary, each entry is written
 * to the local SportsDiaryDb, the energies are summed and serialised, and the diary is posted with
 * the stored weight; on success the host activity finishes with RESULT_OK. The receiver is
 * unregistered in onDestroy.
 */
package com.fennobex.main.sportsManagement.sportsDiary;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.fennobex.R;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.db.SportsDiaryDb;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.DestinyUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.comm.web.RootResponse;
import com.fennobex.model.main.sportsManagement.sportsDiary.BMIResponse;
import com.fennobex.model.main.sportsManagement.sportsDiary.SportsDiaryEntity;
import com.fennobex.model.main.sportsManagement.sportsDiary.UserData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运动日记（使用viewpager显示生活活动和运动）
 *
 */
@Deprecated
public class SportsDiarySecondFragment extends Fragment {
    private ViewPager viewPager;
    private TabLayout tab;
    private View[] views = new View[2];
    private SportDiaryLifeVpAdapter adapter;
    private LayoutInflater inflater;
    private View lifeContainer;

    private Context mContext;

    private List<Fragment> mFragmentList;
    private List<Fragment> mSecondFragmentList;
    private List<String> mTitleList;

    private LifeTimeFragment lifeTimeFragment;
    private LifeOptionsFragment lifeOptionsFragment;
    private LifeTimeFragment sportsTimeFragment;
    private LifeOptionsFragment sportsFragment;

    private TextView submit_tv;

    /**
     * Reused buffer for the diaryDetails payload, cleared at the start of each submission.
     */
    private StringBuffer sb;
    // 传递的数据的集合
    private List<SportsDiaryEntity> mList = new ArrayList<>();

    private SportsDiaryDataBroadCastReceiver receiver;

    private SportsDiaryDb sDb;

    /**
     * Running sum of all entries' tenergy values, reset on each submission so a repeated tap does
     * not double-count.
     */
    private double tenergyTotal;


    private void refreshUI () {
        // Reads TabLayout's private slidingTabIndicator field by reflection. If it is absent, the exception
        // is caught and logged, and the tabs keep their default layout.
        Class<? extends TabLayout> tabLayoutClass = tab.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
            tabStrip.setAccessible(true);
            // The cast assumes the indicator field holds the LinearLayout of tab views; any other
            // type throws ClassCastException, which the catch below also absorbs.
            LinearLayout ll_tab = (LinearLayout) tabStrip.get(tab);
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                View child = ll_tab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);

                // Each tab gets a 60dp width, a 20dp height and weight 1, so the strip's leftover
                // width is shared equally between the tabs on top of that base width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) DestinyUtils.dp2px(mContext, 60), (int) DestinyUtils.dp2px(mContext, 20), 1.0f);
                // setMarginStart and setMarginEnd exist only from API 17, and centring is set
                // inside the same check, so older devices get neither the margins nor the
                // centring.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.setMarginStart((int) DestinyUtils.dp2px(mContext, 60));
                    params.setMarginEnd((int) DestinyUtils.dp2px(mContext, 60));
                    params.gravity = Gravity.CENTER;
                }
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     */
    private void sendRequest() {
        // The user code and token are read fresh from preferences for each request.
        CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(mContext);
        String userCode = prefes.getUserCode();
        String userToken = prefes.getUserToken();

        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);

        // Unlike the save request, these params go straight to URL_USER_BMI without being wrapped
        // by APIUtils.getParams.
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_USER_BMI, userToken, this,
                params, new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("tag", "onSuccess222: " + result);
                        BMIResponse response = JSON.parseObject(result, BMIResponse.class);

                        if (response.isSuccess()) {
                            // On success the response data is expected to be present, since
                            // getData() is dereferenced without a check.
                            double bmi = response.getData().getBmi();
                            double weight = response.getData().getWeight();

                            // The values are stored in static UserData fields so
                            // sendRequestSaveDiary can later send the weight; a save before this
                            // request succeeds sends whatever UserData.userweight held before.
                            UserData.newestbmi = bmi;
                            UserData.userweight = weight;
                        } else {
                            if ("000004".equals(response.getCode())) {
                                // 登录超时，重新登录
                                UserUtils.logout(mContext);
                            } else {
                                ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.error_system));
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }


    public void initData() {
        // mContext is set here, and every later call that uses it, including unregistering in
        // onDestroy, depends on initData having run.
        mContext = getActivity();
        sDb = SportsDiaryDb.getInstance();

        receiver = new SportsDiaryDataBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("sportDiaryData");
        // Registered as not exported, so broadcasts from other apps do not reach the receiver.
        mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        sb = new StringBuffer();

        mFragmentList = new ArrayList<>();
        mSecondFragmentList = new ArrayList<>();
        mTitleList = new ArrayList<>();
        mTitleList.add("生活活动");
        mTitleList.add("运动");

        // Both pages are LifeTimeFragment instances; only the diaryType argument, "life" or
        // "sport", tells them apart.
        Bundle bundle = new Bundle();
        bundle.putString("diaryType", "life");
        Bundle sportsBundle = new Bundle();
        sportsBundle.putString("diaryType", "sport");
        lifeTimeFragment = new LifeTimeFragment();
        lifeTimeFragment.setArguments(bundle);

        // Page order in mSecondFragmentList matches the title order in mTitleList: index 0 is life
        // activities, index 1 is sports.
        mSecondFragmentList.add(lifeTimeFragment);
        sportsTimeFragment = new LifeTimeFragment();
        sportsTimeFragment.setArguments(sportsBundle);

        mSecondFragmentList.add(sportsTimeFragment);

        tab.setTabMode(TabLayout.MODE_FIXED);
        tab.addTab(tab.newTab().setText(mTitleList.get(0)));
        tab.addTab(tab.newTab().setText(mTitleList.get(1)));
        adapter = new SportDiaryLifeVpAdapter(getChildFragmentManager(), mContext, mSecondFragmentList, mTitleList);
        viewPager.setAdapter(adapter);
        // With only two pages, an offscreen limit of 3 keeps both pages alive, so switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        // setupWithViewPager rebuilds the tab list from the adapter's pages and keeps tab
        // selection and paging in sync.
        tab.setupWithViewPager(viewPager);
        // Restyling runs after the tabs are linked to the pager, so it acts on the final tab
        // views.
        refreshUI();
    }

    /**
     * Must run before initData, which calls methods on tab and viewPager right away.
     */
    public void initView(View view) {
        tab = (TabLayout) view.findViewById(R.id.sports_diary_tab);
        viewPager = (ViewPager) view.findViewById(R.id.sports_diary_vp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order is fixed: views first, then receiver, pages and tabs, then the BMI and weight
        // fetch.
        View view = inflater.inflate(R.layout.fragment_sports_diary, container, false);
        initView(view);
        initData();
        saveData();
        return view;
    }

    public void saveData() {
        // Despite its name, this only fetches the BMI and weight through sendRequest.
        sendRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initData, on the same activity context.
        mContext.unregisterReceiver(receiver);
    }

    /**
     * 保存数据
     */
    public void sendRequestSaveDiary() {
        // With no collected entries the user is asked to pick at least one, and nothing is written
        // or sent.
        if (mList.size() == 0 || mList == null) {
            ToastUtils.showToast(mContext, "请至少选择一项");
            return;
        }
        // 每次提交重新汇总，避免重复提交时累加上一次的数据
        tenergyTotal = 0;
        sb.setLength(0);
        for (int i = 0; i < mList.size(); i++) {
            SportsDiaryEntity sd = mList.get(i);
            ContentValues values = new ContentValues();

            values.put("sport_time", mList.get(i).getSportsTime());
            values.put("kcal", mList.get(i).getKcal());
            // Each entry's time and kcal are written to local SportsDiaryDb rows whose sport_id
            // matches the entry's id before the network request is made, so the local data is
            // updated even if the post later fails.
            sDb.update(null, values, "sport_id='" + mList.get(i).getSprotId() + "'", null);


            // tenergy arrives as a string from the broadcast; a null or non-numeric value throws
            // here, which ends the submission before anything is posted.
            tenergyTotal += Double.valueOf(sd.getTenergy());
            // One line per entry as id=tenergy=time; for example id 12, tenergy "35.5" and time
            // "30" give "12=35.5=30" followed by a newline.
            sb.append(sd.getSprotId() + "=" + sd.getTenergy() + "=" + sd.getSportsTime() + "\n");
        }

        CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(mContext);
        String userCode = prefes.getUserCode();
        String userToken = prefes.getUserToken();

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("diaryTime", AppTools.getCurrentDate());
        params.put("weight", UserData.userweight);
        // The total is sent with two decimals; for example 35.5 plus 20.25 becomes "55.75".
        params.put("tenergy", String.format("%.2f", tenergyTotal));
        params.put("diaryDetails", sb.toString());
        Map<String, String> map = APIUtils.getParams(mContext, "hrms.userSport.saveSportDiary", params);
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, userToken, this,
                map, new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("tag", "onSuccess222: " + result);
                        RootResponse response = JSON.parseObject(result, RootResponse.class);

                        if (response.isSuccess()) {
                            ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.operation_success));
                            // On success the host activity is closed with RESULT_OK, unless the
                            // user has already left it.
                            if (getActivity() != null) {
                                getActivity().setResult(getActivity().RESULT_OK);
                                getActivity().finish();
                            }
                        } else {
                            if ("000004".equals(response.getCode())) {
                                // 登录超时，重新登录
                                UserUtils.logout(mContext);
                            } else {
                                ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.error_system));
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }

    /**
     * Inner class so it can modify the fragment's mList directly whenever a page broadcasts a
     * changed selection.
     */
    class SportsDiaryDataBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String sportsTime= intent.getStringExtra("sportsTime");
            // A missing or empty time is stored as "0", so later steps never see an empty time
            // string.
            if (sportsTime == null || "".equals(sportsTime)) {
                sportsTime = "0";
            }
            // tenergy has no default and may stay null when the extra is absent; the sport id
            // defaults to 0 and the kcal value to 0.0.
            String tenergy = intent.getStringExtra("tenergy");
            int sprotId = intent.getIntExtra("sportId", 0);
            double kcal = intent.getDoubleExtra("sportKcal", 0.0);

            // Upsert by sport id: a matching entry is updated in place and the method returns, so
            // mList never holds two entries for one sport; nothing in this class removes entries.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getSprotId() == sprotId) {
                    mList.get(i).setTenergy(tenergy);
                    mList.get(i).setSportsTime(sportsTime);
                    mList.get(i).setKcal(kcal);
                    return;
                }
            }
            // No entry with this id was found, so a new one is appended.
            SportsDiaryEntity entity = new SportsDiaryEntity(sportsTime, tenergy, sprotId, kcal);
            mList.add(entity);
        }
    }

}
