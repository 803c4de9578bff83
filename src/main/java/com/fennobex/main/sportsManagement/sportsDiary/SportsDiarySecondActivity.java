/*
 * Hosts the sports diary screen as two switchable panes in one container: the diary fragment,
 * added at start, and the statistics fragment, added only when it is first selected and after that
 * hidden or shown. Two entries, diary_ll and tj_ll, swap the selected icon, the text colour and
 * the visible fragment in onLimiteClick. The title bar's confirm button hands saving to the diary
 * fragment's sendRequestSaveDiary. onCreate runs setup in a fixed order, because initData styles
 * views that initView looks up. saveData fetches today's sport calorie data and posts the parsed
 * response on the EventBus.
 */
package com.fennobex.main.sportsManagement.sportsDiary;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 运动日记
 *
 */
@Deprecated
public class SportsDiarySecondActivity extends RootActivity implements PageRuler {
    private TextView submit_tv;

    private LifeTimeFragment lifeTimeFragment;
    private LifeOptionsFragment lifeOptionsFragment;

    private View lifeContainer;
    private SportDiaryLifeVpAdapter adapter;
    private LayoutInflater inflater;

    private List<Fragment> mFragmentList;
    private List<Fragment> mSecondFragmentList;
    private List<String> mTitleList;

    private TabLayout tab;
    private ViewPager viewPager;
    private View[] views = new View[2];
    private SportsTJFragment stFragment;
    private LinearLayout tj_ll, diary_ll;
    private ImageView tj_iv, diary_iv;
    private TextView tj_tv, diary_tv;
    private SportsDiarySecondFragment sdFragment;

    private LifeTimeFragment sportsTimeFragment;
    private LifeOptionsFragment sportsFragment;

    private SportsDiaryDb sdDb;


