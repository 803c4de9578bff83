/*
 * Manages one Bluetooth LE scale connection. connect opens a GATT client whose callback discovers
 * services and picks one of three profiles from the discovered service UUIDs. It then reads the
 * generic-access characteristics one after another and enables indications on the chosen notify
 * characteristic. Once that descriptor write succeeds, user, time and data-request frames go out,
 * and incoming notifications are parsed into a shared BodyFatData or into status strings for the
 * WBYManagerCallbacks set by setGattCallbacks. TIANSHENG_SERVICE_UUID is mapped onto the mAicare*
 * fields, so it shares the Aicare write and parse code, while the JD_* characteristics run their
 * own request-and-reply chain. closeBluetoothGatt clears the cached characteristics so the next
 * connection starts again from discovery.
 */
package com.fennobex.main.bfMeasure.wby;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.main.bfMeasure.bleprofile.BleManager;
import com.fennobex.main.bfMeasure.utils.AicareBleConfig;
import com.fennobex.main.bfMeasure.utils.JDBleConfig;
import com.fennobex.main.bfMeasure.utils.L;
import com.fennobex.main.bfMeasure.utils.ParseData;
import com.fennobex.model.main.bfMeasure.AicareWei;
import com.fennobex.model.main.bfMeasure.BodyFatData;
import com.fennobex.model.main.bfMeasure.UserInfos;
import com.fennobex.model.main.sportsManagement.sportsDiary.UserData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 与WBY蓝牙交互通讯
 */
public class WBYManager implements BleManager<WBYManagerCallbacks> {

    private final String TAG = "WBYManager";

    /**
     * GATT client for the current device, set by connect and cleared by closeBluetoothGatt.
     */
    private BluetoothGatt mBluetoothGatt;

    /**
     * Messages passed to onError together with the GATT status code that caused them.
     */
    private static final String ERROR_CONNECTION_STATE_CHANGE = "Error on connection state change";
    private static final String ERROR_DISCOVERY_SERVICE = "Error on discovering services";
    private static final String ERROR_READ_CHARACTERISTIC = "Error on reading characteristic";
    /**
     * Receives every connection, data and error event; it must be set through setGattCallbacks
     * before connect, because the GATT callbacks call it without a null check.
     */
    private WBYManagerCallbacks mCallbacks;
    /**
     * Filled only when neither AICARE_SERVICE_UUID nor TIANSHENG_SERVICE_UUID is found; a non-null
     * JD write characteristic is what lets getJdDeviceInfo, syncJDTime and getInfos send anything.
     */
    private BluetoothGattCharacteristic mJDWCharacteristic, mJDNCharacteristic;

    /**
     * Created lazily by getWBYManager and kept for the life of the process.
     */
    private static WBYManager managerInstance;

    /**
     * Fetched from the callbacks after each successful descriptor write; the JD device-info reply
     * later sends it to the scale.
     */
    private UserInfos user;

    /**
     * Context from the latest connect, used to register and unregister the bonding receiver.
     */
    private Context mContext;

    // ======================jd？================================
    public static final UUID JD_SERVICE_UUID = UUID
            .fromString("D618D000-6000-1000-8000-000000000000");
    /**
     * Commands go out on the write characteristic and replies arrive as notifications on the
     * notify one, which onCharacteristicChanged routes to handleJdData by UUID.
     */
    private static final UUID JD_WRITE_CHARACTERISTIC_UUID = UUID
            .fromString("D618D001-6000-1000-8000-000000000000");
    private static final UUID JD_NOTIFY_CHARACTERISTIC_UUID = UUID
            .fromString("D618D002-6000-1000-8000-000000000000");

    // ======================Aicare设备UUID================================
    public static final UUID AICARE_SERVICE_UUID = UUID
            .fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    /**
     * Notifications on this UUID are routed to handleAicareData; outgoing frames use the write
     * characteristic through writeValue.
     */
    private static final UUID AICARE_NOTIFY_CHARACTERISTIC_UUID = UUID
            .fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
    private static final UUID AICARE_WRITE_CHARACTERISTIC_UUID = UUID
            .fromString("0000ffb1-0000-1000-8000-00805f9b34fb");

    /**
     * Used by writeValue and enableAicareIndication and filled from either AICARE_SERVICE_UUID or
     * TIANSHENG_SERVICE_UUID; a non-null write characteristic is exactly what hasAicareUUID
     * reports.
     */
    private BluetoothGattCharacteristic mAicareWCharacteristic, mAicareNCharacteristic;

