/*
 * Health monitoring home screen. It shows the newest blood pressure, blood sugar, body fat and
 * weight readings on cards and opens a detail screen when a card is tapped. onCreate sets the
 * layout, then initView binds the cards and labels, and then initData sends one getNewestData
 * request for the user stored in preferences. The response handler fills a card only when its
 * section is present, so a card with no data keeps its layout text. When Constant.IS_YUN is true,
 * the body-fat card is hidden. The heart-rate card starts a flow through XinDianUtils instead of
 * opening a curve screen.
 */
package com.fennobex.main.monitoringData.monitoringDataHome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.appcommon.Constant;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.NumberFormatUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.utils.XinDianUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.main.monitoringData.monitoringDataDetail.bloodPressure.CurveBloodPressActivity;
import com.fennobex.main.monitoringData.monitoringDataDetail.bloodSugar.CurveBloodSugarActivity;
import com.fennobex.main.monitoringData.monitoringDataDetail.fat.CurveFatActivity;
import com.fennobex.main.monitoringData.monitoringDataDetail.weight.CurveWeightActivity;
import com.fennobex.model.main.monitoringData.monitoringDataHome.MonitorMainDataResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 主页面:健康监测
 */
public class MonitorMainActivity extends RootActivity implements PageRuler {

    /**
     * The five tappable cards. Each gets the same click listener, and onLimiteClick tells them
     * apart by view id.
     */
    private ConstraintLayout rlWeight, rlBs, rlBp, rlHeart, rlBf;

    private TextView bpEntryTime, bpHeart, bpLp, bpHp;
    private TextView bsEntryTime, bsBSug;
    private TextView bmiEntryTime, bmiWeight;
    private TextView hrEntryTime, hrHRate;
    private TextView bfEntryTime,bfBone,bfFat,bfMuscle;

    @Override
    public void initBar() {
        nvSetTitle("健康监测");
    }

    @Override
    public void initData() {
        sendRequest();
    }