    private void refreshUI () {
        // Reads TabLayout's private slidingTabIndicator field by reflection to restyle each tab view. If the
        // field does not exist in the TabLayout in use, the exception is caught and logged, and
        // the tabs keep their default layout.
        Class<? extends TabLayout> tabLayoutClass = tab.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
            tabStrip.setAccessible(true);
            LinearLayout ll_tab = (LinearLayout) tabStrip.get(tab);
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                View child = ll_tab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) DestinyUtils.px2dp(this, 250), LinearLayout.LayoutParams.MATCH_PARENT, 0f);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.setMarginStart((int) DestinyUtils.dp2px(this, 60));
                    params.setMarginEnd((int) DestinyUtils.dp2px(this, 60));
                }
                child.setLayoutParams(params);
                child.invalidate();
            }
            } catch (Exception e) {
                e.printStackTrace();
        }
    }

    /**
     * 获取运动消耗数据
     */
    private void sendRequest() {
        // The user code and token come from shared preferences at call time, so the request always
        // uses the currently stored login.
        CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(mContext);
        String userCode = prefes.getUserCode();
        String userToken = prefes.getUserToken();

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        // The request is scoped to today's date as returned by AppTools.getCurrentDate.
        params.put("diaryTime", AppTools.getCurrentDate());

        // The business params are wrapped together with the API method name by APIUtils.getParams,
        // and its string map becomes the POST body.
        Map<String, String> map = APIUtils.getParams(mContext, "hrms.userSport.getSportKcal", params);
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, userToken, this,
                map, new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("tag", "onSuccess: " + result);
                        // fastjson maps the raw response text onto SportsDiaryLifeResponse before
                        // its success flag and code are checked.
                        SportsDiaryLifeResponse response = JSON.parseObject(result, SportsDiaryLifeResponse.class);

                        if (response.isSuccess()) {
                            // The response is posted on the default EventBus instead of being
                            // applied here, so any subscriber for SportsDiaryLifeResponse receives
                            // the calorie data.
                            EventBus.getDefault().post(response);
                        } else {
                            // Code 000004 means the login has timed out, so the user is logged out
                            // instead of being shown the generic error toast.
                            if ("000004".equals(response.getCode())) {
                                // 登录超时，重新登录
                                UserUtils.logout(mContext);
                            } else {
                                ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }


    @Override
    public void initBar() {
        nvSetTitle("运动日记");
    }

    @Override
    public void initData() {
        // Both fragments are created up front so onLimiteClick can reference them, but only the
        // diary fragment is attached now.
        sdFragment = new SportsDiarySecondFragment();
        stFragment = new SportsTJFragment();

        // The statistics fragment stays detached until the user first picks it, which defers
        // building it.
        getSupportFragmentManager().beginTransaction().add(R.id.sports_diary_container, sdFragment).commit();
        // The initial selection marks diary as active: selected icon and main colour for diary,
        // unselected icon and grey for statistics, the same state the diary branch of
        // onLimiteClick sets.
        tj_iv.setSelected(false);
        diary_iv.setSelected(true);

        diary_tv.setTextColor(ContextCompat.getColor(mContext, R.color.bg_color_main));
        tj_tv.setTextColor(Color.parseColor("#999999"));
    }

    @Override
    public void initView() {
        // The right-hand title view is repurposed as a confirm button and made visible.
        submit_tv = (TextView) nvGetRightTextView();
        submit_tv.setText("确定");
        nvShowRightTextView(true);
        // sdFragment is still null when this listener is set, because initData runs after
        // initView, but it is assigned before any click can arrive.
        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存所选的运动日记
                sdFragment.sendRequestSaveDiary();
            }
        });

        diary_ll = (LinearLayout) findViewById(R.id.diary_ll);
        diary_iv = (ImageView) findViewById(R.id.diary_iv);
        diary_tv = (TextView) findViewById(R.id.diary_tv);
        // Both entries use the listener from getFastClickListener, and their ids are handled in
        // onLimiteClick.
        diary_ll.setOnClickListener(getFastClickListener());

        tj_ll = (LinearLayout) findViewById(R.id.tj_ll);
        tj_iv = (ImageView) findViewById(R.id.tj_iv);
        tj_tv = (TextView) findViewById(R.id.tj_tv);
        tj_ll.setOnClickListener(getFastClickListener());

    }

    @Override
    public void flushPage() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The layout is set before super.onCreate, so RootActivity's onCreate runs with this
        // layout already in place.
        this.setContentView(R.layout.activity_sports_diary);
        super.onCreate(savedInstanceState);
        // The order matters: initView looks up the views, and initData then uses tj_iv, diary_iv
        // and the text views it found.
        initBar();
        initView();
        initData();
    }

    @Override
    public void onLimiteClick(View v) {
        // Each branch first moves the selected state and colours to the tapped entry, then swaps
        // which fragment is visible.
        switch (v.getId()) {
            case R.id.diary_ll: // 选项卡
                tj_iv.setSelected(false);
                diary_iv.setSelected(true);
                diary_tv.setTextColor(ContextCompat.getColor(mContext, R.color.bg_color_main));
                tj_tv.setTextColor(Color.parseColor("#999999"));
                // sdFragment is added in initData, so this check normally passes and the diary
                // pane is shown again over the statistics one.
                if (sdFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().hide(stFragment).show(sdFragment).commit();
                }
                break;
            case R.id.tj_ll: // 统计
                tj_iv.setSelected(true);
                diary_iv.setSelected(false);
                diary_tv.setTextColor(Color.parseColor("#999999"));
                tj_tv.setTextColor(ContextCompat.getColor(mContext, R.color.bg_color_main));
                // On the first tap the statistics fragment is added into the shared container; on
                // later taps it is only shown again, so its state is kept between switches.
                if (stFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().hide(sdFragment).show(stFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().hide(sdFragment).add(R.id.sports_diary_container, stFragment).commit();
                }
                break;
        }
    }

    @Override
    public void saveData() {
        // Saving here means fetching the calorie data through sendRequest.
        sendRequest();
    }


}
