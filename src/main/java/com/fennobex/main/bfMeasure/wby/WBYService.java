/*
 * Connects a scale's Bluetooth session to the app: createBleManager creates the WBYManager kept in
 * mManager, and the public unit, history, time, user-list and info methods forward to it, so they
 * need that field set first. Data the manager reports through the WBYManagerCallbacks methods is
 * passed straight on to the OnBodyFatDataListener set by the caller. onCreate registers a receiver
 * for a disconnect broadcast, and onDestroy unregisters it. mBinded records whether a client is
 * currently bound, and the binder gives that client the service instance and the history list.
 */
package com.fennobex.main.bfMeasure.wby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.fennobex.main.bfMeasure.bleprofile.BleManager;
import com.fennobex.main.bfMeasure.bleprofile.BleProfileService;
import com.fennobex.main.bfMeasure.impl.OnBodyFatDataListener;
import com.fennobex.main.bfMeasure.utils.L;
import com.fennobex.model.main.bfMeasure.AicareWei;
import com.fennobex.model.main.bfMeasure.BodyFatData;
import com.fennobex.model.main.bfMeasure.UserInfos;

import java.util.ArrayList;

/**
 * Service指的是长期在后台运行的程序，它不与用户交互
 * 体脂秤的蓝牙服务，通过mManager与设备进行数据交互，并把结果交给OnBodyFatDataListener
 */
public class WBYService extends BleProfileService implements WBYManagerCallbacks {
    /**
     * 通过LocalBinder将service与绑定方连接起来
     */
    private final LocalBinder mBinder = new WBYBinder();
    private WBYManager mManager;
    /**
     * On the disconnect broadcast, a connected session is disconnected through the binder, while
     * an unconnected service simply stops itself, so either branch ends the current session.
     */
    private BroadcastReceiver mDisconnectActionBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isConnected2())
                createLocalBinder().disconnect();
            else
                stopSelf();
        }
    };
    private OnBodyFatDataListener onBodyFatDataListener;

    /**
     * The manager is stored in mManager as well as returned, because every forwarding method below
     * reads that field and would dereference null before this has run.
     */
    @Override
    protected BleManager<WBYManagerCallbacks> createBleManager() {
        /**
         * 创建BleManager
         */
        mManager = new WBYManager();
        return mManager;
    }

    public WBYService() {

    }

    public void changeUnit(int unit) {
        mManager.changeUnit(unit);
    }

    public ArrayList<BodyFatData> getHistoryListService() {
        return mManager.getHistoryList();
    }

    public void getHistorySingleData() {
        mManager.getHistorySingleData();
    }

    /**
     * Starts as an empty UserInfos and is returned through the callbacks interface until
     * setUserInfos swaps in another object.
     */
    private UserInfos userInfo = new UserInfos();

    @Override
    public UserInfos getUserInfo() {
        return userInfo;
    }

    /**
     * Set true by onBind and onRebind and false by onUnbind, so it reflects whether any client is
     * attached right now.
     */
    public boolean mBinded;

    @Override
    public IBinder onBind(final Intent intent) {
        mBinded = true;
        return super.onBind(intent);
    }

    @Override
    public void onRebind(final Intent intent) {
        mBinded = true;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        mBinded = false;
        return super.onUnbind(intent);
    }

    /**
     * This and the three callbacks below call onBodyFatDataListener without a check, so
     * setOnBodyFatDataListener must be called before the manager starts delivering results.
     */
    @Override
    public void setBodyFatData(byte weightUnit, int Resistance, BodyFatData bodyFatData) {
        onBodyFatDataListener.getBodyFatData(weightUnit, Resistance, bodyFatData);
    }

    @Override
    public void setResult(String result) {
        onBodyFatDataListener.getResult(result);
    }

    @Override
    public void setAicareWei(AicareWei mAicareWei) {
        onBodyFatDataListener.getAicareWei(mAicareWei);
    }


    @Override
    public void setADC(double mADC_Value) {
        onBodyFatDataListener.getADC(mADC_Value);
    }


    /**
     * 返回与该service绑定用的Binder
     */
    @Override
    protected LocalBinder createLocalBinder() {
        return mBinder;
    }

    /**
     * 这个Binder类继承自BleProfileService.LocalBinder
     * 提供获取service和历史数据的方法
     */
    public class WBYBinder extends LocalBinder {
        public WBYService getService() {
            return WBYService.this;
        }

        public void sendTime() {
        }

        public ArrayList<BodyFatData> getHistoryList() {
            return getHistoryListService();
        }
    }

    public void syncTime() {
        mManager.syncAicareTime();
    }

    public void syncUserList() {
        mManager.syncUserList();
    }

    public void setInfo(UserInfos info) {
        mManager.syncInfo(1, info);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.i("Suzy", "WBYService.onCreate");
        // Registration here pairs with unregisterReceiver in onDestroy; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered, so the
        // two calls must stay matched.
        final IntentFilter filter = new IntentFilter("com.icare.itmp.ACTION_DISCONNECT");
        registerReceiver(mDisconnectActionBroadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mDisconnectActionBroadcastReceiver);
    }

    public void setOnBodyFatDataListener(OnBodyFatDataListener onBodyFatDataListener) {
        this.onBodyFatDataListener = onBodyFatDataListener;
    }

    public void setUserInfos(UserInfos userInfos) {
        this.userInfo = userInfos;
    }

}
