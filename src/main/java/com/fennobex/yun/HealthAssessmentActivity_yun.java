/*
 * Shows a fixed menu of health assessments in a RecyclerView and opens the chosen questionnaire in
 * an H5 page. onCreate builds the views and the adapter first. initData then fills dataList with
 * twenty hard-coded rows of four kinds (top banner, section header, assessment item, footer),
 * drops one gender-specific row and hands the list to the adapter. The adapter tags each item's
 * start button with its row, and onLimiteClick reads that tag to log an analytics event and build
 * the questionnaire URL from the row's reportCode and the user's stored gender, age, code and
 * token. The right title-bar button opens AssessListActivity_yun.
 */
package com.fennobex.yun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.App;
import com.fennobex.utils.LogUtil;
import com.fennobex.widget.WrapContentLinearLayoutManager;
import com.fennobex.yun.domain.HealthAssessmentData_yun;
import com.fennobex.yun.domain.UrlConstants_yun;
import com.xywy.sdk.stats.MobileAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthAssessmentActivity_yun extends RootActivity implements PageRuler {

    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private HealthAssessmentDataAdapter_yun healthAssessmentDataAdapter_yun;

    /**
     * Rows the adapter shows; initData rebuilds this same list object in place, and initView and
     * initData both pass that one object to the adapter.
     */
    public List<HealthAssessmentData_yun> dataList = new ArrayList<HealthAssessmentData_yun>();
    /**
     * Source of user gender, age, code and token; it is created in onCreate, so it exists before
     * initData reads the gender and before any item click builds a URL.
     */
    private CommonDataSharedPrefes commP;
    /**
     * Parameters for the start-button analytics event; one map is reused, and each click
     * overwrites its single questionnaire_name key.
     */
    private Map<String, String> map;

    @Override
    public void initBar() {
        nvSetTitle("健康评估");
        nvShowLeftButton(true);
        nvShowRightButton(true);
        ImageView iv_right = (ImageView) nvGetRightButton();
        iv_right.setImageResource(R.drawable.jkpg_history);
        iv_right.setOnClickListener(getFastClickListener());
    }

    @Override
    public void initData() {
        dataList.clear();
        for(int i = 0; i < 20; i++){
            if(i == 0) {// 顶部
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.type = 0;
                dataList.add(healthAssessmentData);
            }else if(i == 1) {// 中间
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.assessmentTypeName = "健康综合评估";
                healthAssessmentData.type = 1;
                dataList.add(healthAssessmentData);
            }else if(i == 2) {// 健康综合评估
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.assessmentSubTypeName = "健康综合评估";
                healthAssessmentData.isFree = true;
                healthAssessmentData.desc = "了解健康状况，科学管理";
                healthAssessmentData.assessment_time = "预计7~8分钟";
                healthAssessmentData.type = 2;
                // An empty reportCode marks this row; onLimiteClick logs it to analytics as "zh",
                // while the URL still carries the empty code.
                healthAssessmentData.reportCode = "";
                dataList.add(healthAssessmentData);
            }else if(i == 3) {// 中间
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                // The header text says nine; the gender step below removes one of the ten risk
                // rows (4–13) only when gender is 1 or 2, and any other value keeps all ten.
                healthAssessmentData.assessmentTypeName = "风险评估（共9个）";
                healthAssessmentData.type = 1;
                dataList.add(healthAssessmentData);
            }else if(i == 4) {// 高血压
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.assessmentSubTypeName = "高血压";
                healthAssessmentData.isFree = true;
                healthAssessmentData.desc = "适用人群：有患病家族史、高盐膳食、压力山大、超重";
                healthAssessmentData.assessment_time = "预计1~2分钟";
                healthAssessmentData.type = 2;
                healthAssessmentData.reportCode = "hbp";
                dataList.add(healthAssessmentData);
            }else if(i == 5) {// 糖尿病
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.assessmentSubTypeName = "糖尿病";
                healthAssessmentData.isFree = true;
                healthAssessmentData.desc = "适用人群：有患病家族史、超重、缺乏运动、爱吃主食";
                healthAssessmentData.assessment_time = "预计2~3分钟";
                healthAssessmentData.type = 2;
                healthAssessmentData.reportCode = "diab";
                dataList.add(healthAssessmentData);
            }else if(i == 6) {// 冠心病
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.assessmentSubTypeName = "冠心病";
                healthAssessmentData.isFree = true;
                healthAssessmentData.desc = "适用人群：有患病家族史、有三高、缺乏运动、压力山大";
                healthAssessmentData.assessment_time = "预计1~2分钟";
                healthAssessmentData.type = 2;
                healthAssessmentData.reportCode = "chd";
                dataList.add(healthAssessmentData);
            }else if(i == 7) {// 脑卒中
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.assessmentSubTypeName = "脑卒中";
                healthAssessmentData.isFree = true;
                healthAssessmentData.desc = "适用人群：有患病家族史、有三高、缺乏运动、压力山大";
                healthAssessmentData.assessment_time = "预计3~4分";
                healthAssessmentData.type = 2;
                healthAssessmentData.reportCode = "stroke";
                dataList.add(healthAssessmentData);
            }else if(i == 8) {// 肺癌
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.assessmentSubTypeName = "肺癌";
                healthAssessmentData.isFree = true;
                healthAssessmentData.desc = "适用人群：有患病家族史、长期吸烟（含二手烟）";
                healthAssessmentData.assessment_time = "预计2~3分钟";
                healthAssessmentData.type = 2;
                healthAssessmentData.reportCode = "lung";
                dataList.add(healthAssessmentData);
            }else if(i == 9) {// 乳腺癌
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.assessmentSubTypeName = "乳腺癌";
                healthAssessmentData.isFree = true;
                healthAssessmentData.desc = "适用人群：女性，有患病家族史、有乳腺疾病";
                healthAssessmentData.assessment_time = "预计4~5分钟";
                healthAssessmentData.type = 2;
                healthAssessmentData.reportCode = "bc";
                dataList.add(healthAssessmentData);
            }else if(i == 10) {// 前列腺癌
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.assessmentSubTypeName = "前列腺癌";
                healthAssessmentData.isFree = true;
                healthAssessmentData.desc = "适用人群：男性，有患病家族史、有前列腺疾病";
                healthAssessmentData.assessment_time = "预计2~3分钟";
                healthAssessmentData.type = 2;
                healthAssessmentData.reportCode = "pc";
                dataList.add(healthAssessmentData);
            }else if(i == 11) {// 血脂异常
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.assessmentSubTypeName = "血脂异常";
                healthAssessmentData.isFree = true;
                healthAssessmentData.desc = "适用人群：超重、高脂饮食、缺乏运动、长期吸烟饮酒";
                healthAssessmentData.assessment_time = "预计1~2分钟";
                healthAssessmentData.type = 2;
                healthAssessmentData.reportCode = "bf";
                dataList.add(healthAssessmentData);
            }else if(i == 12) {// 肥胖症
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.assessmentSubTypeName = "肥胖症";
                healthAssessmentData.isFree = true;
                healthAssessmentData.desc = "适用人群：超重、高脂饮食、缺乏运动、肚子大";
                healthAssessmentData.assessment_time = "预计1~2分钟";
                healthAssessmentData.type = 2;
                healthAssessmentData.reportCode = "bmi";
                dataList.add(healthAssessmentData);
            }else if(i == 13) {// 代谢综合征
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.assessmentSubTypeName = "代谢综合征";
                healthAssessmentData.isFree = true;
                healthAssessmentData.desc = "适用人群：超重、高血脂、高血压、高血糖 、高脂饮食、缺乏运动";
                healthAssessmentData.assessment_time = "预计1~2分钟";
                healthAssessmentData.type = 2;
                healthAssessmentData.reportCode = "ms";
                dataList.add(healthAssessmentData);
            }else if(i == 14) {// 中间
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.assessmentTypeName = "生活方式评估（共4个）";
                healthAssessmentData.type = 1;
                dataList.add(healthAssessmentData);
            }else if(i == 15) {// 生活方式
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.assessmentSubTypeName = "生活方式";
                healthAssessmentData.isFree = true;
                healthAssessmentData.desc = "适用人群：想了解自己的生活方式是否健康";
                healthAssessmentData.assessment_time = "预计3~4分钟";
                healthAssessmentData.type = 2;
                healthAssessmentData.reportCode = "life";
                dataList.add(healthAssessmentData);
            }else if(i == 16) {// 健康改善指南
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.assessmentSubTypeName = "健康改善指南";
                healthAssessmentData.isFree = true;
                healthAssessmentData.desc = "适用人群：想了解如何改善自己的健康";
                healthAssessmentData.assessment_time = "预计1~2分钟";
                healthAssessmentData.type = 2;
                healthAssessmentData.reportCode = "gszn";
                dataList.add(healthAssessmentData);
            }else if(i == 17) {// 骨质疏松性骨折
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.assessmentSubTypeName = "骨质疏松性骨折";
                healthAssessmentData.isFree = true;
                healthAssessmentData.desc = "适用人群：有骨折史、长期服用激素、长期吸烟饮酒";
                healthAssessmentData.assessment_time = "预计2~3分钟";
                healthAssessmentData.type = 2;
                healthAssessmentData.reportCode = "gzss";
                dataList.add(healthAssessmentData);
            }else if(i == 18) {// 尼古丁成瘾
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.assessmentSubTypeName = "尼古丁成瘾";
                healthAssessmentData.isFree = true;
                healthAssessmentData.desc = "适用人群：长期吸烟，有戒烟意愿";
                healthAssessmentData.assessment_time = "预计1~2分钟";
                healthAssessmentData.type = 2;
                healthAssessmentData.reportCode = "ngd";
                dataList.add(healthAssessmentData);
            }else if(i == 19) {// 底部
                HealthAssessmentData_yun healthAssessmentData = new HealthAssessmentData_yun();
                healthAssessmentData.type = 3;
                dataList.add(healthAssessmentData);
            }
        }
        // At most one row is removed, and nothing has changed the list before this point, so
        // indexes 9 and 10 still hold the loop's rows. Gender 1 drops the "bc" row, leaving 19
        // rows with "pc" shifted to index 9. Gender 2 drops the "pc" row. Any other value keeps
        // all 20.
        int userGender = commP.getUserGender();
        if(userGender == 1){
            dataList.remove(9);
        }else if(userGender == 2){
            dataList.remove(10);
        }
        LogUtil.i("dataList.size()=     " + dataList.size());

        // Hands the rebuilt list to the adapter created in initView; if initView had not run
        // first, the adapter field would still be null here.
        healthAssessmentDataAdapter_yun.setData(dataList);
    }

    @Override
    public void initView() {
        initBar();
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        recyclerView  = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The order of these layouts lines up with the row type values that initData assigns and
        // getItemViewType returns: 0 top, 1 header, 2 item, 3 footer.
        List<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.item_activity_health_assessment_top_yun);
        layouts.add(R.layout.item_activity_health_assessment_middle_yun);
        layouts.add(R.layout.item_activity_health_assessment_yun);
        layouts.add(R.layout.item_activity_health_assessment_bottom_yun);
        healthAssessmentDataAdapter_yun = new HealthAssessmentDataAdapter_yun(this, layouts);
        recyclerView.setAdapter(healthAssessmentDataAdapter_yun);
        // dataList is still empty here; onCreate calls initData right after to fill it.
        healthAssessmentDataAdapter_yun.setData(dataList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title request comes before setContentView, because Android requires window
        // features to be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_health_assessment_yun);
        super.onCreate(savedInstanceState);
        App.setContext(this);
        // Created before initView and initData, because initData reads the user gender from it.
        commP = new CommonDataSharedPrefes(mContext);
        map = new HashMap<>();
        // Order matters: initView creates the adapter that initData fills.
        initView();
        initData();
    }

    @Override
    protected Object getRequestTag() {
        return this;
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobileAgent.onPause2("p_homep_jkpg");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("onresume");
        MobileAgent.onResume2(mContext, "p_homep_jkpg");

    }

    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_right_button:
            {
                // Starts the list screen with no extras and does not finish this one, so Back
                // returns here.
                Intent intent = new Intent(mContext, AssessListActivity_yun.class);
                startActivity(intent);
            }
            break;
            case R.id.btn_assessment:
            {
                // The adapter stores the bound row object as this button's tag, so the row read
                // here is the one whose button was pressed.
                HealthAssessmentData_yun healthAssessmentData = (HealthAssessmentData_yun) v.getTag();
                // The comprehensive row has an empty reportCode and is logged as "zh"; every other
                // row logs its own code, for example "hbp" for the 高血压 row.
                if("".equals(healthAssessmentData.reportCode)){
                    map.put("questionnaire_name", "zh");
                }else {
                    map.put("questionnaire_name", healthAssessmentData.reportCode);
                }
                MobileAgent.onEvent2(mContext, "b_homep_jkpg_ljcp", map);

                Intent intent = new Intent(mContext, HealthAssessH5Activity_yun.class);
                // Appends query parameters to the base URL. For gender 2, age 30 and the 高血压 row,
                // the tail reads
                // "&sex=2&addFlag=0&age=30&userCode=...&token=...&typeCode=0&reportCode=hbp". For
                // the comprehensive row, reportCode stays empty.
                intent.putExtra("url", UrlConstants_yun.URL_H5_RISKQUESTION2
                        + "&sex=" + commP.getUserGender()
                        + "&addFlag=0&age=" + commP.getUserAge()
                        + "&userCode=" + commP.getUserCode()
                        + "&token=" + commP.getUserToken()
                        + "&typeCode=0&reportCode=" + healthAssessmentData.reportCode);
                intent.putExtra("reportCode", healthAssessmentData.reportCode);
                mContext.startActivity(intent);
            }
            break;
        }
    }
}
