/*
 * Offers a choice of body fat scale and starts the measuring flow with a "type" string.
 * DeviceControlFatActivity receives it either directly or through DeviceScanActivity. Four entries
 * route through onLimiteClick. Three of them first call sendRequestGetBMI, which posts the user
 * code with the stored token and caches height and weight in UserData and
 * HuierPrescriptionManager. They move on only when a positive height comes back, while the wenkang
 * entry opens the control screen at once; every move onward closes this screen.
 */
package com.fennobex.main.bfMeasure;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.sportecg.HuierPrescriptionManager;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.utils.router.Router;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.main.sportsManagement.sportsDiary.BMIResponse;
import com.fennobex.model.main.sportsManagement.sportsDiary.UserData;

import java.util.HashMap;
import java.util.Map;

public class DeviceTypeSelectActivity extends RootActivity {


    /**
     * 沃莱
     */
    private RelativeLayout mWoLaiBtn;
    private RelativeLayout mWkWeight;
    /**
     * 天晟
     */
    private RelativeLayout tianShengBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_type_select);

        super.onCreate(savedInstanceState);

        nvSetTitle("设备选择");
        mWoLaiBtn = (RelativeLayout) findViewById(R.id.woLaiBtn);
        tianShengBtn = (RelativeLayout) findViewById(R.id.tianShengBtn);
        TextView tvBodyFatScale = (TextView) findViewById(R.id.tv_body_fat_scale);
        tvBodyFatScale.setText("示例品牌"+ getResources().getString(R.string.body_fat_scale));
        mWkWeight = (RelativeLayout) findViewById(R.id.wkWeight);

        // All the entries share listeners from getFastClickListener, which deliver clicks to
        // onLimiteClick.
        mWoLaiBtn.setOnClickListener(getFastClickListener());
        mWkWeight.setOnClickListener(getFastClickListener());
        tianShengBtn.setOnClickListener(getFastClickListener());
        tvBodyFatScale.setOnClickListener(getFastClickListener());
    }

    @Override
    public void onLimiteClick(View view) {
        // The superclass handler runs first; then the view id picks the brand string and the
        // screen to open.
        super.onLimiteClick(view);
        switch (view.getId()) {
            case R.id.woLaiBtn:
                sendRequestGetBMI("wolai", DeviceControlFatActivity.class);
                break;
            case R.id.tianShengBtn:
                sendRequestGetBMI("tiansheng", DeviceControlFatActivity.class);
                break;
            // The brand's own scan lists its scales; the control screen then scans like "wolai".
            case R.id.tv_body_fat_scale:
                sendRequestGetBMI("wolai", DeviceScanActivity.class);
                break;
            case R.id.wkWeight:
                // wenkang skips the height lookup, so it opens even when no height is on record.
                Router.newIntent(this)
                        .to(DeviceControlFatActivity.class)
                        .putString("type", "wenkang")
                        .launch();
                // Closing here means going back skips the brand choice.
                finish();
                break;
        }
    }







    /**
     * Fetches the user's height and weight, then opens the given screen with the given type only
     * if a positive height is on record.
     */
    private void sendRequestGetBMI(final String type, final Class<?> to) {

        // Preferences supply the user code, sent as the only form parameter, and the token, passed
        // separately to postStringRegister.
        final CommonDataSharedPrefes preferences = new CommonDataSharedPrefes(mContext);
        final String userCode = preferences.getUserCode();
        final String userToken = preferences.getUserToken();

        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_USER_BMI, userToken, this, params, new VolleyInterface(mContext) {


            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess222: " + result);
                // fastjson maps the response body onto BMIResponse, and isSuccess and getCode then
                // choose the branch.
                final BMIResponse bmiResponse = JSON.parseObject(result, BMIResponse.class);
                if(bmiResponse.isSuccess()){
                    //更新数据
                    double height = bmiResponse.getData().getHeight();
                    double weight = bmiResponse.getData().getWeight();
                    // Kept in static UserData fields for other screens to read. The values also go
                    // to HuierPrescriptionManager as floats, with age and name from preferences.
                    UserData.userheight = height;
                    UserData.userweight = weight;
                    HuierPrescriptionManager.saveUserInfo(preferences.getUserAge(), preferences.getUserName(), (float)height, (float)weight);
                    // A height of 0, for example never entered, shows a toast and stays on this
                    // screen. A height of 170.0 opens the target screen with the type and
                    // finishes.
                    if (UserData.userheight >0) {
                        Router.newIntent(DeviceTypeSelectActivity.this)
                                .to(to)
                                .putString("type", type)
                                .launch();
                        DeviceTypeSelectActivity.this.finish();
                    }else {
                        ToastUtils.showToast(DeviceTypeSelectActivity.this.mContext,"您尚未录入身高信息，无法进行体脂监测");
                    }


                }else {
                    // Code 000004 logs the user out; every other failure code shows the generic
                    // system error string.
                    if("000004".equals(bmiResponse.getCode())){//需要登录
                        UserUtils.logout(DeviceTypeSelectActivity.this.mContext);

                    }else {
                        ToastUtils.showToast(DeviceTypeSelectActivity.this.mContext, DeviceTypeSelectActivity.this.getResources().getString(R.string.error_system));
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {

            }
        });

    }

}
