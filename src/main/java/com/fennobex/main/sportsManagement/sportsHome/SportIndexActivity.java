/*
 * Routes the sports tiles to their activities through onLimiteClick, the callback of the
 * fast-click listener that RootActivity provides. The diary tile first fetches the user's height
 * and weight and stores them in the static UserData fields that the diary adapter reads. It opens
 * the diary detail screen only when a positive weight is on record. sendRequest and
 * getEcgInitParam post to the main API with parameters built by APIUtils.getParams, and they react
 * to error codes with logout, re-login or toasts. Each time the screen resumes, it checks an
 * AppCrash preference flag and offers to continue an interrupted sport session.
 */
package com.fennobex.main.sportsManagement.sportsHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.main.sportsManagement.performanceEvaluation.SportJXPJActivity;
import com.fennobex.main.sportsManagement.sportsDiary.SportsDiaryActivity;
import com.fennobex.main.sportsManagement.sportsDiary.SportsDiaryDetailActivity;
import com.fennobex.main.sportsManagement.todayTask.sportsMonitor.DeviceConnectActivity;
import com.fennobex.main.sportsManagement.todayTask.sportsMonitor.SportTimeSetActivity;
import com.fennobex.main.sportsManagement.todayTask.todayTaskHome.SportTodayActivity;
import com.fennobex.main.sportsManagement.weekPrescriptions.SportZYDCFActivity;
import com.fennobex.main.sportsManagement.weekPrescriptions.WeekPrescriptionActivity;
import com.fennobex.model.main.sportsManagement.sportsDiary.BMIResponse;
import com.fennobex.model.main.sportsManagement.sportsDiary.UserData;
import com.fennobex.model.main.sportsManagement.sportsHome.EcgSportInitParamResponse;
import com.fennobex.model.main.sportsManagement.weekPrescriptions.WeekPrescriptionResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry screen for sports management, with its tiles. The diary tile first checks that a weight
 * is on record.
 */
public class SportIndexActivity extends RootActivity implements PageRuler {

