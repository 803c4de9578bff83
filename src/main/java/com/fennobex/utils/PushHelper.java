/*
 * Configures Umeng push for the app and turns incoming push payloads into in-app events or screen
 * launches. preInit sets the keys early; init finishes SDK setup, installs the message and click
 * handlers through pushSetting, registers the device and saves the returned token, then registers
 * the vendor channels. Notifications, custom messages and notification clicks each end in a
 * dispatch on the "mtype" extra. "10" opens MonitorMainActivity, "22" concerns the message count,
 * "23" opens an apply-result screen chosen by title, "24" opens nothing, and any other value opens
 * MainActivity.
 */
package com.fennobex.utils;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.fennobex.app.RootApplication;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.main.monitoringData.monitoringDataHome.MonitorMainActivity;
import com.fennobex.yun.ApplyHealthManagerFailActivity_yun;
import com.fennobex.yun.ApplyHealthManagerSuccessActivity_yun;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {

    /**
     * Runs when a notification is clicked (from launchApp) and picks a screen from the message
     * extras. Example: mtype "23" with title "审核未通过" starts ApplyHealthManagerFailActivity_yun
     * carrying extra "data" set to the noticeId extra; any other title starts the success screen
     * instead.
     */
    private static void handleMyMessage(Context context, UMessage msg) {
        Intent intent = new Intent();

        Map<String, String> map = msg.extra;
        // With no extras nothing is started beyond what the default launch already did.
        if (map == null) {
            LogUtil.i("map is null");
            return;
        }
        LogUtil.i(map.toString());
        // A missing mtype gives null, which matches no branch and falls through to MainActivity.
        String type = map.get("mtype");
        if ("10".equals(type)) {//报警信息
            intent.setClass(context, MonitorMainActivity.class);
        }else if ("22".equals(type)) {
            //消息有变化
            intent.setClass(context, MainActivity.class);
            // Marks for MainActivity that it was opened from a push click.
            intent.putExtra("data_from","PushHelper");
        }else if ("23".equals(type)) {
            //申请结果通知
            if("审核未通过".equals(msg.title)){
                intent.setClass(context, ApplyHealthManagerFailActivity_yun.class);
            }else{
                intent.setClass(context, ApplyHealthManagerSuccessActivity_yun.class);
            }
            intent.putExtra("data", map.get("noticeId"));
        }else if ("24".equals(type)){
            //活动
        } else {
            intent.setClass(context, MainActivity.class);
        }
        // Needed because the context here is not guaranteed to be an Activity, and Android refuses
        // startActivity from a non-Activity context without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // mtype 24 names no screen: the app is already opened by launchApp.
        if (intent.getComponent() != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Parses the raw JSON of a custom message and dispatches on its "extra" object. Text not
     * starting with "{" is ignored. A missing "extra" or "body" object raises a JSONException,
     * which is logged together with the raw text, and nothing is started.
     */
    private static void handleMyCustomMessage(Context context, String msg) {
        try {
        if (msg.startsWith("{") ) {
            Intent intent = new Intent();
            JSONObject jsonObject = new JSONObject(msg);

                JSONObject extraObject = jsonObject.getJSONObject("extra");
                // An empty extra object does nothing at all, not even the MainActivity fallback.
                if (extraObject != null && extraObject.length() > 0) {
                    HashMap<String, String> resultHashMap = new HashMap<String, String>();
                    // Copies every extra into a string map so it can be read in the same way as
                    // the notification path's msg.extra.
                    Iterator<String> it = extraObject.keys();
                    String key = "", value = "";
                    while (it.hasNext()) {
                        key = it.next();
                        value = extraObject.getString(key);
                        resultHashMap.put(key, value);
                    }
                    LogUtil.i(resultHashMap.toString());

                    String type = resultHashMap.get("mtype");
                    if ("10".equals(type)) {//报警信息
                        intent.setClass(context, MonitorMainActivity.class);
                    }else if ("22".equals(type)) {
                        //消息有变化
                        LiveEventBus.get("update_mymessagecount_info").post(null);
                    }else if ("23".equals(type)) {
                        //申请结果通知
                        JSONObject bodyObject = jsonObject.getJSONObject("body");
                        // Unlike the click path, the title comes from the payload's body object
                        // rather than from UMessage.title.
                        String titleStr = bodyObject.getString("title");
                        if("审核未通过".equals(titleStr)){
                            intent.setClass(context, ApplyHealthManagerFailActivity_yun.class);
                        }else{
                            intent.setClass(context, ApplyHealthManagerSuccessActivity_yun.class);
                        }
                        intent.putExtra("data", resultHashMap.get("noticeId"));
                    }else if ("24".equals(type)){
                        //活动

                    } else {
                        intent.setClass(context, MainActivity.class);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // mtype 22 only refreshes the message count and 24 names no screen.
                    if (intent.getComponent() != null) {
                        context.startActivity(intent);
                    }
                }
        }

        } catch (JSONException e) {
            // The raw message is appended so the payload that failed to parse can be seen in the
            // log.
            LogUtil.e(e.getMessage() + "\n"
                    + msg);
        }
    }
    /**
     * Only configures keys and the channel, with no registration. init does not call it, so
     * callers must invoke it separately.
     */
    public static void preInit(Context context) {
        PushAgent.setup(context, PushConstants.APP_KEY, PushConstants.MESSAGE_SECRET);
        UMConfigure.preInit(context, PushConstants.APP_KEY, PushConstants.CHANNEL);
    }
    public static void init(final Context context) {
        // 在此处调用基础组件包提供的初始化函数
        // 参数一：当前上下文context；
        // 参数二：应用申请的Appkey；
        // 参数三：渠道名称；
        // 参数四：设备类型，UMConfigure.DEVICE_TYPE_PHONE表示手机；
        // 参数五：Push推送业务的secret，即Umeng Message Secret
        UMConfigure.init(context, PushConstants.APP_KEY, PushConstants.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);
        // Sets up handlers through pushSetting before register, so they are in place when messages
        // start arriving after registration.
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setResourcePackageName("com.fennobex");
        pushSetting(context);
        //注册推送服务 每次调用register都会回调该接口
        mPushAgent.register(new UPushRegisterCallback() {

            // On success the token is logged, vivo push is switched on, and the token is saved
            // twice: in CommonDataSharedPrefes and under Const.DEVICE_TOKEN through SPUtils.
            @Override
            public void onSuccess(String deviceToken) {
                // 注册成功会返回device token
                LogUtil.i("注册成功：deviceToken：-------->  " + deviceToken);
                LogUtil.i("注册成功：regId：-------->  " + PushClient.getInstance(context).getRegId());
                LogUtil.i("注册成功：support：-------->  " + PushClient.getInstance(context).isSupport());

                // The callback only logs the state code it receives; no result is acted on.
                PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int i) {
                        LogUtil.i("注册成功：onStateChanged   i：-------->  " + i);

                    }
                });
                try {
                    // A manifest check failure is caught and printed here, so the token below is
                    // still saved.
                    PushClient.getInstance(context).checkManifest();
                } catch(VivoPushException e){
                    e.printStackTrace();
                }
                CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(context);
                commonDataSharedPrefes.setDeviceToken(deviceToken);
                SPUtils.put(context, Const.DEVICE_TOKEN,deviceToken);
                LogUtil.i("注册：deviceToken：-------->  " + commonDataSharedPrefes.getDeviceToken()+ "````````" + context.getPackageName());
            }

            // Only logs the failure; nothing is written, so any token saved by an earlier success
            // stays in place.
            @Override
            public void onFailure(String s, String s1) {
                //s:错误码, 对应的错误原因s1.
                LogUtil.e("注册失败：--------> " + "code:" + s + ",desc:" + s1 + "````````" + context.getPackageName());
            }
        });
        // Runs right after register is called, without waiting for its callback.
        registerDeviceChannel(context);
    }

    private static void pushSetting(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        /*在SDK中自己处理通知的数字角标时：
        禁用SDK的自动清零操作：
        传0表示禁用。*/
        mPushAgent.setDisplayNotificationNumber(0);
        // Replaces the SDK's default message handling with the routing below.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // The default custom-message handling runs first, then the raw JSON is routed
                // through handleMyCustomMessage.
                super.dealWithCustomMessage(context, msg);
                LogUtil.i("custom receiver:" + msg.getRaw().toString());
                handleMyCustomMessage(context,msg.getRaw().toString());
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                LogUtil.i("notification receiver:" + Thread.currentThread().getId());
                // 发送一条普通通知，不会触发dealWithCustomMessage
                // 需要判断是自定义通知，还是普通通知
                LogUtil.i("notification receiver:" + msg.getRaw().toString());
                Intent intent = new Intent();
                Map<String, String> map = msg.extra;
                // A notification with no extras is dropped here: it is neither shown nor counted.
                if (map == null) {
                    LogUtil.i("map is null");
                    return;
                }
                LogUtil.i(map.toString());
                String type = map.get("mtype");
                // For mtype "22", a foreground app only gets the count-refresh event and no
                // notification is shown; in the background the notification is shown and no event
                // is posted. Every other type both posts the event and shows the notification.
                if ("22".equals(type)) {
                    if(RootApplication.getInstance().isForeground()){
                        LiveEventBus.get("update_mymessagecount_info").post(null);
                    }else {
                        super.dealWithNotificationMessage(context, msg);
                    }
                }else{
                        LiveEventBus.get("update_mymessagecount_info").post(null);
                        super.dealWithNotificationMessage(context, msg);
                }
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // Builds the notification exactly as the SDK does by default.
                return super.getNotification(context, msg);
            }
        });
        // Only launchApp adds behaviour; openActivity and dismissNotification log after the
        // default handling.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                LogUtil.i("click launchApp: " + msg.getRaw().toString());
                // Runs after the default launch, so the screen chosen by handleMyMessage opens on
                // top of it.
                handleMyMessage(context, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                LogUtil.i("click openActivity: " + msg.getRaw().toString());
            }

            @Override
            public void dismissNotification(Context context, UMessage msg) {
                super.dismissNotification(context, msg);
                LogUtil.i("click dismissNotification: " + msg.getRaw().toString());
            }
        };
        //使用自定义的NotificationClickHandler处理通知点击
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * 第三方厂商推送通道注册
     */
    private static void registerDeviceChannel(Context context) {
        // Registers the Xiaomi, Huawei, Meizu, Oppo and vivo channels in turn, using the keys in
        // PushConstants where a call takes them.
        MiPushRegistar.register(context, PushConstants.MI_ID, PushConstants.MI_KEY, false);
        // The Huawei call needs an Application, so the application context is cast; this assumes
        // it is an Application instance.
        HuaWeiRegister.register((Application) context.getApplicationContext());
        MeizuRegister.register(context, PushConstants.MEI_ZU_ID, PushConstants.MEI_ZU_KEY);
        OppoRegister.register(context, PushConstants.OPPO_KEY, PushConstants.OPPO_SECRET);

        VivoRegister.register(context);
    }


}