    @Override
    public void initView() {
        // The title bar is set up here, at the start of initView, rather than from onCreate.
        initBar();
        rlWeight = (ConstraintLayout) findViewById(R.id.monitor_main_bmi);
        rlWeight.setOnClickListener(getFastClickListener());
        rlBs = (ConstraintLayout) findViewById(R.id.monitor_main_bs);
        rlBs.setOnClickListener(getFastClickListener());
        rlBp = (ConstraintLayout) findViewById(R.id.monitor_main_bp);
        rlBp.setOnClickListener(getFastClickListener());
        rlHeart = (ConstraintLayout) findViewById(R.id.monitor_main_hr);
        rlHeart.setOnClickListener(getFastClickListener());
        rlBf = (ConstraintLayout) findViewById(R.id.monitor_main_bf);
        rlBf.setOnClickListener(getFastClickListener());
        // GONE removes the body-fat card's space from the layout as well as hiding it. It is still
        // bound and filled below, so only its visibility depends on the flag.
        rlBf.setVisibility(Constant.IS_YUN ? View.GONE : View.VISIBLE);


        bpEntryTime = (TextView) findViewById(R.id.monitor_main_bp_entryTime);
        bpHeart = (TextView) findViewById(R.id.monitor_main_bp_heart);
        bpHp = (TextView) findViewById(R.id.monitor_main_bp_hp);
        bpLp = (TextView) findViewById(R.id.monitor_main_bp_lp);

        bsEntryTime = (TextView) findViewById(R.id.monitor_main_bs_entryTime);
        bsBSug = (TextView) findViewById(R.id.monitor_main_bs_bSug);

        bmiEntryTime = (TextView) findViewById(R.id.monitor_main_bmi_entryTime);
        bmiWeight = (TextView) findViewById(R.id.monitor_main_bmi_weight);

        hrEntryTime = (TextView) findViewById(R.id.monitor_main_hr_entryTime);
        hrHRate = (TextView) findViewById(R.id.monitor_main_hr_hRate);

        bfEntryTime = (TextView) findViewById(R.id.monitor_main_bf_entryTime);
        bfBone = (TextView) findViewById(R.id.monitor_main_bf_bone);
        bfFat = (TextView) findViewById(R.id.monitor_main_bf_fat);
        bfMuscle = (TextView) findViewById(R.id.monitor_main_bf_muscle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set after the window feature request and before initView, which looks up every card and
        // label in this layout.
        setContentView(R.layout.activity_monitor_main);
        super.onCreate(savedInstanceState);
        initView();
        // Runs after initView because the response handler writes into the labels that initView
        // binds.
        initData();
    }

    @Override
    public void saveData() {

    }

    @Override
    public void flushPage() {

    }

    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.monitor_main_bmi:
                startActivity(new Intent(MonitorMainActivity.this, CurveWeightActivity.class));
                break;
            case R.id.monitor_main_bs:
                startActivity(new Intent(MonitorMainActivity.this, CurveBloodSugarActivity.class));
                break;
            case R.id.monitor_main_bp:
                startActivity(new Intent(MonitorMainActivity.this, CurveBloodPressActivity.class));
                break;
            case R.id.monitor_main_bf:
                startActivity(new Intent(MonitorMainActivity.this, CurveFatActivity.class));
                break;
            case R.id.monitor_main_hr:
                // The heart-rate card hands off to XinDianUtils with this activity as context
                // instead of starting a detail activity.
                XinDianUtils.initEcgParam(MonitorMainActivity.this, 1);
                break;
        }
    }


    public void sendRequest() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        // 当前用户
        CommonDataSharedPrefes spf = new CommonDataSharedPrefes(mContext);
        String userCode = spf.getUserCode();
        String token = spf.getUserToken();

        // userCode is the only business field; the token travels separately as an argument of
        // postStringRegister.
        map.put("userCode", userCode);

        Map<String, String> params = APIUtils.getParams(mContext, "hrms.healthMon.getNewestData", map);

        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, token, this, params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                Logg.i(result);
                // Declared outside the try so the code after it can use the parsed value. Any
                // parse exception ends the callback after a format-error toast.
                MonitorMainDataResponse response = null;
                try {
                    // 解析结果
                    response = JSON.parseObject(result, MonitorMainDataResponse.class);
                } catch (Exception e) {
                    // 数据结构不对
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
                    return;
                }
                // A section the answer lacks (no reading of that kind yet) keeps its card as it is.
                if (response.isSuccess()) {
                    if (response.getData().getBloodPre() != null) {
                    bpEntryTime.setText(response.getData().getBloodPre().getEntryTime());
                    // Prefixing an empty string makes setText receive a String. An int passed
                    // directly would be looked up as a string resource id instead of being shown.
                    bpHeart.setText(""+response.getData().getBloodPre().getHRate());
                    // The diastolic value fills the low-pressure label and the systolic value
                    // fills the high-pressure label.
                    bpLp.setText(""+response.getData().getBloodPre().getDbp());
                    bpHp.setText(""+response.getData().getBloodPre().getSbp());
                    }
                    if (response.getData().getBloodSug() != null) {
                    bsEntryTime.setText(response.getData().getBloodSug().getEntryTime());
                    bsBSug.setText(NumberFormatUtils.numDecimal(response.getData().getBloodSug().getBSug(),1));
                    }
                    if (response.getData().getBodyFat() != null) {
                    bfEntryTime.setText(response.getData().getBodyFat().getEntryTime());
                    // Body-fat values are shown in their raw string form, while blood sugar and
                    // weight go through NumberFormatUtils.numDecimal.
                    bfBone.setText(""+response.getData().getBodyFat().getBones());
                    bfFat.setText(""+response.getData().getBodyFat().getFatRate());
                    bfMuscle.setText(""+response.getData().getBodyFat().getMuscle());
                    }
                    if (response.getData().getBmi() != null) {
                    bmiEntryTime.setText(response.getData().getBmi().getEntryTime());
                    bmiWeight.setText(NumberFormatUtils.numDecimal(response.getData().getBmi().getWeight(),1));
                    }
                } else {
                    // A failed answer with the expired-token code logs the user out. Any other
                    // code shows a generic error and leaves every card unchanged.
                    if ("000004".equals(response.getCode())) {
                        // token已经过期
                        UserUtils.logout(mContext);
                    } else {
                        ToastUtils.showToast(mContext, R.string.error_system);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }
}