    // ======================通用服务================================
    private static final UUID SERVICE_ONE = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    /**
     * Characteristics 0x2A00 to 0x2A04 of the standard Generic Access service 0x1800;
     * onCharacteristicRead reads ONE, TWO, THR and FIV in that order and logs their values.
     */
    private static final UUID SERVICE_ONE_CHARA_ONE = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");
    private static final UUID SERVICE_ONE_CHARA_TWO = UUID.fromString("00002a01-0000-1000-8000-00805f9b34fb");
    private static final UUID SERVICE_ONE_CHARA_THR = UUID.fromString("00002a02-0000-1000-8000-00805f9b34fb");
    private static final UUID SERVICE_ONE_CHARA_FOU = UUID.fromString("00002a03-0000-1000-8000-00805f9b34fb");
    private static final UUID SERVICE_ONE_CHARA_FIV = UUID.fromString("00002a04-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Generic Attribute service 0x1801 and its Service Changed characteristic 0x2A05;
     * they are cached on discovery and cleared on close.
     */
    private static final UUID SERVICE_TWO = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");
    private static final UUID SERVICE_TWO_CHARA_ONE = UUID.fromString("00002a05-0000-1000-8000-00805f9b34fb");
    /**
     * 用户描述
     */
    private static final UUID DESCR_ONE = UUID.fromString("00002901-0000-1000-8000-00805f9b34fb");
    /**
     * 客户端特征配置
     */
    private static final UUID DESCR_TWO = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Reported when authentication fails although the device is bonded, i.e. the phone's bond keys
     * no longer match.
     */
    private static final String ERROR_AUTH_ERROR_WHILE_BONDED = "Phone has lost bonding information";
    private static final String ERROR_WRITE_DESCRIPTOR = "Error on writing descriptor";

    /**
     * Cached by onServicesDiscovered; the read chain skips any that the device does not have.
     */
    private BluetoothGattCharacteristic serOneCharaOne, serOneCharaTwo, serOneCharaThr, serOneCharaFou, serOneCharaFiv;
    private BluetoothGattCharacteristic serTwoCharaOne;


    // =========================天胜=========================================
    public static final UUID TIANSHENG_SERVICE_UUID = UUID
            .fromString("0000181b-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Body Composition Measurement characteristic 0x2A9C of the Body Composition service
     * 0x181B; onServicesDiscovered stores it in mAicareNCharacteristic.
     */
    private static final UUID TIANSHENG_NOTIFY_CHARACTERISTIC_UUID = UUID
            .fromString("00002a9c-0000-1000-8000-00805f9b34fb");
    /**
     * Same UUID value as AICARE_WRITE_CHARACTERISTIC_UUID, only looked up under the other service.
     */
    private static final UUID TIANSHENG_WRITE_CHARACTERISTIC_UUID = UUID
            .fromString("0000ffb1-0000-1000-8000-00805f9b34fb");

    /**
     * Byte 1 of the last measurement frame accepted by handleAicareData, starting at -1. It tags
     * data callbacks and is the type argument of the AicareBleConfig command frames other than the
     * user-list ones, so commands sent before the first such frame carry -1.
     */
    private byte deviceType = -1;

    // 体脂数据
    private BodyFatData bfData = new BodyFatData();
    /**
     * Source of the gender and age used by returnBodyFatData; created in connect, so it is null
     * until the first connect.
     */
    private CommonDataSharedPrefes commonSP;
    /**
     * One-decimal formatter with US symbols, created in connect; the dot separator keeps its
     * output parseable by Double.parseDouble whatever the device locale.
     */
    private DecimalFormat df;


    /**
     * Leaves all Context-dependent fields null; connect fills them in.
     */
    public WBYManager() {
    }

    /**
     * WBYManager implements a singleton pattern
     *
     * @return the single WBYManager object
     */
    public synchronized static WBYManager getWBYManager() {
        // Synchronized so that two threads calling at the same moment cannot each create an
        // instance.
        if (managerInstance == null) {
            managerInstance = new WBYManager();
        }
        return managerInstance;
    }

    /**
     * BroadcastReceiver for bonding state changes for the device which is in pairing mode.
     * <p>
     * An activity has to register for a receiver before a bonding starts.It will unregister itself after bonding is complete.
     * </p>
     */
    private BroadcastReceiver mBondingBroadcastReceiver = new BroadcastReceiver() {
        // Handles the ACTION_BOND_STATE_CHANGED broadcasts registered in onDescriptorWrite.
        // Broadcasts for other devices are ignored by comparing addresses with the current GATT
        // device. On BOND_BONDED it retries enabling indications on whichever profile is present,
        // checking Aicare first, then unregisters itself and reports onBonded. Intermediate states
        // such as BOND_BONDING are only logged.
        @Override
        public void onReceive(Context context, Intent intent) {
            final BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            final int bondState = intent.getIntExtra(
                    BluetoothDevice.EXTRA_BOND_STATE, -1);
            final int previousBondState = intent.getIntExtra(
                    BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);

            Log.d(TAG, "Bond state changed for: " + device.getAddress()
                    + " new state: " + bondState
                    + " previous: " + previousBondState);

            // skip other devices
            final String deviceAddress = device.getAddress();
            // Needs mBluetoothGatt to still be set; closeBluetoothGatt unregisters this receiver
            // before it nulls the client.
            if (!deviceAddress.equals(mBluetoothGatt.getDevice().getAddress()))
                return;

            if (bondState == BluetoothDevice.BOND_BONDED) {
                if (mAicareWCharacteristic != null) {
                    enableAicareIndication();
                } else if (mJDWCharacteristic != null) {
                    enableJDIndication();
                }

                mContext.unregisterReceiver(this);
                mCallbacks.onBonded();
            }

        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            final BluetoothGattCharacteristic characteristic) {
            // When no mAicareWCharacteristic is set, payloads pass through ParseData.getDatas with
            // offset 0. Otherwise they are kept raw, except history frames, which are announced
            // through setResult and converted with offset 3.
            byte[] b1 = null;
            if (!hasAicareUUID()) {
                b1 = ParseData.getDatas(characteristic.getValue(), 0);
            } else {
                b1 = characteristic.getValue();
                StringBuffer bb = new StringBuffer();
                for (int i = 0; i < b1.length; i++) {
                    String str = ParseData.binaryToHex(b1[i]);
                    bb.append(str);
                }
                Log.e("16整bvalue", bb.toString());
                if (AicareBleConfig.isHistoryData(b1)) {
                    mCallbacks.setResult("get aicare history data!");
                    b1 = ParseData.getDatas(b1, 3);
                }
            }
            for (int i = 0; i < b1.length; i++) {
                L.i(TAG, "NOTIFY b1[" + i + "] = " + ParseData.binaryToHex(b1[i]));
            }
            // Dispatch goes by the sending characteristic; TIANSHENG measurements share
            // handleAicareData, which recognises both frame kinds. Notifications from any other
            // characteristic are dropped after logging.
            if (characteristic.getUuid().equals(JD_NOTIFY_CHARACTERISTIC_UUID)) {
                handleJdData(b1);
            } else if (characteristic.getUuid().equals(AICARE_NOTIFY_CHARACTERISTIC_UUID)) {
                handleAicareData(b1);
            } else if (characteristic.getUuid().equals(TIANSHENG_NOTIFY_CHARACTERISTIC_UUID)) {
                handleAicareData(b1);
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            // Each successful read only logs the value and then starts the next read, because
            // BluetoothGatt refuses a new request while one is pending. The order is 2A00, 2A01,
            // 2A02, 2A04, and the last one enables indications. A characteristic missing from the
            // chain stops it at that point.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                L.i(TAG, "onCharacteristicRead Success");
                if (characteristic.getUuid().equals(SERVICE_ONE_CHARA_ONE)) {
                    byte[] b = characteristic.getValue();
                    for (int i = 0; i < b.length; i++) {
                        L.i(TAG, "SERVICE_ONE_CHARA_ONE b[" + i + "] = " + b[i]);
                    }
                    L.i(TAG, "SERVICE_ONE_CHARA_ONE str = " + ParseData.decodeCharaData(b));
                    if (serOneCharaTwo != null)
                        readCharacteristic(serOneCharaTwo);
                } else if (characteristic.getUuid().equals(SERVICE_ONE_CHARA_TWO)) {
                    byte[] b = characteristic.getValue();
                    for (int i = 0; i < b.length; i++) {
                        L.i(TAG, "SERVICE_ONE_CHARA_TWO b[" + i + "] = " + b[i]);
                    }
                    L.i(TAG, "SERVICE_ONE_CHARA_TWO str = " + ParseData.decodeCharaData(b));
                    if (serOneCharaThr != null)
                        readCharacteristic(serOneCharaThr);
                } else if (characteristic.getUuid().equals(SERVICE_ONE_CHARA_THR)) {
                    byte[] b = characteristic.getValue();
                    for (int i = 0; i < b.length; i++) {
                        L.i(TAG, "SERVICE_ONE_CHARA_THR b[" + i + "] = " + b[i]);
                    }
                    L.i(TAG, "SERVICE_ONE_CHARA_THR str = " + ParseData.decodeCharaData(b));
                    if (serOneCharaFiv != null)
                        readCharacteristic(serOneCharaFiv);
                } else if (characteristic.getUuid().equals(SERVICE_ONE_CHARA_FIV)) {
                    byte[] b = characteristic.getValue();
                    for (int i = 0; i < b.length; i++) {
                        L.i(TAG, "SERVICE_ONE_CHARA_FIV b[" + i + "] = " + b[i]);
                    }
                    L.i(TAG, "SERVICE_ONE_CHARA_FIV str = " + ParseData.decodeCharaData(b));
                    // Chooses the profile through the Aicare notify characteristic here but
                    // through the write characteristic in the bonding receiver;
                    // onServicesDiscovered sets both together.
                    if (mAicareNCharacteristic != null) {
                        enableAicareIndication();
                    } else if (mJDWCharacteristic != null) {
                        enableJDIndication();
                    }
                }
            } else if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
                L.i(TAG, "onCharacteristicRead失败");
                if (gatt.getDevice().getBondState() != BluetoothDevice.BOND_NONE) { //绑定状态
                    Log.w(TAG, ERROR_AUTH_ERROR_WHILE_BONDED);
                    mCallbacks.onError(ERROR_AUTH_ERROR_WHILE_BONDED, status);
                }
            } else {
                L.i(TAG, "onCharacteristicRead fail.status=" + status);
                mCallbacks.onError(ERROR_READ_CHARACTERISTIC, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // Write results are only logged, and only for JD frames. Nothing is sent from here, so
            // the spacing of Aicare frames relies on the sleeps in syncAicareInfo and
            // syncAicareTime.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (characteristic.getUuid().equals(JD_WRITE_CHARACTERISTIC_UUID)) {
                    byte[] b = characteristic.getValue();
                    for (int i = 0; i < b.length; i++) {
                        L.i(TAG, "JD_WRITE_CHARACTERISTIC_UUID b[" + i + "] = " + b[i]);
                    }
                }
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // Any non-success status is reported as an error whatever the new state, so a
            // disconnect with an error status reaches onError rather than onDeviceDisconnected.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    try {
                        // Sleeps 500 ms on the callback thread before requesting discovery.
                        // onDeviceConnected fires once discovery is requested, before it finishes.
                        Thread.sleep(500);
                        mBluetoothGatt.discoverServices();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mCallbacks.onDeviceConnected();
                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    Log.d(TAG, "Device disconnected");
                    mCallbacks.onDeviceDisconnected();
                }
            } else {
                Log.d(TAG, "onConnectionStateChange fail");
                mCallbacks.onError(ERROR_CONNECTION_STATE_CHANGE, status);
            }

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Indications are on, so the profile handshake starts. With mAicareWCharacteristic,
            // the user is sent through the 500 ms timer path of syncInfo with flag 0, which also
            // syncs time. Otherwise JD device info is requested, and its -16 reply continues the
            // chain in handleJdData.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                L.i(TAG, "onDescriptorWrite");
                user = mCallbacks.getUserInfo();
                if (mAicareWCharacteristic != null) {
                    L.i(TAG, "mAicareWCharacteristic != null");
                    syncInfo(0, user);
                } else {
                    L.i(TAG, "mAicareWCharacteristic = null");
                    getJdDeviceInfo();
                }
            } else if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
                // An unbonded device triggers onBondingRequired, and the receiver waits for
                // BOND_BONDED to write the descriptor again; on a bonded device the failure is
                // final.
                if (gatt.getDevice().getBondState() == BluetoothDevice.BOND_NONE) { //未绑定
                    mCallbacks.onBondingRequired();

                    // wait for bonding to be completed, the receiver then enables the indication again
                    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                    mContext.registerReceiver(mBondingBroadcastReceiver, filter);
                } else {
                    Log.w(TAG, ERROR_AUTH_ERROR_WHILE_BONDED);
                    mCallbacks.onError(ERROR_AUTH_ERROR_WHILE_BONDED, status);
                }
            } else {
                Log.e(TAG, ERROR_WRITE_DESCRIPTOR + " (" + status + ")");
                mCallbacks.onError(ERROR_WRITE_DESCRIPTOR, status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Caches the generic-access characteristics, then picks exactly one profile:
            // AICARE_SERVICE_UUID wins over TIANSHENG_SERVICE_UUID, which wins over
            // JD_SERVICE_UUID. A device with none of them leaves all profile characteristics null.
            // The nested loops only log every service, characteristic and descriptor.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                L.i(TAG, "onServicesDiscovered Success");
                L.i(TAG, "onServicesDiscovered status = " + status);
                List<BluetoothGattService> ls = gatt.getServices();
                L.i(TAG, "onServicesDiscovered services = " + ls.size());
                // An empty list requests discovery again; the rest of this pass finds nothing, and
                // the next onServicesDiscovered repeats the work.
                if (ls.size() == 0 || ls == null) {
                    mBluetoothGatt.discoverServices();
                }
                for (BluetoothGattService bs1 : ls) {
                    L.i(TAG, "service = " + bs1.getUuid());
                    for (BluetoothGattCharacteristic bgc1 : bs1.getCharacteristics()) {
                        L.i(TAG, "chara uuid = " + bgc1.getUuid());
                        for (BluetoothGattDescriptor bgd : bgc1.getDescriptors()) {
                            L.i(TAG, "descr uuid = " + bgd.getUuid());
                        }
                    }
                    if (bs1.getUuid().equals(SERVICE_ONE)) {
                        serOneCharaOne = bs1.getCharacteristic(SERVICE_ONE_CHARA_ONE);
                        serOneCharaTwo = bs1.getCharacteristic(SERVICE_ONE_CHARA_TWO);
                        serOneCharaThr = bs1.getCharacteristic(SERVICE_ONE_CHARA_THR);
                        serOneCharaFou = bs1.getCharacteristic(SERVICE_ONE_CHARA_FOU);
                        serOneCharaFiv = bs1.getCharacteristic(SERVICE_ONE_CHARA_FIV);
                    } else if (bs1.getUuid().equals(SERVICE_TWO)) {
                        serTwoCharaOne = bs1.getCharacteristic(SERVICE_TWO_CHARA_ONE);
                    }
                }

                if (serviceHasAicareUUID(ls)) {
                    for (BluetoothGattService bs : ls) {
                        if (bs.getUuid().equals(AICARE_SERVICE_UUID)) {
                            mAicareWCharacteristic = bs.getCharacteristic(AICARE_WRITE_CHARACTERISTIC_UUID);
                            mAicareNCharacteristic = bs.getCharacteristic(AICARE_NOTIFY_CHARACTERISTIC_UUID);
                        }
                    }
                } else if (serviceTianShengUUID(ls)) {
                    for (BluetoothGattService bs : ls) {
                        if (bs.getUuid().equals(TIANSHENG_SERVICE_UUID)) {
                            // Stored in the Aicare fields so that hasAicareUUID, writeValue and
                            // enableAicareIndication treat this service like the Aicare one.
                            mAicareWCharacteristic = bs.getCharacteristic(TIANSHENG_WRITE_CHARACTERISTIC_UUID);
                            mAicareNCharacteristic = bs.getCharacteristic(TIANSHENG_NOTIFY_CHARACTERISTIC_UUID);
                        }
                    }
                } else {
                    for (BluetoothGattService bs : ls) {
                        if (bs.getUuid().equals(JD_SERVICE_UUID)) {
                            mJDWCharacteristic = bs.getCharacteristic(JD_WRITE_CHARACTERISTIC_UUID);
                            mJDNCharacteristic = bs.getCharacteristic(JD_NOTIFY_CHARACTERISTIC_UUID);
                        }
                    }
                }
                // Starts the read chain that onCharacteristicRead continues; without a 0x2A00
                // characteristic nothing further is requested here.
                if (serOneCharaOne != null)
                    readCharacteristic(serOneCharaOne);
            } else {
                L.i(TAG, "onServicesDiscoveredy异常");
                mCallbacks.onError(ERROR_DISCOVERY_SERVICE, status);
            }
        }
    };
    /**
     * Fixed type byte used only in the frames of syncUserList and sendFinishUserlist, independent
     * of deviceType.
     */
    private int deviceType_int = 2;

    /**
     * Turns on local delivery, then writes the indication value into the 0x2902 client
     * configuration descriptor so the scale starts sending. The outcome arrives in
     * onDescriptorWrite, which starts the user sync. Needs mAicareNCharacteristic and its 0x2902
     * descriptor to exist.
     */
    private void enableAicareIndication() {
        L.i(TAG, "enableAicareIndication");
        mBluetoothGatt.setCharacteristicNotification(mAicareNCharacteristic, true);
        BluetoothGattDescriptor d = mAicareNCharacteristic
                .getDescriptor(DESCR_TWO);
        d.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        mBluetoothGatt.writeDescriptor(d);
        L.i(TAG, "enableAicareIndication sync.......................");
    }

    /**
     * Same two steps for the JD notify characteristic; afterwards onDescriptorWrite calls
     * getJdDeviceInfo, because no Aicare write characteristic is set.
     */
    private void enableJDIndication() {
        L.i(TAG, "enableJDIndication");
        mBluetoothGatt.setCharacteristicNotification(mJDNCharacteristic, true);
        BluetoothGattDescriptor d = mJDNCharacteristic
                .getDescriptor(DESCR_TWO);
        d.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        mBluetoothGatt.writeDescriptor(d);
        L.i(TAG, "enableJDIndication sync.......................");
    }

    /**
     * 处理JD设备的通知数据
     *
     * @param b1 通知数据
     */
    private void handleJdData(byte[] b1) {
        // Byte 1 is the reply code and drives a fixed chain, in which each step sends the next
        // request only if the scale accepted the previous one. -16 (0xF0) leads to the user write,
        // -15 (0xF1) to syncJDTime, -14 (0xF2) to getInfos, and 4 carries body data. A rejected
        // step only logs, which ends the chain; other codes are ignored.
        switch (b1[1]) {
            case -16: // 设备信息1111 0000
                // The parsed device info is only logged; the reply serves as the trigger to send
                // the user stored by onDescriptorWrite.
                Map<String, Object> result = JDBleConfig.parseResult(0, b1);
                String str = (String) result.get("result");
                L.i(TAG, "str = " + str);
                syncInfo(1, user); // 同步用户
                break;
            case -15: // 写入用户信息11110001
                Map<String, Object> result1 = JDBleConfig.parseResult(1, b1);
                boolean isSync1 = (boolean) result1.get("result");
                if (isSync1) {
                    syncJDTime(); // 同步时间
                } else {
                    L.i(TAG, "写入用户信息失败");
                }
                break;
            case -14: // 写入时间
                Map<String, Object> result2 = JDBleConfig.parseResult(2, b1);
                boolean isSync2 = (boolean) result2.get("result");
                if (isSync2) getInfos(); // 获取用户体脂信息
                else {
                    L.i(TAG, "同步时间失败");
                }
                break;
            case 4: // 获取信息
                // Code-4 frames of 20 bytes or fewer are skipped. Longer ones are parsed into a
                // new BodyFatData that replaces bfData and is reported with type -1 and status 3.
                if (b1.length > 20) {
                    L.i(TAG, "获取用户体脂数据信息");
                    Map<String, Object> result3 = JDBleConfig.parseResult(4, b1);
                    bfData = (BodyFatData) result3.get("result");
                    if (bfData != null) {
                        mCallbacks.setBodyFatData((byte) -1, 3, bfData);
                    }
                    L.i(TAG, "bfData = " + bfData);
                }
                break;
        }
    }

    /**
     * The value comes back in onCharacteristicRead, which issues the next read of the chain.
     */
    private void readCharacteristic(
            BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        if (bluetoothGattCharacteristic != null) {
            mBluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
            L.i(TAG, "readCharacteristic " + bluetoothGattCharacteristic.getUuid().toString());
        } else {
            Log.e(TAG, "Battery Level Characteristic is null");
        }
    }

    /**
     * AiCare
     *
     * @param b1 通知数据
     */
    private void handleAicareData(byte[] b1) {
        // Frames accepted by checkData or checkTianShengData are measurements: byte 1 becomes
        // deviceType, and values 0 to 3 go on to returnBodyFatData. Other byte-1 values still
        // update deviceType but produce no callback. Every other frame is treated as history data.
        if (AicareBleConfig.checkData(b1)) {
            deviceType = b1[1];
            switch (b1[1]) {
                case 0:
                    returnBodyFatData((byte) 0, b1);
                    break;
                case 1:
                    returnBodyFatData((byte) 1, b1);
                    break;
                case 2:
                    returnBodyFatData((byte) 2, b1);
                    break;
                case 3:
                    returnBodyFatData((byte) 3, b1);
                    break;
            }
        }  else if (AicareBleConfig.checkTianShengData(b1)) {      //如果是天胜设备的测量数据
            deviceType = b1[1];
            switch (b1[1]) {
                case 0:
                    returnBodyFatData((byte) 0, b1);
                    break;
                case 1:
                    returnBodyFatData((byte) 1, b1);
                    break;
                case 2:
                    returnBodyFatData((byte) 2, b1);
                    break;
                case 3:
                    returnBodyFatData((byte) 3, b1);
                    break;
            }

        } else {
            StringBuffer bufferNew = new StringBuffer();
            for (int i = 0; i < b1.length; i++) {
                String str1 = ParseData.binaryToHex(b1[i]);
                bufferNew.append(str1);
            }
            Log.e("16整bvalue1", bufferNew.toString());
            // A weight entry goes straight to setAicareWei. A body-fat entry is reported with the
            // current deviceType and status 3, then appended to historyList, which grows until
            // getHistorySingleData clears it.
            Map<String, Object> historylist = AicareBleConfig.getHistroyData(b1);
            Iterator iter = historylist.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (key.equals("aicare_wei")) {
                    Log.e("lin", "historylist1");
                    mCallbacks.setAicareWei((AicareWei) value);

                } else if (key.equals("aicare_fat")) {
                    Log.e("lin", "historylist");
                    mCallbacks.setBodyFatData(deviceType, 3, (BodyFatData) value);
                    historyList.add((BodyFatData) value);
                }
            }
            Log.e("lin", historyList.size() + "");
        }
    }

    /**
     * Fills bfData in one of two ways. A frame starting 0x06, 0x03 with non-zero bytes 9 to 12
     * carries raw weight and impedance, and every index is computed locally from them,
     * UserData.userheight and the stored age and gender. Any other frame is decoded by
     * AicareBleConfig.parseDataType into named values. Frames starting 0x06, 0x03 must be at least
     * 13 bytes long. The parameter shadows the field of the same name; handleAicareData passes
     * byte 1 for both.
     */
    private void returnBodyFatData(byte deviceType, byte b1[]) {
        if (b1[0] == 0x06 && b1[1] == 0x03 && b1[9] != 0 && b1[10] != 0 && b1[11] != 0 && b1[12] != 0) {
            // bfData is kept across frames on this path until connect resets it, so these values are
            // computed once per connection. After BMI is set, later frames of this kind leave
            // bfData unchanged and send no callback.
            if (bfData.getBmi() == 0) {
                // The two values in tenths, read unsigned: bytes 12 (high) and 11, bytes 10 and 9.
                int wei = (b1[12] & 0xFF) * 0x100 + (b1[11] & 0xFF);
                // Masking with 0xFF keeps bytes above 0x7F positive: bytes 0x02 and 0xBC give 2 ×
                // 256 + 188 = 700, i.e. 70.0, whereas the signed value of 0xBC (-68) would give
                // 444.
                int imp = (b1[10] & 0xFF) * 0x100 + (b1[9] & 0xFF);
                // Gender 1 selects the first set of linear formulas, and every other value selects
                // the second. Each index except BMI is rounded through df, e.g. 22.857 formats as
                // "22.9" and parses back to 22.9.
                if (commonSP.getUserGender() == 1) {//男
                    bfData.setBfr(Double.parseDouble(df.format(24.1911 - 0.460888 * UserData.userheight + 0.0463 * commonSP.getUserAge() +
                            0.6341581 * ((float) wei) / 10 + 0.0566524 * ((float) imp) / 10)));//体脂率
                    bfData.setWeight(Double.parseDouble(df.format(wei / 10.0)));  //体重
                    bfData.setRom(Double.parseDouble(df.format(66.4907 + 0.2279 * UserData.userheight - 0.1919 * commonSP.getUserAge() -
                            0.402 * ((float) wei) / 10 - 0.0514 * ((float) imp) / 10)));//肌肉率
                    // Bone mass is divided by the impedance in tenths and scaled by 100. Non-zero
                    // bytes 9 and 10 make imp at least 0x0101 = 257, so this divisor is never
                    // zero.
                    bfData.setBm(Double.parseDouble(df.format((1.3991 + 0.0105 * UserData.userheight - 0.00213 * commonSP.getUserAge() +
                            0.0205 * ((float) wei) / 10 - 0.0026 * ((float) imp) / 10) / (((float) imp) / 10) * 100)));
                    // Body water is 80 minus the body-fat expression recomputed unrounded, rather
                    // than read back from bfData; a body-fat value of 20.0 gives 60.0.
                    bfData.setVwc(Double.parseDouble(df.format(80 - (24.1911 - 0.460888 * UserData.userheight + 0.0463 * commonSP.getUserAge() +
                            0.6341581 * ((float) wei) / 10 + 0.0566524 * ((float) imp) / 10))));//体水分
                    // pp is half of the muscle expression minus 3, e.g. 50.0 gives 22.0.
                    bfData.setPp(Double.parseDouble(df.format((66.4907 + 0.2279 * UserData.userheight - 0.1919 * commonSP.getUserAge() -
                            0.402 * ((float) wei) / 10 - 0.0514 * ((float) imp) / 10) / 2 - 3)));
                    bfData.setBmr(Double.parseDouble(df.format(-180.3347 + 6.7997 * UserData.userheight - 2.4414 * commonSP.getUserAge() +
                            12.5974 * ((float) wei) / 10 - 1.0073 * ((float) imp) / 10)));//基础代谢
                    bfData.setUvi(Double.parseDouble(df.format(((wei / 10.0) / (UserData.userheight * UserData.userheight / 10000) * 578.09 * 10 + 16.9 * commonSP.getUserAge() + 934.18 - 328.7) / 10000 - 6)));//内脏脂肪等级
                    // BMI is weight divided by the height in metres squared. Unlike the other
                    // fields, it is stored without rounding to one decimal.
                    bfData.setBmi((wei / 10.0) / (UserData.userheight * UserData.userheight / 10000));//bmi
                } else {
                    // Female coefficients for the same indexes; here vwc is additionally scaled by
                    // 0.96, and the visceral-fat result is divided by 3 instead of having 6
                    // subtracted.
                    bfData.setBfr(Double.parseDouble(df.format(43.1912 - 0.5008 * UserData.userheight + 0.0443 * commonSP.getUserAge() +
                            0.7042 * ((float) wei) / 10 + 0.0449 * ((float) imp) / 10)));//体脂率
                    bfData.setWeight(Double.parseDouble(df.format(wei / 10.0)));  //体重
                    bfData.setRom(Double.parseDouble(df.format((58.4907 + 0.2278 * UserData.userheight - 0.1919 * commonSP.getUserAge() -
                            0.402 * ((float) wei) / 10 - 0.0514 * ((float) imp) / 10))));//肌肉率
                    bfData.setBm(Double.parseDouble(df.format((2.1191 + 0.0059 * UserData.userheight + (0.010501 * ((float) wei) / 10 - 0.001599 * ((float) imp) / 10)
                            - 0.00213 * commonSP.getUserAge()) / (((float) imp) / 10) * 100)));
                    bfData.setVwc(Double.parseDouble(df.format(0.96 * (80 - (43.1912 - 0.5008 * UserData.userheight + 0.0443 * commonSP.getUserAge() +
                            0.7042 * ((float) wei) / 10 + 0.0449 * ((float) imp) / 10)))));//体水分
                    bfData.setPp(Double.parseDouble(df.format((58.4907 + 0.2278 * UserData.userheight - 0.1919 * commonSP.getUserAge() -
                            0.402 * ((float) wei) / 10 - 0.0514 * ((float) imp) / 10) / 2 - 3)));
                    bfData.setBmr(Double.parseDouble(df.format(382.3347 + 4.5998 * UserData.userheight - 2.441487 * commonSP.getUserAge() +
                            14.5974 * ((float) wei) / 10 - 1.197371 * ((float) imp) / 10)));//基础代谢
                    bfData.setUvi(Double.parseDouble(df.format(((wei / 10.0) / (UserData.userheight * UserData.userheight / 10000) * 578.09 * 10 + 16.9 * commonSP.getUserAge() + 1868.36 - 328.7) / 10000 / 3)));//内脏脂肪等级
                    bfData.setBmi((wei / 10.0) / (UserData.userheight * UserData.userheight / 10000));//bmi
                }
                mCallbacks.setBodyFatData(deviceType, 3, bfData);
            }
        } else {
            // A frame may yield several keys, handled in the map's iteration order, so a status
            // callback for "change", "stable" or "over" sees whatever fields earlier entries
            // already set.
            Map<String, Object> result4 = AicareBleConfig.parseDataType(b1);
            Iterator iter = result4.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                L.i(TAG, "Aicare map = " + key + "--->" + value);
                // "change" and "stable" both update only the weight and report status 1 and 2
                // respectively; every other field keeps its value from earlier frames.
                if (key.equals("change")) {
                    bfData.setWeight((double) value);
                    if (bfData != null) {
                        mCallbacks.setBodyFatData(deviceType, 1, bfData);
                    }
                    L.i(TAG, "bfData = " + bfData.toString());
                } else if (key.equals("stable")) {
                    bfData.setWeight((double) value);
                    if (bfData != null) {
                        mCallbacks.setBodyFatData(deviceType, 2, bfData);
                    }
                    L.i(TAG, "bfData = " + bfData.toString());
                } else if (key.equals("wei")) {
                    bfData.setWeight((double) value);
                } else if (key.equals("bmi")) {
                    bfData.setBmi((double) value);
                } else if (key.equals("bfr")) {
                    bfData.setBfr((double) value);
                } else if (key.equals("sfr")) {
                    bfData.setSfr((double) value);
                } else if (key.equals("uvi")) {
                    bfData.setUvi((double) value);
                } else if (key.equals("rom")) {
                    bfData.setRom((double) value);
                } else if (key.equals("bmr")) {
                    // The parsed value is stored ten times larger, e.g. 150.5 becomes 1505.0.
                    bfData.setBmr(10 * (double) value);
                } else if (key.equals("bm")) {
                    bfData.setBm((double) value);
                } else if (key.equals("vwc")) {
                    bfData.setVwc((double) value);
                } else if (key.equals("age")) {
                    // The decimal point is removed from the number's text before parsing, so 2.5
                    // becomes "25" and then 25. The text must contain a '.', otherwise substring
                    // throws.
                    String ages = String.valueOf(value);
                    String ageS = ages.substring(0, ages.indexOf(".")) + ages.substring(ages.indexOf(".") + 1);
                    bfData.setAge(Integer.valueOf(ageS));
                } else if (key.equals("pp")) {
                    bfData.setPp((double) value);
                } else if (key.equals("over") && value.equals("over")) {
                    if (bfData != null) {
                        mCallbacks.setBodyFatData(deviceType, 3, bfData);
                    }
                    L.i(TAG, "bfData = " + bfData.toString());
                } else if (key.equals("adc")) {
                    L.i(TAG, "检查adc=" + (double) value);
                    mCallbacks.setADC((double) value);
                    if (bfData != null) {
                        bfData.setAdc((double)value);
                    }
                } else if (key.equals("weighing_ok")) {   //称重成功
                    mCallbacks.setResult((String) value);
                } else if (key.equals("low_power")) {     //电量低
                    mCallbacks.setResult((String) value);
                } else if (key.equals("low_voltage")) {     //电压低
                    mCallbacks.setResult((String) value);
                } else if (key.equals("weighing_error")) {     //测量错误
                    mCallbacks.setResult((String) value);
                } else if (key.equals("weighing_timeout")) {
                    mCallbacks.setResult((String) value);
                } else if (key.equals("weighing_unstabale")) {     //体重不稳定
                    mCallbacks.setResult((String) value);
                } else if (key.equals("change_unit_success")) {     //单位改变成功
                    mCallbacks.setResult((String) value);
                } else if (key.equals("change_unit_failed")) {     //单位改变失败
                    mCallbacks.setResult((String) value);
                } else if (key.equals("set_time_success")) {     //时间设定成功
                    mCallbacks.setResult((String) value);
                } else if (key.equals("set_time_failed")) {     //时间设定失败
                    mCallbacks.setResult((String) value);
                } else if (key.equals("set_user_success")) {     //设置用户成功
                    mCallbacks.setResult((String) value);
                } else if (key.equals("set_user_failed")) {     //设置用户失败
                    mCallbacks.setResult((String) value);
                } else if (key.equals("data_start_send")) {
                    mCallbacks.setResult((String) value);
                } else if (key.equals("data_measured_ing")) {     //正在测量体脂
                    mCallbacks.setResult((String) value);
                } else if (key.equals("data_error")) {     //体脂测量错误
                    mCallbacks.setResult((String) value);
                } else if (key.equals("adc_measured_ing")) {     //正在测量adc
                    mCallbacks.setResult((String) value);
                } else if (key.equals("adc_error")) {     //adc测量错误
                    mCallbacks.setResult((String) value);
                } else if (key.equals("user_id")) {
                    mCallbacks.setResult((String) value);
                } else if (key.equals("mcu_date")) {
                    mCallbacks.setResult((String) value);
                } else if (key.equals("mcu_time")) {
                    mCallbacks.setResult((String) value);
                } else if (key.equals("no_aicare_wei_and_adc")) {
                    mCallbacks.setResult((String) value);
                } else if (key.equals("no_aicare_fat_data")) {
                    mCallbacks.setResult((String) value);
                } else if (key.equals("no_aicare_datas")) {
                    mCallbacks.setResult((String) value);
                } else if (key.equals("history_data_start_send")) {
                    mCallbacks.setResult((String) value);
                } else if (key.equals("history_data_send_over")) {
                    mCallbacks.setResult((String) value);
                } else if (key.equals("temp")) {
                    mCallbacks.setResult((String) value);
                }
            }
        }
    }

    /**
     * 发送用户列表结束命令
     */
    private void sendFinishUserlist() {
        // Command 6 is built with the fixed deviceType_int, not the last seen deviceType, and goes
        // through writeValue, so nothing is sent unless mAicareWCharacteristic is set.
        byte[] bytes;
        bytes = AicareBleConfig.initByteArray(6, null, 0, (byte) (deviceType_int));
        writeValue(bytes);
    }

    /**
     * Service是否有相应的服务
     */
    private boolean serviceHasAicareUUID(List<BluetoothGattService> mServiceList) {
        // Returns at the first matching service; an empty list gives false.
        for (BluetoothGattService bg : mServiceList) {
            if (bg.getUuid().equals(AICARE_SERVICE_UUID)) {
                L.d(WBYManager.class, "has aicare uuid");
                return true;
            }
        }
        L.d(WBYManager.class, "no aicare uuid");
        return false;
    }


    /**
     * Same scan for TIANSHENG_SERVICE_UUID; onServicesDiscovered consults it only when no
     * AICARE_SERVICE_UUID service exists.
     */
    private boolean serviceTianShengUUID(List<BluetoothGattService> mServiceList) {
        for (BluetoothGattService bg : mServiceList) {
            if (bg.getUuid().equals(TIANSHENG_SERVICE_UUID)) {
                L.d(WBYManager.class, "has aicare uuid");
                return true;
            }
        }
        L.d(WBYManager.class, "no aicare uuid");
        return false;
    }

    /**
     * 修改单位
     *
     * @param unit 单位
     */
    public void changeUnit(int unit) {
        // Builds command 4 from the unit and the last seen deviceType and sends it only when
        // mAicareWCharacteristic is set. A change_unit_success or change_unit_failed reply is
        // forwarded to setResult by returnBodyFatData.
        L.i(TAG, "changeUnit");
        byte[] b = AicareBleConfig.initByteArray(4, null, unit, deviceType);

        for (int i = 0; i < b.length; i++) {
            L.i(TAG, "b[" + i + "] = " + b[i]);
        }
        writeValue(b);
    }

    @Override
    public void closeBluetoothGatt() {
        // Unregistering throws when the receiver is not registered; the exception is swallowed so
        // closing works whether or not bonding was pending.
        try {
            mContext.unregisterReceiver(mBondingBroadcastReceiver);
        } catch (Exception e) {

        }
        // Nulling every cached characteristic makes hasAicareUUID false, so the next connection
        // picks its profile afresh. deviceType and historyList are kept, and connect resets only
        // bfData.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            mJDWCharacteristic = mJDNCharacteristic = null;
            mAicareWCharacteristic = mAicareNCharacteristic = null;
            serOneCharaOne = serOneCharaTwo = serOneCharaThr = serOneCharaFou = serOneCharaFiv = null;
            serTwoCharaOne = null;
        }

    }

    /**
     * autoConnect false makes a direct connection attempt, with the outcome arriving in
     * onConnectionStateChange. Context, preferences, a fresh bfData and the formatter are set
     * right after connectGatt returns.
     */
    @Override
    public void connect(Context mContext1, BluetoothDevice device) {
        L.i(TAG, "WBYManager.connect");
        mBluetoothGatt = device.connectGatt(mContext1, false, mGattCallback);
        mContext = mContext1;
        commonSP = new CommonDataSharedPrefes(mContext);
        bfData = new BodyFatData();
        df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
    }

    /**
     * Only requests disconnection and keeps the client; STATE_DISCONNECTED reports the result, and
     * closeBluetoothGatt releases the client.
     */
    @Override
    public void disconnect() {
        Log.d(TAG, "disconnect方法被调用");
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }

    }

    /**
     * 获取设备信息
     */
    public void getJdDeviceInfo() {
        // Writes JD command 0; its -16 reply in handleJdData triggers the user write.
        byte[] bytes;
        if (mJDWCharacteristic != null) {
            bytes = JDBleConfig.initByteArray(0, null);
            Log.d(TAG, "getDeviceInfo");
            mJDWCharacteristic.setValue(bytes);
            mBluetoothGatt.writeCharacteristic(mJDWCharacteristic);
        } else {
            Log.w(TAG, "mJDWCharacteristic is not found");
        }
    }

    /**
     * 同步用户信息
     *
     * @param flag 1:修改，0:添加
     * @param user 用户信息
     */
    public void syncInfo(int flag, UserInfos user) {
        // The path depends on whether mAicareWCharacteristic exists. Without it the flag is
        // ignored, and JD command 1 with the user goes out at once; its -15 reply continues with
        // the time sync. With it, flag 0 defers to startSyncTimer, which sends user then time
        // after 500 ms, and flag 1 sends only the user immediately. Other flags send nothing. user
        // must be non-null because it is logged first.
        L.i(TAG, "user = " + user.toString());
        if (!hasAicareUUID()) {
            Log.w(TAG, "mAicareWCharacteristic is not found");
            byte[] bytes;
            if (mJDWCharacteristic != null) {
                Log.d(TAG, "syncInfo");
                bytes = JDBleConfig.initByteArray(1, user);
                for (int i = 0; i < bytes.length; i++) {
                    L.i("Test", "b[" + i + "] = " + bytes[i]);
                }
                mJDWCharacteristic.setValue(bytes);
                mBluetoothGatt.writeCharacteristic(mJDWCharacteristic);
            } else {
                Log.w(TAG, "mJDWCharacteristic is not found");
            }
        } else {
            if (flag == 0) {    //添加
                startSyncTimer(user);
            } else if (flag == 1) {
                syncAicareInfo(flag, user);
            }
        }
    }

    /**
     * 同步时间
     */
    public void syncJDTime() {
        // JD command 2, sent after a successful user write; its -14 reply triggers getInfos.
        byte[] bytes;
        if (mJDWCharacteristic != null) {
            bytes = JDBleConfig.initByteArray(2, null);
            Log.d(TAG, "syncTime");
            mJDWCharacteristic.setValue(bytes);
            mBluetoothGatt.writeCharacteristic(mJDWCharacteristic);
        } else {
            Log.w(TAG, "mJDWCharacteristic is not found");
        }
    }

    /**
     * 自主发送同步信息
     */
    public void syncUserList() {
        // Sends a fixed 20-byte frame whose bytes 12 to 19 stay zero, then the list-end command.
        // Both go through writeValue without waiting for a write confirmation in between.
        L.i(TAG, "syncUserList开始同步用户列表");
        byte[] bs = new byte[20];
        bs[0] = (byte) 0xac;
        bs[1] = (byte) (deviceType_int);
        bs[2] = (byte) 0xFD;
        bs[3] = (byte) 0x00;
        bs[4] = (byte) 0x01;
        bs[5] = (byte) 0X01;
        bs[6] = (byte) 0X14;
        bs[7] = (byte) 0X9E;
        bs[8] = (byte) 0x02;
        bs[9] = (byte) 0x90;
        bs[10] = (byte) 0x01;
        bs[11] = (byte) 0xF9;
        writeValue(bs);
        sendFinishUserlist();
    }


    /**
     * 写入值
     *
     * @param values 要写入的数据
     */

    public void writeValue(byte[] values) {
        // Writes only when mAicareWCharacteristic is set; JD commands use their own characteristic
        // directly. A frame whose byte 7 is 0xFF is not sent, and values must hold at least 8
        // bytes once the characteristic exists. The call returns before the write completes.
        if (hasAicareUUID() && values[7] != (byte) 0xFF) {
            mAicareWCharacteristic.setValue(values);
            mBluetoothGatt.writeCharacteristic(mAicareWCharacteristic);
        }

    }

    /**
     * True when the write characteristic came from either AICARE_SERVICE_UUID or
     * TIANSHENG_SERVICE_UUID, so both take the Aicare code path.
     */
    public boolean hasAicareUUID() {
        if (mAicareWCharacteristic != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Must be called before connect; the singleton keeps only the latest callbacks.
     */
    @Override
    public void setGattCallbacks(WBYManagerCallbacks mCallbacks) {
        this.mCallbacks = mCallbacks;
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
     * manager. It moves the delayed sync off the Timer thread and sends the user stored under
     * "aicare-user" with flag 0, so time is synced too. The sleeps inside then block that thread
     * for about 600 ms.
     */
    Handler syncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            UserInfos user = (UserInfos) b.getSerializable("aicare-user");
            syncAicareInfo(0, user);
        }
    };


    /**
     * Pending task and message of the delayed user sync; startSyncTimer replaces them on each
     * call.
     */
    MyTimerTask syncTask;
    Message syncMessage;
    Bundle syncBundle;
    /**
     * A single Timer thread for the object's lifetime; tasks are cancelled one by one, and the
     * timer itself is not cancelled anywhere here.
     */
    Timer syncTimer = new Timer();

    /**
     * Cancels a still-pending earlier task so only the latest user is sent; two calls 100 ms apart
     * produce one sync 500 ms after the second. A new Message is built each time because Android
     * forbids sending one Message twice.
     */
    public void startSyncTimer(UserInfos user) {
        if (syncTimer != null && syncTask != null) {
            syncTask.cancel();
        }
        syncTask = new MyTimerTask();
        syncMessage = new Message();
        syncBundle = new Bundle();
        syncBundle.putSerializable("aicare-user", user);
        syncMessage.setData(syncBundle);

        syncTimer.schedule(syncTask, 500);
    }

    /**
     * Runs on the Timer thread and only posts the prepared message, so the sync itself happens on
     * syncHandler's thread.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            syncHandler.sendMessage(syncMessage);
        }
    }

    /**
     * 由aicare体重计使用
     *
     * @param flag 1:用户修改，0:添加
     * @param user 用户信息
     */
    public void syncAicareInfo(int flag, UserInfos user) {
        // Sends command 0 with the user, waits 200 ms, then sends command 1 with the user. Any
        // flag other than 1 continues with syncAicareTime. The sleep spaces the frames because
        // writeValue does not wait for confirmation. An interrupt skips the second frame but still
        // proceeds to the time sync.
        byte[] bs;
        L.i(TAG, "syncAicareInfo");
        bs = AicareBleConfig.initByteArray(0, user, -1, this.deviceType);
        for (int i = 0; i < bs.length; i++) {
            L.i(TAG, "b[" + i + "] = " + ParseData.binaryToHex(bs[i]));
        }
        writeValue(bs);

        try {
            Thread.sleep(200);
            bs = AicareBleConfig.initByteArray(1, user, -1, this.deviceType);
            for (int i = 0; i < bs.length; i++) {
                L.i(TAG, "b1[" + i + "] = " + ParseData.binaryToHex(bs[i]));
            }
            writeValue(bs);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (flag != 1) {
            syncAicareTime();
        }

    }

    /**
     * aicare体重计的时间同步
     */
    public void syncAicareTime() {
        // Sends commands 2 and 3, each 200 ms after the previous frame; an interrupted sleep skips
        // only the frame that follows it.
        L.i(TAG, "syncAicareTime");
        byte[] bs;
        try {
            Thread.sleep(200);
            bs = AicareBleConfig.initByteArray(2, null, -1, this.deviceType);
            for (int i = 0; i < bs.length; i++) {
                L.i(TAG, "b[" + i + "] = " + ParseData.binaryToHex(bs[i]));
            }
            writeValue(bs);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            Thread.sleep(200);
            bs = AicareBleConfig.initByteArray(3, null, -1, this.deviceType);
            for (int i = 0; i < bs.length; i++) {
                L.i(TAG, "b1[" + i + "] = " + ParseData.binaryToHex(bs[i]));
            }
            writeValue(bs);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears historyList before sending command 5, so the list holds only entries that arrive from
     * this request onward.
     */
    public void getHistorySingleData() {

        L.i(TAG, "getHistoryWeiAndADC");
        historyList.clear();
        byte[] bytes = AicareBleConfig.initByteArray(5, null, -1, this.deviceType);
        for (int i = 0; i < bytes.length; i++) {
            L.i(TAG, "b[" + i + "] = " + (int) bytes[i]);
        }
        writeValue(bytes);
    }

    /**
     * Command 6 with the last seen deviceType: the same command number as sendFinishUserlist, but
     * with a different type byte.
     */
    public void getHistoryWeiAndADC() {

        L.i(TAG, "getHistoryWeiAndADC");
        byte[] bytes = AicareBleConfig.initByteArray(6, null, -1, this.deviceType);
        for (int i = 0; i < bytes.length; i++) {
            L.i(TAG, "b[" + i + "] = " + (int) bytes[i]);
        }
        writeValue(bytes);
    }

    /**
     * 获取历史数据体脂
     */
    public void getHistoryFatData() {
        // Command 7 with the last seen deviceType; replies are parsed as history data in
        // handleAicareData.
        L.i(TAG, "getHistoryFatData");
        byte[] bytes;
        bytes = AicareBleConfig.initByteArray(7, null, -1, this.deviceType);
        for (int i = 0; i < bytes.length; i++) {
            L.i(TAG, "b[" + i + "] = " + (int) bytes[i]);
        }
        writeValue(bytes);
    }

    /**
     * Body-fat history entries appended by handleAicareData; only getHistorySingleData clears it.
     */
    private ArrayList<BodyFatData> historyList = new ArrayList<BodyFatData>();

    /**
     * Returns the live list rather than a copy; onCharacteristicChanged keeps appending to it.
     */
    public ArrayList<BodyFatData> getHistoryList() {
        return historyList;
    }

    /**
     * 获取历史数据
     */
    public void getHistoryDatas() {
        // Command 8 with the last seen deviceType, sent only when mAicareWCharacteristic is set.
        L.i(TAG, "getHistoryDatas");
        byte[] bytes;
        bytes = AicareBleConfig.initByteArray(8, null, -1, this.deviceType);
        for (int i = 0; i < bytes.length; i++) {
            L.i(TAG, "b[" + i + "] = " + (int) bytes[i]);
        }
        writeValue(bytes);
    }


    /**
     * 获取用户体脂信息
     */
    public void getInfos() {
        // JD command 3; a code-4 reply longer than 20 bytes is parsed into bfData by handleJdData.
        byte[] bytes;
        if (mJDWCharacteristic != null) {
            bytes = JDBleConfig.initByteArray(3, null);
            Log.d(TAG, "getInfos");
            mJDWCharacteristic.setValue(bytes);
            mBluetoothGatt.writeCharacteristic(mJDWCharacteristic);
        } else {
            Log.w(TAG, "mJDWCharacteristic is not found");
        }
    }

}
