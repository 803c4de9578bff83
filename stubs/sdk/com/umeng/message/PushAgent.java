// Stand-in for the Umeng push SDK com.umeng.message.PushAgent: registration answers with a
// generated device token; deliver/click/dismiss hand a message to the app's handlers as the push
// service would.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

    private static PushAgent sInstance;

    private final Context mContext;
    private String mDeviceToken;
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        // One agent per application: a new application (as each test starts) gets a new one.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public static void setup(Context context, String appKey, String messageSecret) {
        getInstance(context);
    }

    public void onAppStart() {
    }

    public void setResourcePackageName(String packageName) {
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public void register(UPushRegisterCallback callback) {
        synchronized (this) {
            if (mDeviceToken == null) {
                mDeviceToken = UUID.randomUUID().toString().replace("-", "");
            }
        }
        callback.onSuccess(mDeviceToken);
    }

    public String getRegistrationId() {
        return mDeviceToken;
    }

    /** A message arrives from the push service. */
    public void deliver(UMessage msg) {
        mMessageHandler.handleMessage(mContext, msg);
    }

    /** The user taps the message's notification. */
    public void click(UMessage msg) {
        mClickHandler.handleMessage(mContext, msg);
    }

    /** The user swipes the message's notification away. */
    public void dismiss(UMessage msg) {
        mClickHandler.dismissNotification(mContext, msg);
    }
}
