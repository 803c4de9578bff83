/*
 * Shows a two-tab pager whose pages are two LifeOptionsFragment instances that differ only in
 * their "diaryType" argument, "life" or "sport". onCreateView binds the tab bar and pager, builds
 * the pages and tabs, then fetches the day's data from the server. On success the local diary
 * store is cleared and the parsed SportsDiaryLifeResponse is posted on the default EventBus, so
 * anything subscribed to that type receives it; this fragment never hands the data to its pages
 * itself. initView must run before initData, since initData and refreshUI use the tab and
 * viewPager fields it sets.
 */
package com.fennobex.main.sportsManagement.sportsDiary;

import android.content.Context;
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
import com.fennobex.model.main.sportsManagement.sportsDiary.SportsDiaryLifeResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class SportsDiaryFragment extends Fragment {
    private TabLayout tab;
    private ViewPager viewPager;
    private SportDiaryLifeVpAdapter adapter;
    private List<Fragment> mFragmentList;
    private List<String> mTitleList;
    private List<Fragment> mSecondFragmentList;
    private Context mContext;
    private LayoutInflater inflater;


    private LifeOptionsFragment sportsFragment;
    private LifeTimeFragment sportsTimeFragment;
    private LifeOptionsFragment lifeOptionsFragment;
    private LifeTimeFragment lifeTimeFragment;
    private View lifeContainer;
    private View[] views = new View[2];
    private TextView submit_tv;
    private String data;
    private SportsDiaryDb sdDb;
    private static SportsDiaryFragment instance;

    // Reaches into the TabLayout's private tab strip to resize and center each tab.
    private void refreshUI() {
        Class<?> clz = tab.getClass();
        try {
            // The field name must match the TabLayout implementation in use; if it is absent, the
            // exception is caught and printed, and the tabs keep their default layout.
            Field field = clz.getDeclaredField("slidingTabIndicator");
            field.setAccessible(true);
            LinearLayout linearLayout = (LinearLayout) field.get(tab);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View view = linearLayout.getChildAt(i);
                view.setPadding(0, 0, 0, 0);
                // Each tab gets a fixed 60dp by 20dp box with weight 1, converted to pixels for
                // the screen density.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) DestinyUtils.dp2px(mContext, 60), (int) DestinyUtils.dp2px(mContext, 20), 1);
                // setMarginStart and setMarginEnd only exist from API 17, so on older devices the
                // tabs get neither the 60dp side margins nor centered gravity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParams.setMarginStart((int) DestinyUtils.dp2px(mContext, 60));
                    layoutParams.setMarginEnd((int) DestinyUtils.dp2px(mContext, 60));
                    layoutParams.gravity = Gravity.CENTER;
                }
                view.setLayoutParams(layoutParams);
                view.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    private void sendRequest() {
        Log.i("tag", "sendRequest: " );
        CommonDataSharedPrefes commonDataSharedPrefes=new CommonDataSharedPrefes(mContext);
        String userCode =commonDataSharedPrefes.getUserCode();
        String userToken =commonDataSharedPrefes.getUserToken();
        Map<String ,Object> params=new HashMap<>();
        params.put("userCode",userCode);
        params.put("diaryTime", AppTools.getCurrentDate());
        // APIUtils turns the method name and the params (user code and today's date) into the
        // string map the POST sends; the token is passed as a separate argument.
        Map<String, String> maps = APIUtils.getParams(mContext, "hrms.userSport.getSportKcal", params);
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, userToken, this,maps, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess: "+result);
                sdDb = SportsDiaryDb.getInstance();
                // The store is cleared with a null clause and null arguments before the reply is
                // parsed, so this happens even when the reply reports failure.
                sdDb.delete(null,null);
                SportsDiaryLifeResponse sportsDiaryLifeResponse= JSON.parseObject(result,SportsDiaryLifeResponse.class);
                if(sportsDiaryLifeResponse.isSuccess()){
                    // Subscribers to SportsDiaryLifeResponse receive the whole parsed object.
                    EventBus.getDefault().post(sportsDiaryLifeResponse);//传递对象

                }else {
                    // A failure code of 000004 logs the user out; any other failure shows the
                    // generic system error toast.
                    if ("000004".equals(sportsDiaryLifeResponse.getCode())) {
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
        mContext=getActivity();
        mFragmentList=new ArrayList<>();
        mSecondFragmentList=new ArrayList<>();
        mTitleList=new ArrayList<>();
        mTitleList.add("生活活动");
        mTitleList.add("运动");
        // Page order in mFragmentList must match mTitleList, since the adapter gets both lists and
        // pages are paired with titles by index: page 0 is the life page, page 1 the sport page.
        lifeOptionsFragment=new LifeOptionsFragment();

        Bundle fmArgs = new Bundle();
        fmArgs.putString("diaryType", "life");
        lifeOptionsFragment.setArguments(fmArgs);
        mFragmentList.add(lifeOptionsFragment);

        sportsFragment=new LifeOptionsFragment();
        Bundle fmArgs1 = new Bundle();
        fmArgs1.putString("diaryType", "sport");
        sportsFragment.setArguments(fmArgs1);
        mFragmentList.add(sportsFragment);

        // The two tabs added here are replaced when setupWithViewPager links the bar to the pager,
        // which rebuilds the tabs from the adapter's pages.
        tab.setTabMode(TabLayout.MODE_FIXED);
        tab.addTab(tab.newTab().setText(mTitleList.get(0)));
        tab.addTab(tab.newTab().setText(mTitleList.get(1)));
        adapter=new SportDiaryLifeVpAdapter(getChildFragmentManager(),mContext,mFragmentList,mTitleList);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
        tab.setupWithViewPager(viewPager);


        // Runs last so it resizes the tab views produced by setupWithViewPager.
        refreshUI();

    }

    public void initView(View view) {
        tab=(TabLayout) view.findViewById(R.id.sports_diary_tab);
        viewPager = (ViewPager) view.findViewById(R.id.sports_diary_vp);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("tag", "SportsDiaryFragment ");
        // Each time the view is created, the pages are rebuilt and a new request is sent through
        // saveData.
        View view = inflater.inflate(R.layout.fragment_sports_diary, container, false);
        initView(view);
        initData();
        saveData();
        return view;
    }


    public void saveData(){
        Log.i("tag", "saveData: " );
        sendRequest();
    }
}
