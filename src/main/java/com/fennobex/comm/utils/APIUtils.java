/*
 * Builds signed request parameters for the app's API calls and sends two kinds of uploads: error
 * reports and sport data. getParams and getParamsNew stamp each request with the current time and
 * the method name, serialize the business parameters to JSON, and add an MD5 "sign" hex digest.
 * getParams signs through getReSign, which also mixes in the device id and the shared version
 * string. sendJsonRequest uses getParams, and on a successful reply it deletes the uploaded sport
 * rows and updates the "AppCrash" preference flags.
 */
package com.fennobex.comm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.db.SportRecordDb;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.comm.sportecg.SportDIspInfo;
import com.fennobex.model.main.sportsManagement.todayTask.sportsMonitor.SportReportResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * APIUtils 签名
 */
public class APIUtils {
    // 系统统一版本
    public static String ver = "1.0";

    /**
     * Values are appended raw without quotes, so each value must already be valid JSON text; for
     * example {a:"1", b:"\"x\""} gives {"a":1,"b":"x"}. The index counter puts a comma after every
     * entry but the last.
     */
    public static String getBizParamByMap(Map<String, String> params) {
        StringBuilder res = new StringBuilder();
        res.append("{");
        int index = 1;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            res.append("\"" + entry.getKey() + "\":");
            res.append(entry.getValue());
            if (index < params.size()) {
                res.append(",");
            }
            ++index;
        }
        return res.append("}").toString();
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the bytes, or null if the digest throws.
     */
    public static String getMD5(byte[] data) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String result = null;
        try {
            //返回实现指定摘要算法的 MessageDigest 对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] datas = md.digest();
            char str[] = new char[2 * 16];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = datas[i];
                // The byte is sign-extended to int, so the 0xf mask keeps only its high nibble;
                // byte 0xA3 (-93) gives 'a' here and '3' on the next line.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            result = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取请求参数
     *
     * @param context   上下文
     * @param method    方法名
     * @param bizParams 参数
     * @return
     */
    public static Map<String, String> getParams(Context context, String method, Map<String, ?> bizParams) {
        // LinkedHashMap keeps the insertion order timestamp, method, bizParam, sign.
        Map<String, String> params = new LinkedHashMap<>();
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(context);
        String ret = commonDataSharedPrefes.getUserKey();
        // The timestamp is computed once so the value sent and the value signed match.
        String timestamp = DateUtils.convertDate2String(new Date(), "yyyy-MM-dd HH:mm:ss");
        params.put("timestamp", timestamp);
        params.put("method", method);
        String bizParam;
        if (bizParams == null) {
            bizParam = "{}";
        } else {
            bizParam = JSON.toJSONString(bizParams);
        }
        Log.i("tag", "bizParam" + bizParam);
        String sign = "";
        try {
            // The URL-encoded JSON is both sent and signed. If encoding throws, bizParam may be
            // missing and the sign stays the empty string.
            params.put("bizParam", URLEncoder.encode(bizParam, "utf-8"));
            sign = getReSign(context, method, URLEncoder.encode(bizParam, "utf-8"), timestamp);
            Log.i("tag", "getParams: " + sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("sign", sign);
        return params;
    }

    public static Map<String, Object> getParamsNew(Context context, String method, Map<String, Object> bizParams) {
        // The order matters here because getSignStrNew signs the entries in insertion order.
        Map<String, Object> params = new LinkedHashMap<>();
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(context);
        String ret = commonDataSharedPrefes.getUserKey();
        params.put("timestamp", DateUtils.convertDate2String(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("method", method);
        String bizParam;
        if (bizParams == null) {
            bizParam = "{}";
        } else {
            bizParam = JSON.toJSONString(bizParams);
        }
        String sign = "";
        try {
            // The JSON string is put in first only so the sign covers it. The next line swaps in
            // the original map object, and the key keeps its position.
            params.put("bizParam", bizParam);
            sign = getMD5(getSignStrNew(params).getBytes("utf-8"));
            params.put("bizParam", bizParams);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sign is added last, so it is not part of the signed string.
        params.put("sign", sign);
        return params;
    }

    /**
     * Signs with a fresh timestamp that is not returned to the caller.
     */
    public static String getReSign(Context context, String method, String bizParams) throws UnsupportedEncodingException {
        return getReSign(context, method, bizParams, DateUtils.convertDate2String(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    private static String getReSign(Context context, String method, String bizParams, String timestamp) throws UnsupportedEncodingException {
        // The result looks like appKey=<android id>&ver=1.0&timestamp=...&method=...&bizParam=...,
        // and its MD5 becomes the sign.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("appKey=");
        stringBuffer.append(DeviceUtils.getAndroidId(context));                                      //客户端请求ID，Android唯一值
        stringBuffer.append("&");
        stringBuffer.append("ver=");
        stringBuffer.append(ver);
        stringBuffer.append("&");
        stringBuffer.append("timestamp=");
        stringBuffer.append(timestamp);
        stringBuffer.append("&");
        stringBuffer.append("method=");
        stringBuffer.append(method);
        stringBuffer.append("&");
        stringBuffer.append("bizParam=");
        stringBuffer.append(bizParams);
        Log.i("tag", "getReSign: " + stringBuffer + "\n" + getMD5("123456".getBytes("utf-8")));
        // getBytes() here uses the platform default charset.
        return APIUtils.getMD5(stringBuffer.toString().getBytes());
    }

    /**
     * Joins entries as key=value with "&" and strips the trailing "&", so {a=1, b=2} gives
     * "a=1&b=2". An empty map makes substring(0, -1) throw.
     */
    public static String getSignStr(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        String res = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);

        return res;
    }

    public static String getSignStrNew(Map<String, Object> map) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        String res = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        return res;
    }

    /**
     * 错误请求
     *
     * @param context
     * @param tag
     * @param errInfo
     * @param errData
     */
    public static void sendErrRequest(Context context, Object tag, String errInfo, String errData) {
        // The whole report is sent as one JSON string inside the errInfo query parameter.
        Map<String, String> params = new HashMap<String, String>();
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(context);
        String userCode = commonDataSharedPrefes.getUserCode();
        params.put("errInfo", errInfo);
        params.put("errData", errData);
        params.put("userCode", userCode);

        String jsonStr = JSON.toJSONString(params);
        String url;
        try {
            url = UrlConstants.URL_MAIN + "/error/upload?errInfo=" + URLEncoder.encode(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If encoding fails, nothing is sent.
            return;
        }
        VolleyRequest.postString(context, url, tag, null, new VolleyInterface(context) {
            @Override
            public void onSuccess(String result) {
                Logg.i(result);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 健康数据上传
     *
     * @param startTime
     * @param context
     * @param tag
     * @param bizParams
     */
    public static void sendJsonRequest(final String startTime, final Context context, Object tag, Map<String, Object> bizParams) {
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(context);
        String ret = commonDataSharedPrefes.getUserToken();

        Map<String, String> params = APIUtils.getParams(context, "hrms.userSport.sportDataUpload", bizParams);
        // The user token is passed alongside the signed params. Network errors are ignored, so the
        // local rows stay in place.
        VolleyRequest.postStringRegister(context, UrlConstants.URL_MAIN, ret, tag, params, new VolleyInterface(context) {
            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess: " + result);
                SportReportResponse sportReportResponse = JSON.parseObject(result, SportReportResponse.class);

                // Only a successful reply removes the rows whose start_time equals startTime and
                // marks the upload as finished.
                if (sportReportResponse.isSuccess()) {
                    // 删除数据库中已经上传成功的数据
                    SportRecordDb.getInstance().delete("start_time='" + startTime + "'", null);

                    setUploadFinishedState(context);

                } else {
                    // Code "000004" logs the user out. Other failure codes leave the data and
                    // flags unchanged.
                    if ("000004".equals(sportReportResponse.getCode())) {
                        // 登录信息失效，退出
                        UserUtils.logout(context);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 标识运动结束。
     */
    public static void setSportFinishedState(Context context) {
        // Clears the crash and resume flags and marks the upload as not done. apply() writes
        // asynchronously.
        SharedPreferences sharedPref = context.getSharedPreferences("AppCrash", Context.MODE_PRIVATE);
        if (sharedPref == null) {
            return;
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("crash", false);
        editor.putBoolean("continueLastSport", false);
        editor.putBoolean("uploadStatus", false);
        editor.apply();
    }

    /**
     * 设置上传成功状态
     */
    public static void setUploadFinishedState(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("AppCrash", Context.MODE_PRIVATE);
        if (sharedPref == null) {
            return;
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("crash", false);
        editor.putBoolean("continueLastSport", false);
        // Same flags as setSportFinishedState, except uploadStatus is true and the current sport's
        // statistics are also cleared.
        editor.putBoolean("uploadStatus", true);
        editor.apply();

        // 清空当次运动的相关统计数据
        SportDIspInfo.clear();
    }
}
