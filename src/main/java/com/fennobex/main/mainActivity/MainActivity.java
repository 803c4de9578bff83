package com.fennobex.main.mainActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennobex.R;
import com.fennobex.appcommon.Constant;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.web.volley.VolleyInterfaceAbs;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.main.newsReport.newsHome.NewsMainActivity;
import com.fennobex.medicalReport.MedicalReportActivity;
import com.fennobex.model.base.BaseBean;
import com.fennobex.model.main.mainActivity.OverseasInfo;
import com.fennobex.widget.WrapContentLinearLayoutManager;
import com.fennobex.yun.BaseFragment;
import com.fennobex.yun.CompleteMyInfoActivity_yun;
import com.fennobex.yun.HealthAssessmentActivity_yun;
import com.fennobex.yun.HealthManagerActivity_yun;
import com.fennobex.yun.HealthToolsActivity_yun;
import com.fennobex.yun.HomeFragment_yun;
import com.fennobex.yun.LabelActivity_yun;
import com.fennobex.yun.MineFragment_yun;
import com.fennobex.yun.NoticeListActivity_yun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The main screen. MainActivityOld does the rest: update check, last-sport upload, pay button,
 * the tile targets and back-twice exit. With Constant.IS_YUN it hosts the home and mine tabs,
 * otherwise the HomeDataAdapter dashboard.
 */
public class MainActivity extends MainActivityOld {

    private BaseFragment[] fragments;
    private TextView[] tabs;

    /**
     * MainActivityOld.onCreate sets activity_main_old; this screen has its own layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A push about changed messages opens the message list.
        if ("PushHelper".equals(getIntent().getStringExtra("data_from"))) {
            startActivity(new Intent(mContext, NoticeListActivity_yun.class));
        }
    }

    @Override
    public void initView() {
        initBar();
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_home), (TextView) findViewById(R.id.tv_tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(getFastClickListener());
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (Constant.IS_YUN) {
            recyclerView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_tab).setVisibility(View.GONE);
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            List<Integer> layouts = Arrays.asList(R.layout.item_activity_main_top, R.layout.item_activity_main_bottom);
            HomeDataAdapter adapter = new HomeDataAdapter(mContext, layouts);
            recyclerView.setAdapter(adapter);
            // Row 0 is the header; it reads no item.
            List<OverseasInfo> data = new ArrayList<>();
            data.add(new OverseasInfo());
            adapter.setData(data);
            if (Constant.IS_WANKANG) {
                loadArticles(adapter, data);
            }
        }
    }

    /**
     * The articles HomeDataAdapter lists under the header (shown with Constant.IS_WANKANG).
     */
    private void loadArticles(final HomeDataAdapter adapter, final List<OverseasInfo> data) {
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_MAIN, sp.getUserToken(), this,
                APIUtils.getParams(mContext, "hrms.overseasInfo.list", new HashMap<String, Object>()),
                new VolleyInterfaceAbs<List<OverseasInfo>>(mContext) {
                    @Override
                    public void onSuccess(BaseBean<List<OverseasInfo>> bean) {
                        if (bean.data != null) {
                            data.addAll(bean.data);
                            adapter.setData(data);
                        }
                    }
                });
    }

    @Override
    public void initData() {
        if (Constant.IS_YUN) {
            fragments = new BaseFragment[]{new HomeFragment_yun(), MineFragment_yun.newInstance("", "")};
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (restored != null) {
                    ft.remove(restored);
                }
                ft.add(R.id.fl_content, fragments[i], "tab" + i);
            }
            ft.commitNow();
            clickTab(0);
        }
    }

    private void clickTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
            tabs[i].setTextColor(i == index ? getResources().getColor(R.color.color_5C9FFD) : Color.GRAY);
        }
        ft.commit();
        fragments[index].clickTab(index);
    }

    /**
     * Same test as ViewPagerAdapter: a birth date other than "1000-01-01" and a gender.
     */
    private boolean isCompleteGenderAndAge() {
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
        String birth = sp.getUserBirthDate();
        return !TextUtils.isEmpty(birth) && !"1000-01-01".equals(birth) && sp.getUserGender() != 0;
    }

    /**
     * Handles the ids the tabs and HomeDataAdapter route here that MainActivityOld does not know,
     * sends the tiles that need gender and age to CompleteMyInfoActivity_yun first, and leaves the
     * other tiles to MainActivityOld.
     */
    @Override
    public void onLimiteClick(View v) {
        String dataFrom = null;
        switch (v.getId()) {
            case R.id.tv_tab_home:
                clickTab(0);
                return;
            case R.id.tv_tab_mine:
                clickTab(1);
                return;
            case R.id.iv_label:
                startActivity(new Intent(mContext, LabelActivity_yun.class));
                return;
            case R.id.fl_mail:
                startActivity(new Intent(mContext, NoticeListActivity_yun.class));
                return;
            case R.id.tv_more:
                startActivity(new Intent(mContext, HealthManagerActivity_yun.class));
                return;
            case R.id.iv_apply_health_manager:
                // The same pending-application check and target as the mine tab's button.
                ((MineFragment_yun) fragments[1]).onClick(v);
                return;
            case R.id.ll_medical_report:
                startActivity(new Intent(mContext, MedicalReportActivity.class));
                return;
            case R.id.ll_more:
                startActivity(new Intent(mContext, NewsMainActivity.class));
                return;
            case R.id.ll_jkgj:
                dataFrom = "HealthToolsActivity_yun";
                break;
            case R.id.ll_assess:
                // The yun home opens the assessment menu; the dashboard the older list.
                dataFrom = Constant.IS_YUN ? "HealthAssessmentActivity_yun" : "AssessListActivity";
                break;
            case R.id.ll_food:
                dataFrom = "FoodIndexActivity";
                break;
            case R.id.ll_sport:
                dataFrom = "SportIndexActivity";
                break;
            case R.id.ll_survey:
                dataFrom = "MonitorMainActivity";
                break;
            case R.id.ll_sjx:
            case R.id.ll_zytz:
                dataFrom = "AssessH5Activity";
                break;
        }
        if (dataFrom != null && !isCompleteGenderAndAge()) {
            Intent intent = new Intent(mContext, CompleteMyInfoActivity_yun.class);
            intent.putExtra("data_from", dataFrom);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_jkgj) {
            startActivity(new Intent(mContext, HealthToolsActivity_yun.class));
        } else if ("HealthAssessmentActivity_yun".equals(dataFrom)) {
            startActivity(new Intent(mContext, HealthAssessmentActivity_yun.class));
        } else {
            super.onLimiteClick(v);
        }
    }
}
