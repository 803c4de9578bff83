/*
 * Fetches the user's exercise prescription from the server, stores it, and opens the next ECG
 * screen. initEcgParam posts the stored user code and token, and the Volley callback parses the
 * reply into SportyTodayResponse. A successful reply with data goes through configXinDian, which
 * writes fixed notice and timing values plus the server's numbers through
 * HuierPrescriptionManager. Only after that does the callback choose an activity from the bound
 * ECG device and the integer argument; failures end in a toast.
 */
package com.fennobex.comm.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.comm.blutooth.DeviceManager;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.sportecg.HuierPrescriptionManager;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.main.quietECG.EcgQuietActivity;
import com.fennobex.main.sportsManagement.todayTask.sportsMonitor.DeviceManageActivity;
import com.fennobex.main.sportsManagement.todayTask.sportsMonitor.EcgSportActivity;
import com.fennobex.model.main.sportsManagement.todayTask.todayTaskHome.SportyTodayResponse;

import java.util.LinkedHashMap;
import java.util.Map;

public class XinDianUtils {
    /**
     * 可以理解为配置
     *
     * @param data
     */
    public static void configXinDian(Context context, SportyTodayResponse.Data data) {
        // Stores the sport prescription from the server data along with fixed notice intervals.
        // Each Integer.valueOf throws NumberFormatException on a null or non-numeric string. All
        // server values are parsed before any of them is saved, so a failure saves none of them.
        App.setContext(context);
        //超时提醒
        int consNoEcgTime = 1;/*根据具体时间算*/
        // These intervals, and the sport type, minimum sport minutes and pre-exercise ECG minutes
        // below, are constants, not read from data.
        int consNoMeasureTime = 5;/*根据具体时间算*/
        HuierPrescriptionManager.saveEcgNoticeSpaceMinutes(consNoEcgTime);
        HuierPrescriptionManager.saveMeasureNoticeSpaceMinutes(consNoMeasureTime);

        //处方:
        int sportType = 1;//运动种类
        // Each getter's value goes into savePrescription under the local it is assigned to
        // (getHeatSportTime becomes spentcal), and savePrescription receives them positionally in
        // the order shown.
        int spentcal = Integer.valueOf(data.getHeatSportTime());
        int hr1 = Integer.valueOf(data.getArrangeSportTime());
        int hr2 = Integer.valueOf(data.getGoalSportTime());
        int timeSpace = Integer.valueOf(data.getSportTime());/*根据具体时间算*/
        int mSpm = Integer.valueOf(data.getGoalWalkMax());
        int mSpmMin = Integer.valueOf(data.getGoalWalkMin());
        int mHr = Integer.valueOf(data.getGoalHeartRateMax());
        int mHrMin = Integer.valueOf(data.getGoalHeartRateMin());
        HuierPrescriptionManager.savePrescription(sportType, spentcal, hr1, hr2, timeSpace);

        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(context);

        //最小运动分钟要求：:
        int reqSportMinutes = 10;
        HuierPrescriptionManager.saveReqMinSportMinutes(reqSportMinutes);

        //运动前心电时间:
        int beforeTime = 3;/*根据具体时间算*/
        HuierPrescriptionManager.saveBeforeSportQuiertEcgMinutes(beforeTime);

        //目标步频:
        // For both step frequency and heart rate, the maximum is passed first and the minimum
        // second.
        HuierPrescriptionManager.saveTargetStepFreq(mSpm, mSpmMin);

        //目标心率:
        HuierPrescriptionManager.saveTargetHeartRate(mHr, mHrMin);

        //最高心率：使用公式：207-0.7*age
        double age = HuierPrescriptionManager.getAge();
        // The cast truncates toward zero: age 40 gives 207 - 28 = 179, and age 45 gives 175.5,
        // stored as 175.
        int maxHr = (int) (207 - 0.7 * age);
        HuierPrescriptionManager.saveMaxHr(maxHr);
    }


    /**
     * 校验心电和手环
     */
    public static void initEcgParam(Context context,Integer integer) {
        // LinkedHashMap keeps the parameters in insertion order.
        Map<String, Object> parameter = new LinkedHashMap<>();
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(context);
        String userCode = sp.getUserCode();
        String token = sp.getUserToken();

        parameter.put("userCode", userCode);

        Map<String, String> params = APIUtils.getParams(context, "hrms.userSport.evalList", parameter);
        // The token comes from preferences, and logout and reLogin set it to an empty string.
        VolleyRequest.postStringRegister(context, UrlConstants.URL_MAIN, token, "连接成功，正在准备运动数据", context, params, new VolleyInterface(context) {
            @Override
            public void onError(VolleyError error) {
                Logg.e("请求错误");
            }

            @Override
            public void onSuccess(String result) {
                Logg.i(result);
                SportyTodayResponse response = null;
                try {
                    // A reply that fails to parse is logged and toasted here. response then stays
                    // null, so the final else below shows a second, system-error toast.
                    response = JSON.parseObject(result, SportyTodayResponse.class);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(context, context.getString(R.string.unknown_error));
                }

                if (response != null && response.isSuccess()) {
                    SportyTodayResponse.Data data = response.getData();
                    if (data != null) {
                        Logg.e("接收到的数据》》" + data.toString());
                        //把返回的心率参数存进去
                        try {
                            configXinDian(context, response.getData());
                        } catch (NumberFormatException e) {
                            Logg.e(e.toString());
                            ToastUtils.showToast(context, context.getString(R.string.unknown_error));
                            return;
                        }
                        //如果没有绑定心电设备，跳转到设备绑定页
                        DeviceManager deviceManager = new DeviceManager();
                        // The prescription is saved before the device check, so it is stored even
                        // when the user is sent to bind a device first. A malformed field ends
                        // the flow with an error toast before any navigation happens.
                        String band = deviceManager.readBluetoothDevice("ecg");

                        // With no stored ECG device, the user goes to device binding whatever the
                        // integer argument is.
                        if (TextUtils.isEmpty(band)) {
                            Intent intent = new Intent(context, DeviceManageActivity.class);
                            context.startActivity(intent);

                        } else {
                            // Integer 1, or a minimum target heart rate of exactly "0", opens the
                            // quiet ECG screen. Integer 2 with any other minimum opens the sport
                            // ECG screen. The two conditions cannot both hold, so at most one
                            // activity starts, and any other value starts none. A null integer
                            // throws when unboxed.
                            if (integer.intValue() == 1 || "0".equals(data.getGoalHeartRateMin())) {
                                Intent intent = new Intent(context, EcgQuietActivity.class);
                                context.startActivity(intent);
                            }
                            if (integer.intValue() == 2 && !"0".equals(data.getGoalHeartRateMin())) {
                                Intent intent = new Intent(context, EcgSportActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    } else {
                        // A successful reply without data is treated as an error.
                        Logg.e("参数错误");
                        ToastUtils.showToast(context, context.getString(R.string.unknown_error));
                    }
                } else if (response != null && "300101".equals(response.getCode())) {
                    ToastUtils.showToast(context, response.getMessage());
                } else {
                    ToastUtils.showToast(context, R.string.error_system);
                }
            }
        });
    }

}