    /**
     * Tile containers that all share the fast-click listener and are told apart by view id in
     * onLimiteClick.
     */
    private ConstraintLayout btnJxpj;
    private ConstraintLayout btnJrrw;
    private ConstraintLayout btnZydcf;
    private ConstraintLayout btnDiary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sport_index);
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    @Override
    public void initData() {
    }

    @Override
    public void flushPage() {
    }

    @Override
    public void initBar() {
        this.nvSetTitle("运动管理");
    }

    @Override
    public void saveData() {
    }

    @Override
    public void initView() {
        // Sets the title bar text before the tiles are wired.
        this.initBar();

        // When IS_YUN is set, the prescription explanation text is replaced and the today-task
        // tile below is hidden.
        if (Constant.IS_YUN) {
            TextView textView = findViewById(R.id.tv_1);
            textView.setText("《运动处方》是根据您的运动问卷生成的个性化运动处方，为您私人定制的运动锻炼内容和指导原则。");
        }

        this.btnJxpj = findViewById(R.id.jxpj);
        this.btnJxpj.setOnClickListener(this.getFastClickListener());

        this.btnJrrw = findViewById(R.id.jrrw);
        this.btnJrrw.setOnClickListener(this.getFastClickListener());
        this.btnJrrw.setVisibility(Constant.IS_YUN?View.GONE:View.VISIBLE);

        this.btnZydcf = findViewById(R.id.zydcf);
        this.btnZydcf.setOnClickListener(this.getFastClickListener());

        this.btnDiary = findViewById(R.id.diary);
        this.btnDiary.setOnClickListener(this.getFastClickListener());
        // These two views have no fields but still route through the same listener by id.
        findViewById(R.id.sport_zydcf).setOnClickListener(this.getFastClickListener());
        findViewById(R.id.sport_time_set).setOnClickListener(this.getFastClickListener());
    }

    @Override
    public void onLimiteClick(View view) {
        // Ids that are not listed fall through and do nothing.
        switch (view.getId()) {
            case R.id.diary:
                // The diary tile does not open a screen directly; it waits for the BMI response
                // below.
                this.sendRequestGetBMI();
                break;
            case R.id.jxpj:
                this.startActivity(new Intent(this.mContext, SportJXPJActivity.class));
                break;
            case R.id.jrrw:
                this.startActivity(new Intent(this.mContext, SportTodayActivity.class));
                break;
            case R.id.zydcf:
                this.startActivity(new Intent(this.mContext, WeekPrescriptionActivity.class));
                break;
            case R.id.sport_zydcf:
                this.startActivity(new Intent(this.mContext, SportZYDCFActivity.class));
                break;
            case R.id.sport_time_set:
                this.startActivity(new Intent(this.mContext, SportTimeSetActivity.class));
                break;
        }
    }

    private void sendRequestGetBMI() {

        // Reads the user code and token from shared preferences. The token goes with the request
        // and the code goes in the body.
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        String userCode = commonDataSharedPrefes.getUserCode();
        String userToken = commonDataSharedPrefes.getUserToken();

        HashMap<String, String> map = new HashMap<>();
        map.put("userCode", userCode);
        // Unlike the other calls here, this posts the bare userCode map to URL_USER_BMI without
        // APIUtils.getParams.
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_USER_BMI, userToken, this, map, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess222: " + result);

                BMIResponse bmiResponse = JSON.parseObject(result, BMIResponse.class);
                if (bmiResponse.isSuccess()) {
                    double height = bmiResponse.getData().getHeight();
                    double weight = bmiResponse.getData().getWeight();
                    // The values are stored before the weight check, so a zero weight is also
                    // recorded, and the diary adapter then skips recalculating energy on edit.
                    UserData.userheight = height;
                    UserData.userweight = weight;
                    // Example: a weight of 65.0 opens SportsDiaryDetailActivity, while 0 or a
                    // negative value shows the missing-weight toast instead.
                    if (weight > 0) {

                        startActivity(new Intent(mContext, SportsDiaryDetailActivity.class));
                    } else {
                        ToastUtils.showToast(mContext, "您尚未录入体重信息，请您先填写问卷");
                    }
                } else {
                    // Code 000004 logs the user out, and other failure codes show the generic
                    // system-error message.
                    if ("000004".equals(bmiResponse.getCode())) {
                        UserUtils.logout(mContext);
                    } else {
                        ToastUtils.showToast(mContext, getString(R.string.error_system));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });

    }

    /**
     * 请求运动处方列表，有处方时进入运动日记
     */

    public void sendRequest() {

        // The same credential lookup as sendRequestGetBMI, with the activity itself as the
        // context.
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(this);
        String userCode = commonDataSharedPrefes.getUserCode();
        String userToken = commonDataSharedPrefes.getUserToken();

        Map<String, Object> map = new HashMap<>();
        map.put("userCode", userCode);
        // Only the first page of up to 15 prescriptions is requested, since the result is only
        // checked for whether any exist.
        map.put("pageNo", 1);
        map.put("pageSize", 15);

        Map<String, String> params = APIUtils.getParams(this, "hrms.userSport.list", map);

        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_MAIN, userToken, this, params, new VolleyInterface(mContext) {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onSuccess(String result) {

                WeekPrescriptionResponse weekPrescriptionResponse = JSON.parseObject(result, WeekPrescriptionResponse.class);
                if (weekPrescriptionResponse.isSuccess()) {
                    List<WeekPrescriptionResponse.Data.DataBean> dataBeans = weekPrescriptionResponse.getData().getData();

                    // A null or empty list counts as no prescription, so the toast shows instead
                    // of the diary opening.
                    if (dataBeans != null && dataBeans.size() > 0) {
                        startActivity(new Intent(mContext, SportsDiaryActivity.class));
                    } else {
                        ToastUtils.showToast(mContext, "您还没有运动处方，请您先填写问卷");
                    }
                } else {
                    if ("000004".equals(weekPrescriptionResponse.getCode())) {
                        UserUtils.logout(mContext);
                    } else {
                        ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                    }
                }
            }
        });
    }

    /**
     * 请求心电处方参数
     */
    public EcgSportInitParamResponse.Data getEcgInitParam() {
        // Passes null as the business parameter map, so only what APIUtils.getParams builds from
        // the method name goes out.
        Map<String, String> params = APIUtils.getParams( mContext,"well.app.userSport.prescription.ecgParam", null);
        // This overload takes no user token, unlike the other requests in this class.
        VolleyRequest.postString(mContext, UrlConstants.URL_MAIN, this, params,
                new VolleyInterface(mContext) {

                    @Override
                    public void onSuccess(String result) {
                        Logg.i(result);
                        EcgSportInitParamResponse res = null;
                        try {
                            // A parse failure logs the error, shows a data-format toast and
                            // returns before res is used.
                            res = JSON.parseObject(result, EcgSportInitParamResponse.class);
                        } catch (Exception e) {
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
                            return;
                        }
                        // Only failures are handled: 000004 forces re-login, 300101 shows the
                        // server's own message, and any other code shows the system-error toast.
                        if (!res.isSuccess()) {
                            if ("000004".equals(res.getCode())) {
                                UserUtils.reLogin(mContext);
                            } else if ("300101".equals(res.getCode())) {
                                ToastUtils.showToast(mContext, res.getMessage());
                            } else {
                                ToastUtils.showToast(mContext, R.string.error_system);
                            }
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        ToastUtils.showToast(mContext, R.string.error_system);
                    }
                });
        // The request completes asynchronously, so the method returns null at once, and the
        // response only drives the feedback above.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 判断是否有未完成的运动
        final SharedPreferences sp = this.getApplicationContext().getSharedPreferences("AppCrash", Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }
        // This defaults to false when the crash key was never written, so the dialog appears only
        // after the flag is set true.
        boolean isRestore = sp.getBoolean("crash", false);
        if (isRestore == true) {

            // The dialog is not cancelable, so the user must pick continue or cancel before using
            // the screen.
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle("提示！");
            dialog.setMessage("检测到您上次运动未完成，是否继续上次未完成的运动？");
            dialog.setCancelable(false);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancel hands the unfinished session to
                            // APIUtils.setSportFinishedState.
                            APIUtils.setSportFinishedState(mContext);
                        }
                    });
            dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // continueLastSport is saved with apply before the device connection
                            // screen starts. Both IS_WANKANG branches open DeviceConnectActivity.
                            sp.edit().putBoolean("continueLastSport", true).apply();
                            if(Constant.IS_WANKANG) {
                                startActivity(new Intent(SportIndexActivity.this, DeviceConnectActivity.class));
                            } else{
                                startActivity(new Intent(SportIndexActivity.this, DeviceConnectActivity.class));
                            }
                        }
                    });
            dialog.show();
        }
    }
}
