/*
 * Drives a Bluetooth serial-port blood-pressure meter: it finds a device (reusing a paired one by
 * saved name, or scanning for one whose name contains a fixed prefix), bonds it, connects an
 * RFCOMM socket, then runs a request/reply exchange before showing live cuff pressure and the
 * final reading. Discovery and bonding events arrive through a broadcast receiver, while
 * connecting and reading run on worker threads that post to mHandler, so doWithTestData always
 * runs on the main thread. doWithTestData follows a fixed order kept in shared flags: connect
 * reply, power reply, start reply, then data frames until a stop reply or a result frame.
 * stopReceiveMessageThread clears those flags so the next start begins again at the connect step.
 * A valid result frame passes pulse, diastolic and systolic values plus the chosen condition label
 * to MeasureSpDetailActivity.
 */
package com.fennobex.main.bpMeasure;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MeasureSpActivity extends RootActivity implements PageRuler {
    public static final  int POWER_TOO_LOW                 = 3600;
    private static final String TAG                        = "MeasureSpActivity";

    /**
     * These four are used as frame lengths in doWithTestData, not as handler codes: a 9-byte chunk
     * is read as the power reply, 13 bytes as a live pressure frame and 20 bytes as a final result
     * frame, while error frames are matched with a literal 8.
     */
    private static final int      RECEIVE_DATA_ERROR = 8;
    private static final int      RECEIVE_DATA_RESULT= 20;
    private static final int      RECEIVE_DATA_POWER = 9;
    private static final int      RECEIVE_DATA_ING   = 13;
    /**
     * Stored as the start button's tag; onClick reads the tag back to decide whether a tap starts
     * or stops a measurement, and sendStartTestUI and sendStopTestUI swap it.
     */
    private static final int      TAG_BTN_START_TEST = 10;
    private static final int      TAG_BTN_STOP_TEST  = 11;
    /**
     * The standard Serial Port Profile UUID, used for both the insecure and the secure socket
     * attempt in ConnectThread.
     */
    private static final String   SPP_UUID           = "00001101-0000-1000-8000-00805F9B34FB";
    /**
     * Codes for mHandler; the receive thread and ConnectThread post them from background threads
     * so that every view change happens on the main thread.
     */
    private static final int      MSG_START_DATA_LIST= 100;
    private static final int      MSG_MEASURE_EXCEPTION_FAIL= 101;
    private static final int      MSG_CONNECT_SUCCESS= 200;
    private static final int      MSG_CONNECT_FAIL   = 201;
    /**
     * Set by the receive thread when it starts reading; closed on the failure message, on back
     * press when no data is flowing, and in onDestroy.
     */
    private InputStream  mInInputStream;
    private OutputStream mOutputStream;
    /**
     * A device found during discovery is bonded only if its name contains this text; the first
     * such device wins.
     */
    private static final String DEVICE_FRONT_STRING   = "RBP";
    /**
     * Preference key under which ConnectThread saves the name of the last device it connected to;
     * startDiscoveryBluetooth reads it to try a bonded device before scanning.
     */
    private static final String BLUE_DEVICE_LAST_NAME = "blueDeviceLastName";
    /**
     * Delays in milliseconds: one before every command write and one between polls of the input
     * stream. With the receive thread's limit of 20 empty polls, a silent device ends the session
     * after at least about 2 seconds.
     */
    public  static final int    SLEEP_SEND_TIME       = 100;
    public static final int    SLEEP_RECEIVE_TIME       = 100;
    /**
     * Commands written unchanged by sendTestMessage: connect when the user taps start, check-power
     * after the connect reply, start after the power reply passes, and stop when the user taps
     * stop.
     */
    private static final byte[] SEND_CHECK_POWER_PRESSURE = {(byte) 0xCC, (byte) 0x80, 0x02, 0x03, 0x04, 0x04, 0x00
            , 0x01};
    private static final byte[] SEND_CONNECT_PRESSURE     = {(byte) 0xCC, (byte) 0x80, 0x02, 0x03, 0x01, 0x01, 0x00
            , 0x01};
    private static final byte[] SEND_START_PRESSURE       = {(byte) 0xCC, (byte) 0x80, 0x02, 0x03, 0x01, 0x02, 0x00
            , 0x02};
    private static final byte[] SEND_STOP_PRESSURE        = {(byte) 0xCC, (byte) 0x80, 0x02, 0x03, 0x01, 0x03, 0x00
            , 0x03};
    private static final byte[] SEND_CLOSE_PRESSURE       = {(byte) 0xCC, (byte) 0x80, 0x02, 0x03, 0x01, 0x04, 0x00
            , 0x04};
    /**
     * Expected replies, boxed as Byte so each entry can be compared by value with equals against
     * the boxed list elements. The 8-byte tables must match a whole frame; the 6-byte ones are
     * headers compared only against the first bytes of longer frames.
     */
    private static final Byte[] RECEIVE_CHECK_POWER_PRESSURE = {(byte) 0xAA, (byte) 0x80, 2, 4, 4, 4};
    private static final Byte[] RECEIVE_CONNECT_PRESSURE   = {(byte) 0xAA, (byte) 0x80, 2, 3, 1, 1, 0, 1};
    private static final Byte[] RECEIVE_START_PRESSURE     = {(byte) 0xAA, (byte) 0x80, 2, 3, 1, 2, 0, 2};
    private static final Byte[] RECEIVE_STOP_PRESSURE     = {(byte) 0xAA, (byte) 0x80, 2, 3, 1, 3, 0, 3};
    private static final Byte[] RECEIVE_CLOSE_PRESSURE     = {(byte) 0xAA, (byte) 0x80, 2, 3, 1, 4, 0, 4};
    private static final Byte[] RECEIVE_TEST_DATA_PRESSURE = {(byte) 0xAA, (byte) 0x80, 2, 8, 1, 5};
    private static final Byte[] RECEIVE_TEST_RESULT_PRESSURE = {(byte) 0xAA, (byte) 0x80, 2, 15, 1, 6};
    private static final Byte[] RECEIVE_TEST_ERROR_PRESSURE = {(byte) 0xAA, (byte) 0x80, 2, 3, 1, 7};
    /**
     * Set once the exchange has reached the data step; it makes back press send a stop command
     * instead of closing, and makes the receive thread count empty polls toward its failure limit.
     */
    public  boolean                     mReceiveDataIng     = false;
    /**
     * Points at the live activity between onCreate and onDestroy, otherwise null; it is also the
     * Context handed to ShareConfig.
     */
    private static MeasureSpActivity    mInstance           = null;
    private TextView                    mBtConStateTV;
    private TextView                    mBloodPreValueTV;
    private Button                      mStartBtn;
    private ImageView                   mBtImgBtn;
    /**
     * Set by stopReceiveMessageThread; the read loop checks it once per pass and leaves when it is
     * true.
     */
    private boolean                     mStopReadThread     = false;
    /**
     * Each receive thread holds this lock for its whole run, so a thread started right after a
     * stop waits until the old loop has left before it touches the stream.
     */
    private static Object               mLockObj            = new Object();
    /**
     * Progress flags read by doWithTestData in order connect, power, start. mRequestStopTest is
     * set only after the stop command was written, so the next 8-byte frame is checked as the stop
     * reply. sendStartTest resets mReceiveCheckPower and stopReceiveMessageThread resets the rest.
     */
    private boolean                     mReceiveCheckPower  = false;
    private boolean                     mReceiveConnect     = false;
    private boolean                     mReceiveStart       = false;
    private boolean                     mRequestStopTest    = false;
    private BluetoothAdapter            mBluetoothAdapter;
    private BluetoothDevice             mBluetoothDevice;
    private BluetoothSocket             mBluetoothSocket;
    /**
     * Non-null while a measurement session is running; sendStartTest does nothing while it is set.
     */
    private ReceiveMessageThread        mReceiveMessageThread       = null;
    /**
     * Kept so that a bond-state broadcast starts a connect only when no earlier connect thread is
     * still alive.
     */
    private Thread                      mConnectThread      = null;
    /**
     * mIsStateOn ends the busy wait in the discovery thread; mStartDiscovery marks that this
     * activity started a scan, so a discovery-finished broadcast only changes the view for that
     * scan.
     */
    private boolean                     mIsStateOn          = false;
    private boolean                     mStartDiscovery     = false;
    /**
     * conditionLabels and conditionValues are parallel lists indexed by the gallery position;
     * condition keeps the selected label that is sent on with the result.
     */
    CoverFlowForBp galleryCheckTime;
    List<String>           conditionLabels;
    List<String>           conditionValues;
    private String         condition        = "";
    private TextView       tvValue;

    @SuppressLint("HandlerLeak")
    public Handler                     mHandler         = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both socket attempts failed for a freshly found device; the start button stays
                // unclickable as initView left it.
                case MSG_CONNECT_FAIL:
                    mBtImgBtn.setBackgroundResource(R.drawable.bluetooth_no_device);
                    mBtConStateTV.setText(R.string.blood_pressure_no_device);
                    break;
                case MSG_CONNECT_SUCCESS:
                    // Enables the start button; keeping the screen on stops it from sleeping
                    // during a measurement, which can last longer than the screen timeout.
                    updateStartTestState();
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                case MSG_START_DATA_LIST:
                    // Each read posts a new list, so later reads do not change this one.
                    ArrayList<Byte> lDataList = (ArrayList<Byte>) msg.obj;
                    doWithTestData(lDataList);
                    break;
                case MSG_MEASURE_EXCEPTION_FAIL:
                    // Posted when there is no socket, a command write fails, a read throws, or the
                    // device stays silent for 20 polls; it resets the button and leaves the
                    // activity.
                    Toast.makeText(getApplicationContext(), R.string.blood_pressure_test_exception, Toast
                            .LENGTH_LONG)
                            .show();
                    stopReceiveMessageThread();
                    sendStopTestUI();
                    if (null != mInInputStream) {
                        try {
                            mInInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    finish();
                    break;
            }
        }
    };
    /**
     * foundDevice lives as long as this receiver, so only the first matching device of the
     * activity's lifetime is bonded; later ACTION_FOUND events are ignored, and once a device is
     * found, discovery-finished no longer shows the no-device state.
     */
    private BroadcastReceiver          mBluetoothReceiver = new BroadcastReceiver() {
        boolean foundDevice = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                // Discovery ended without a match, either when no matching device was found or
                // before any was found.
                if (!foundDevice && mStartDiscovery) {
                    Log.d(TAG, "ACTION_DISCOVERY_FINISHED");
                    mStartDiscovery = false;
                    mBtImgBtn.setBackgroundResource(R.mipmap.ly1);
                    mBtConStateTV.setText(R.string.blood_pressure_no_device);
                }
            } else if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                if (intent != null && !foundDevice) {

                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null) {
                        String deviceName = device.getName();
                        if (deviceName != null && deviceName.contains(DEVICE_FRONT_STRING)) {
                            Log.d(TAG, "ACTION_FOUND");
                            foundDevice = true;
                            bondBluetoothDevice(device, false);
                        }
                    }
                }
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                Log.d(TAG, "ACTION_BOND_STATE_CHANGED");
                // Checks the state of the device chosen in bondBluetoothDevice, not the device
                // named in the broadcast; once it is bonded, createBond has completed and the
                // connection can start.
                if (mBluetoothDevice != null && mBluetoothDevice.getBondState() == BluetoothDevice
                        .BOND_BONDED) {
                    if (mConnectThread == null || !mConnectThread.isAlive()) {
                        mConnectThread = new ConnectThread(mBluetoothDevice, false);
                        mConnectThread.start();
                    }
                }
            }
        }
    };

    /**
     * Discovery is cancelled first because a running scan competes with the connection about to be
     * made. A bonded device is connected at once; otherwise the bond is requested and the connect
     * is started later by the bond-state broadcast. pIsOldDevice is passed on so ConnectThread
     * knows whether a failure should fall back to a new scan.
     */
    private void bondBluetoothDevice(BluetoothDevice pDevice, boolean pIsOldDevice) {
        mBluetoothAdapter.cancelDiscovery();
        mBluetoothDevice = pDevice;
        if (mBluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            ConnectThread lConnectThread = new ConnectThread(mBluetoothDevice, pIsOldDevice);
            lConnectThread.start();
            mConnectThread = lConnectThread;
        } else {
            try {
                // createBond is reached through reflection; any failure, whether a missing method,
                // access or the call itself, shows a toast and closes the screen.
                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                createBondMethod.invoke(mBluetoothDevice);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.bluetooth_bond_fail, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * With no adapter the screen closes and onCreate skips discovery, since mBluetoothAdapter
     * stays null. A disabled adapter is first switched on directly; only if enable() returns false
     * is the user asked through the system dialog. Either way the discovery thread waits until the
     * adapter reports STATE_ON.
     */
    private void checkBluetoothDevice() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.bluetooth_no, Toast.LENGTH_LONG).show();
            finish();
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                Toast.makeText(this, R.string.bluetooth_ing, Toast.LENGTH_LONG).show();

                boolean lResDone = mBluetoothAdapter.enable();
                if (!lResDone) {
                    Intent lOpenIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(lOpenIntent, 2);
                }
            }
        }
    }

    @Override
    public void initView() {
        initBar();
        mBtImgBtn = (ImageView) findViewById(R.id.bluetooth_connect_state_imgbtn);
        mBtConStateTV = (TextView) findViewById(R.id.bluetooth_connnect_state_tv);
        mBloodPreValueTV = (TextView) findViewById(R.id.bluetooth_pressure_value_tv);
        mStartBtn = (Button) findViewById(R.id.blood_pressure_start_btn);

        mBtConStateTV.setText(R.string.blood_pressure_discover_device);
        MyViewOnClickListener lClickListener = new MyViewOnClickListener();
        mStartBtn.setOnClickListener(lClickListener);
        mStartBtn.setClickable(false);

        tvValue = (TextView) findViewById(R.id.tv_value);

    }

    public void clearBloodPreValue() {
        // Same three-digit form that live pressure frames use, e.g. 7 shows as 007.
        mBloodPreValueTV.setText("000");
    }


    /**
     * Sleeps first so that consecutive commands, such as a reply's answer right after the previous
     * command, are at least 100 ms apart. Returns true only when the write completed without an
     * exception; on any exception the output stream is closed and false is returned. sendStartTest
     * and sendStopTest post the failure message on false, while doWithTestData ignores the result.
     */
    private boolean sendTestMessage(byte[] pMessage) {
        try {
            Thread.sleep(SLEEP_SEND_TIME);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        boolean lSendResult = false;
        if (mBluetoothSocket == null) {
            Toast.makeText(this, "蓝牙尚未连接", Toast.LENGTH_LONG).show();
        } else {
            try {
                mOutputStream = mBluetoothSocket.getOutputStream();
                // This stream is fetched only to log how many bytes are already waiting.
                InputStream inputStream = mBluetoothSocket.getInputStream();
                if (mOutputStream != null) {
                    mOutputStream.flush();
                    mOutputStream.write(pMessage);
                    lSendResult = true;
                }
                Log.i("tag", "sendTestMessage: " + inputStream.available());
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (mOutputStream != null) {
                        mOutputStream.flush();
                        mOutputStream.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return lSendResult;
    }

    /**
     * Handles one chunk exactly as one read delivered it, so it relies on each read holding one
     * whole frame; a chunk of another length fails the exchange steps or, in the data step, is
     * logged and dropped. Each branch either advances a flag and sends the next command, or stops
     * the session and restores the start button.
     */
    private void doWithTestData(ArrayList<Byte> pDataList) {
        if (pDataList != null && pDataList.size() > 0) {
            int lSize = pDataList.size();
            if (!mReceiveConnect) {
                // Starting from the length test means a wrong-sized reply fails without indexing
                // the list; only an exact 8-byte match sends the power check.
                boolean lRightConnect = lSize == RECEIVE_CONNECT_PRESSURE.length;
                if(lSize ==RECEIVE_CONNECT_PRESSURE.length) {
                    for (int i = 0;i < RECEIVE_CONNECT_PRESSURE.length;i++) {
                        if (!RECEIVE_CONNECT_PRESSURE[i].equals(pDataList.get(i))) {
                            lRightConnect = false;
                            break;
                        }
                    }
                }
                if (lRightConnect) {
                    mReceiveConnect = true;
                    sendTestMessage(SEND_CHECK_POWER_PRESSURE);
                } else {
                    Toast.makeText(this, R.string.bluetooth_fail_receive_connect, Toast.LENGTH_LONG)
                            .show();
                    Log.d(TAG, "bluetooth_fail_receive_connect" + "====>size=" + lSize);
                    stopReceiveMessageThread();
                    sendStopTestUI();
                }
            } else if (!mReceiveCheckPower) {
                // The reply must be 9 bytes, and its first six must equal the check-power header;
                // the last three carry the voltage and a trailing byte.
                boolean lRightPower = lSize == RECEIVE_DATA_POWER;
                if((lSize==9)&&pDataList.size()>0) {
                    Log.i("tag", "doWithTestData: "+pDataList.toArray());
                    for (int i = 0; i < RECEIVE_CHECK_POWER_PRESSURE.length; i++) {
                        if (!RECEIVE_CHECK_POWER_PRESSURE[i].equals(pDataList.get(i))) {
                            lRightPower = false;
                            Log.d(TAG, "bluetooth_fail_receive_check_power" + "====>index=" + i);
                            break;
                        }
                    }
                }
                if (lRightPower) {
                    // The two bytes before the last one, at index 6 and 7 of the 9-byte reply, are
                    // the high and low byte of the voltage in millivolts. 0x0E and 0x10 give
                    // 0x0E10, which is 3600. That equals POWER_TOO_LOW, so it passes, and only
                    // values below 3600 stop the test.
                    int power = (UtilityBase.toTenInt(pDataList.get(lSize - 3)) << 8)
                            + UtilityBase.toTenInt(pDataList.get(lSize - 2));
                    Log.d(TAG, "bluetooth_success_receive_check_power"+"====>power="+power+"mv");
                    // A low voltage stops the session without sending start; a sufficient one
                    // marks this step done and sends the start command.
                    if (power<POWER_TOO_LOW){
                        Toast.makeText(this,R.string.blood_pressure_device_no_power,Toast.LENGTH_LONG).show();
                        stopReceiveMessageThread();
                    }else {
                        mReceiveCheckPower = true;
                        Log.d(TAG, "start_pressure-------启动测量");
                        sendTestMessage(SEND_START_PRESSURE);
                    }
                } else {
                    Log.d(TAG, "bluetooth_fail_receive_check_power" + "====>size=" + lSize);
                    stopReceiveMessageThread();
                    sendStopTestUI();
                }
            } else if (!mReceiveStart) {
                // Needs an exact 8-byte match; on success the button turns into a stop button, and
                // every later chunk goes to the data branches below.
                boolean lRightBegin = lSize == RECEIVE_START_PRESSURE.length;
                if(lSize==RECEIVE_START_PRESSURE.length) {
                    for (int i = 0; i < RECEIVE_START_PRESSURE.length; i++) {
                        if (!RECEIVE_START_PRESSURE[i].equals(pDataList.get(i))) {
                            lRightBegin = false;
                            break;
                        }
                    }
                }
                if (lRightBegin) {
                    mReceiveStart = true;
                    sendStartTestUI();
                } else {
                    Toast.makeText(this, R.string.bluetooth_fail_receive_begin, Toast.LENGTH_LONG).show();
                    Log.d(TAG, "bluetooth_fail_receive_begin" + "====>size=" + lSize);
                    stopReceiveMessageThread();
                    sendStopTestUI();
                }
            } else if (mRequestStopTest && lSize == RECEIVE_STOP_PRESSURE.length) {
                boolean lRightBegin=true;
                for (int i = 0; i < RECEIVE_STOP_PRESSURE.length; i++) {
                    if (!RECEIVE_STOP_PRESSURE[i].equals(pDataList.get(i))) {
                        Toast.makeText(this, R.string.bluetooth_fail_receive_stop, Toast.LENGTH_LONG).show();
                        Log.d(TAG, "bluetooth_fail_receive_stop" + "====>index=" + i);
                        stopReceiveMessageThread();
                        sendStopTestUI();
                        lRightBegin = false;
                        break;
                    }
                }
                if (lRightBegin) {
                    stopReceiveMessageThread();
                    sendStopTestUI();
                }

            } else {
                // An 8-byte frame here is checked against the error header; when it counts as an
                // error, the byte at index 6 selects the message, codes 1, 2, 4 and 7 each have
                // their own and any other code gets a general one with bytes 6 and 7 logged, and
                // the session ends.
                mReceiveDataIng = true;
                if(lSize==8){
                    boolean isError=false;
                    for (int i = 0;i < RECEIVE_TEST_ERROR_PRESSURE.length;i++) {
                        isError = RECEIVE_TEST_ERROR_PRESSURE[i].equals(pDataList.get(i));
                    }
                    if(isError){
                        if(pDataList.get(6).equals((byte)1)) {
                            Toast.makeText(this, R.string.blood_pressure_state_is_right, Toast.LENGTH_LONG)
                                    .show();
                            Log.d(TAG, "=====>请检查血压计佩戴是否正确 ");
                        }else if(pDataList.get(6).equals((byte)2)) {
                            Toast.makeText(this, R.string.blood_pressure_state_cuff_loose, Toast
                                    .LENGTH_LONG).show();
                            Log.d(TAG, "=====>血压计袖带过松或漏气");
                        }else if(pDataList.get(6).equals((byte)4)) {
                            Toast.makeText(this, R.string.blood_pressure_state_keep_quiet, Toast.LENGTH_LONG)
                                    .show();
                            Log.d(TAG, "=====>请保持安静 重新测量 ");
                        }else if(pDataList.get(6).equals((byte)7)) {
                            Toast.makeText(this, R.string.blood_pressure_state_power_low, Toast.LENGTH_LONG)
                                    .show();
                            Log.d(TAG, "=====>血压计电量低，请充电 ");
                        }else {
                            Toast.makeText(this, R.string.bluetooth_fail_receive_ing, Toast.LENGTH_LONG)
                                    .show();
                            Log.d(TAG, "=====>bluetooth_fail_receive_ing 测量出错，请重新测量"+(pDataList.get(6))+"/ "+String.valueOf(pDataList.get(7)));
                        }
                        stopReceiveMessageThread();
                        sendStopTestUI();
                    }
                }
                // Only 13-byte live frames and 20-byte result frames are decoded; other lengths
                // are logged and dropped without ending the session.
                if (lSize == RECEIVE_DATA_ING || lSize == RECEIVE_DATA_RESULT) {
                    boolean lIsResult = lSize == RECEIVE_DATA_RESULT;
                    if (!lIsResult) {
                        // Current cuff pressure: high byte, low byte XOR-ed with the high byte
                        int lPressureH = UtilityBase.toTenInt(pDataList.get(lSize - 6));
                        int lPressureL = UtilityBase.toTenInt(pDataList.get(lSize - 3));
                        // For a 13-byte frame the high byte is at index 7 and the encoded low byte
                        // at index 10. Example: 0x01 and 0x2C give 0x01 ^ 0x2C = 0x2D, so p = 256
                        // + 45 = 301, shown as "301".
                        int lPressureHL = lPressureH ^ lPressureL;
                        int p = (lPressureH << 8) + lPressureHL;
                        Log.d(TAG, "p=========>>" + String.valueOf(p));
                        mBloodPreValueTV.setText(String.format("%03d", p));
                    } else {
                        // A 20-byte frame whose first six bytes differ from the result header is
                        // logged and ignored, and the session keeps waiting.
                        boolean lResRight = true;
                        for (int i = 0; i < RECEIVE_TEST_RESULT_PRESSURE.length; i++) {
                            if (!pDataList.get(i).equals(RECEIVE_TEST_RESULT_PRESSURE[i])) {
                                lResRight = false;
                                Log.d(TAG, "发生错误数据=========>>" + pDataList.toString());
                                break;
                            }
                        }

                        if (lResRight) {
                            // Each result value is a pair of bytes XOR-ed together
                            int lValueH = UtilityBase.toTenInt(pDataList.get(lSize - 2));
                            int lValueM = UtilityBase.toTenInt(pDataList.get(lSize - 3));
                            // In a 20-byte frame the pairs are indexes 17 and 18 for pulse, 15 and
                            // 16 for diastolic, 13 and 14 for systolic. Example: 0x00 and 0x48
                            // give pulse 72. Each value is the XOR of two bytes, so it lies
                            // between 0 and 255.
                            int pul = lValueM ^ lValueH;

                            lValueH = UtilityBase.toTenInt(pDataList.get(lSize - 4));
                            lValueM = UtilityBase.toTenInt(pDataList.get(lSize - 5));
                            int dia = lValueM ^ lValueH;

                            lValueH = UtilityBase.toTenInt(pDataList.get(lSize - 6));
                            lValueM = UtilityBase.toTenInt(pDataList.get(lSize - 7));
                            int sys = lValueM ^ lValueH;
                            Log.d(TAG, "pul=========>>" + String.valueOf(pul));
                            Log.d(TAG, "dia=========>>" + String.valueOf(dia));
                            Log.d(TAG, "sys=========>>" + String.valueOf(sys));
                            // The session is stopped before leaving so the reader does not post to
                            // a closing screen; values travel as strings, and finish() removes
                            // this screen so going back skips it.
                            stopReceiveMessageThread();
                            sendStopTestUI();
                            Intent lIntent = new Intent(MeasureSpActivity.this, MeasureSpDetailActivity.class);
                            lIntent.putExtra("pul", pul + "");
                            lIntent.putExtra("dia", dia + "");
                            lIntent.putExtra("sys", sys + "");
                            lIntent.putExtra("auto_test", true);
                            lIntent.putExtra("condition", condition);
                            startActivity(lIntent);
                            finish();
                        }
                    }
                } else {
                    Log.d(TAG, "发生丢包数据=========>>" + String.valueOf(lSize));
                }
            }
        }

    }

    /**
     * While data is flowing, back only sends the stop command and stays here; the stop reply then
     * ends the session, and a later back press closes the stream and finishes.
     */
    private void destroy_2() {
        if (mReceiveDataIng) {
            sendStopTest();
        } else {
            if (null != mInInputStream) {
                try {
                    mInInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature has to be requested before setContentView, which Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_bp_measure);
        super.onCreate(savedInstanceState);
        initView();
        initData();

        // mInstance must be set before startDiscoveryBluetooth, which reads the saved device name
        // with it, and the receiver is registered before discovery starts so no ACTION_FOUND
        // broadcast is missed.
        mInstance = this;
        registerReceiver();
        checkBluetoothDevice();
        if (mBluetoothAdapter != null) {
            startDiscoveryBluetooth(true);
        }
    }

    @Override
    public void onBackPressed() {
        destroy_2();
    }

    /**
     * With pCheckSpecialDevice true, the bonded-device lookup is skipped and a scan always starts;
     * with false and a saved name, a bonded device of that name is connected as an old device.
     * lResDone is reused to record whether such a device was found.
     */
    private void startDiscoveryBluetooth(final boolean pCheckSpecialDevice) {
        boolean lResDone = UtilityBase.canBle(this);
        Log.d(TAG, "startDiscoveryBluetooth startSearch");
        Log.d(TAG, "canBle=" + lResDone);
        String lLastDeviceName = ShareConfig.getConfigString(mInstance, BLUE_DEVICE_LAST_NAME, "");
        boolean lSearchSpecialDevice = lLastDeviceName.length() > 0;
        lResDone = false;
        if (lSearchSpecialDevice && !pCheckSpecialDevice) {
            Log.d(TAG, "startDiscoveryBluetooth false");
            Set<BluetoothDevice> lPairedDevices = mBluetoothAdapter.getBondedDevices();
            if (lPairedDevices != null && lPairedDevices.size() > 0) {
                for (BluetoothDevice device : lPairedDevices) {
                    String deviceName = device.getName();
                    if (deviceName != null && deviceName.equals(lLastDeviceName)) {
                        Log.d(TAG, "startDiscoveryBluetooth deviceName=" + deviceName);
                        bondBluetoothDevice(device, true);
                        lResDone = true;
                        break;
                    }
                }
            }
        }

        if (!lResDone) {
            // The wait runs on its own thread because it lasts as long as the adapter takes to
            // turn on, which would block the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "startDiscoveryBluetooth true");
                    mIsStateOn = false;

                    // Wait until the adapter is on, then start discovery
                    while (!mIsStateOn) {
                        if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                            mIsStateOn = true;
                            mBluetoothAdapter.startDiscovery();
                            mStartDiscovery = true;
                            break;
                        }
                    }
                }
            }).start();
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate, and stops the read loop before closing
        // the socket and stream it reads from.
        super.onDestroy();
        mInstance = null;
        unregisterReceiver(mBluetoothReceiver);
        stopReceiveMessageThread();
        if (null != mBluetoothSocket) {
            try {
                mBluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (null != mInInputStream) {
            try {
                mInInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null before onCreate and after onDestroy.
     */
    public static MeasureSpActivity getInstance() {
        return mInstance;
    }


    @Override
    public void flushPage() {

    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(mBluetoothReceiver, intentFilter);
    }

    private void updateStartTestState() {
        // Stops any running session before showing the connected state, then enables the start
        // button with the start tag.
        stopReceiveMessageThread();
        mBtImgBtn.setBackgroundResource(R.mipmap.ly);
        mBtConStateTV.setText(R.string.blood_pressure_connnect_device);
        mStartBtn.setBackgroundResource(R.drawable.bg_btn_login);
        mStartBtn.setClickable(true);
        mStartBtn.setTag(TAG_BTN_START_TEST);
    }

    /**
     * The tag set here, not the text, is what onClick uses to choose between starting and
     * stopping.
     */
    private void sendStartTestUI() {
        mStartBtn.setBackgroundResource(R.drawable.bg_btn_login);
        mStartBtn.setText(R.string.blood_pressure_stop_test);
        mStartBtn.setTextColor(getResources().getColor(R.color.color_white));
        mStartBtn.setTag(TAG_BTN_STOP_TEST);
    }

    private void sendStopTestUI() {
        mStartBtn.setBackgroundResource(R.drawable.bg_btn_login);
        mStartBtn.setText(R.string.blood_pressure_start_test);
        mStartBtn.setTextColor(getResources().getColor(R.color.white));
        mStartBtn.setTag(TAG_BTN_START_TEST);
    }

    /**
     * Does nothing while a session thread exists. It resets the power flag, which
     * stopReceiveMessageThread leaves alone, then sends connect before starting the reader; the
     * reply waits in the socket stream until the reader polls.
     */
    private void sendStartTest() {
        if (mReceiveMessageThread == null) {
            if (mBluetoothSocket == null) {
                mHandler.sendEmptyMessage(MSG_MEASURE_EXCEPTION_FAIL);
            } else {
                if (sendTestMessage(SEND_CONNECT_PRESSURE)) {
                    Log.d(TAG, "sendStartTest");
                    mStopReadThread = false;
                    mReceiveCheckPower = false;
                    startReceiveMessageThread();
                } else {
                    Log.i(TAG, "sendStartTest: 1");
                    mHandler.sendEmptyMessage(MSG_MEASURE_EXCEPTION_FAIL);
                }

            }
        }
    }


    /**
     * mRequestStopTest is set only after the stop command was written, so doWithTestData treats
     * the next 8-byte frame as its reply.
     */
    public void sendStopTest() {
        if (mBluetoothSocket == null) {
            Log.i(TAG, "sendStartTest: 2");
            mHandler.sendEmptyMessage(MSG_MEASURE_EXCEPTION_FAIL);
        } else {
            if (sendTestMessage(SEND_STOP_PRESSURE)) {
                Log.d(TAG, "sendStopTest");
                mRequestStopTest = true;
            }else {
                Log.i(TAG, "sendStartTest: 3");
                mHandler.sendEmptyMessage(MSG_MEASURE_EXCEPTION_FAIL);
            }
        }
    }

    private void startReceiveMessageThread() {
        if (mReceiveMessageThread == null) {
            mReceiveMessageThread = new ReceiveMessageThread();
            mReceiveMessageThread.start();
            Log.d(TAG, "===================================startReceiveMessageThread");
        }
    }

    /**
     * Clears the progress flags, sets the stop flag and interrupts the thread so a pending sleep
     * ends early; dropping the reference lets sendStartTest start a fresh session at the connect
     * step.
     */
    private void stopReceiveMessageThread() {

        if (mReceiveMessageThread != null) {
            mReceiveConnect = false;
            mReceiveStart = false;
            mReceiveDataIng = false;
            mRequestStopTest = false;
            mStopReadThread = true;
            if (mReceiveMessageThread.isAlive()) {
                mReceiveMessageThread.interrupt();
            }
            mReceiveMessageThread = null;
            Log.d(TAG, "===================================stopReceiveMessageThread");
        }
    }

    /**
     * Polls available() rather than blocking in read, so the stop flag is checked about every 100
     * ms. Each non-empty read becomes a new list posted to mHandler. An interrupt during the sleep
     * is caught and the loop goes on to check the flag.
     */
    private class ReceiveMessageThread extends Thread {

        public void run() {
            synchronized (mLockObj) {
                if (mBluetoothSocket != null) {
                    try {
                        mInInputStream = mBluetoothSocket.getInputStream();
                        ArrayList<Byte> mReceiveList = new ArrayList<>();
                        int mRetryCount = 0;
                        while (!mStopReadThread) {
                            Log.d(TAG, "===================================mStopReadThread while begin");
                            mReceiveList = new ArrayList<>();
                            int len = 0;
                            // At most 100 bytes are taken per read, so a longer burst arrives as
                            // several chunks.
                            byte[] data = new byte[100];
                            if (mInInputStream != null && mInInputStream.available() > 0) {
                                Log.d(TAG, "mInInputStream.available()=" + mInInputStream.available());
                                len = mInInputStream.read(data);
                            }
                            for (int i = 0; i < len; i++) {
                                mReceiveList.add(data[i]);
                                Log.d(TAG, UtilityBase.getHexStringByByte(data[i]) + "=======>len=" + len);
                            }
                            if (len > 0) {
                                mHandler.obtainMessage(MSG_START_DATA_LIST, mReceiveList).sendToTarget();
                                Log.d(TAG, "===================================" + mReceiveList.size());
                                mRetryCount = 0;
                            } else {
                                // Counts consecutive empty polls and resets on any data; at 20,
                                // roughly two seconds of silence, it posts the failure message and
                                // leaves the loop.
                                if (mReceiveDataIng || mInInputStream.available() <= 0) {
                                    mRetryCount++;
                                    Log.d(TAG, "=================================== len=0");
                                    if (mRetryCount >= 20) {
                                        Log.d(TAG, "ReceiveMessageThread  retryCount=" + mRetryCount);
                                        Log.i(TAG, "sendStartTest: 4");
                                        mHandler.sendEmptyMessage(MSG_MEASURE_EXCEPTION_FAIL);
                                        break;
                                    }

                                }
                            }
                            try {
                                Thread.sleep(SLEEP_RECEIVE_TIME);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            Log.d(TAG, "===================================mStopReadThread while end");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "ReceiveMessageThread  exception");
                        mHandler.sendEmptyMessage(MSG_MEASURE_EXCEPTION_FAIL);
                    }
                } else {
                    Log.d(TAG, "ReceiveMessageThread  mBluetoothSocket null");
                    mHandler.sendEmptyMessage(MSG_MEASURE_EXCEPTION_FAIL);
                }
            }
        }
    }

    @Override
    public void initData() {
        conditionLabels = new ArrayList();
        String[] lConditionList = getResources().getStringArray(R.array.sp_state_time_table);
        for (int i = 0; i < lConditionList.length; i++) {
            conditionLabels.add(lConditionList[i]);
        }
        conditionValues = new ArrayList();
        String[] lConditionValueList = getResources().getStringArray(R.array.sp_state_time_table_value);
        for (int i = 0; i < lConditionValueList.length; i++) {
            conditionValues.add(lConditionValueList[i]);
        }
        galleryCheckTime = (CoverFlowForBp) findViewById(R.id.gallery_check_time);
        galleryCheckTime.setAdapter(new GalleryCheckTimeAdapter(this));
        galleryCheckTime.setSelection(2);
        condition = conditionLabels.get(2);

        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the stored label and the shown value in step for the same position.
                condition = conditionLabels.get(position);
                tvValue.setText(conditionValues.get(position));
                Log.d(TAG, " onItemSelected " + position + " mAutoCheckTimeSwing");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        galleryCheckTime.setOnItemSelectedListener(listener);
    }

    /**
     * Shows each condition label as a text view; getItem and getItemId both return the position.
     */
    public class GalleryCheckTimeAdapter extends BaseAdapter {

        private Context myContext;


        private GalleryCheckTimeAdapter(Context context) {
            myContext = context;
        }


        @Override
        public int getCount() {
            return conditionLabels.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            if (convertView == null) {
                // Text size is set only on a new view; a recycled view already has it.
                tv = new TextView(myContext);
                tv.setTextSize(25);
            } else {
                tv = (TextView) convertView;
            }

            tv.setText(conditionLabels.get(position));
            tv.setGravity(Gravity.BOTTOM);
            return tv;
        }

    }


    @Override
    public void saveData() {

    }

    @Override
    public void initBar() {
        nvSetTitle("血压测量");
        nvSetBackGroundColor(Color.TRANSPARENT);
    }


    class MyViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int lId = v.getId();
            if (lId == R.id.blood_pressure_start_btn) {
                // Unboxing the tag would throw if it were missing, which is why the button stays
                // unclickable until updateStartTestState gives it a tag.
                int lTag = (Integer) v.getTag();
                if (lTag == TAG_BTN_START_TEST) {
                    sendStartTest();
                } else if (lTag == TAG_BTN_STOP_TEST) {
                    sendStopTest();
                }
            }
        }
    }

    /**
     * Tries an insecure RFCOMM socket first and a secure one second. On success it saves the
     * device name and posts success; if both fail, a reused old device falls back to a new scan,
     * while a freshly found device posts the connect failure.
     */
    private class ConnectThread extends Thread {
        private BluetoothDevice  tempDevice;
        private BluetoothGatt    mBluetoothGatt;
        private boolean          tempIsOldDevice;

        public ConnectThread(BluetoothDevice device, boolean pIsOldDevice) {
            tempDevice = device;
            tempIsOldDevice = pIsOldDevice;
        }

        @SuppressLint("NewApi")
        public void run() {
            boolean isConnected = false;
            UUID mUuid = UUID.fromString(SPP_UUID);
            try {
                // mBluetoothSocket is a shared field written on this thread and later read by the
                // main thread and the receive thread.
                mBluetoothSocket = tempDevice.createInsecureRfcommSocketToServiceRecord(mUuid);
                mBluetoothSocket.connect();
                isConnected = true;
                Log.d(TAG, "ConnectThread no connect exception");
            } catch (Exception e) {
                Log.d(TAG, "ConnectThread createInsecureRfcommSocketToServiceRecord exception=====>>" +
                        Log.getStackTraceString(e));
                if (mBluetoothSocket != null) {
                    try {
                        mBluetoothSocket.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            Log.d(TAG, "ConnectThread createInsecureRfcommSocketToServiceRecord isConnected=" + isConnected);
            if (isConnected) {
                // The name saved here lets the next launch try this device among the bonded ones.
                ShareConfig.setConfig(mInstance, BLUE_DEVICE_LAST_NAME, tempDevice.getName());
                mHandler.obtainMessage(MSG_CONNECT_SUCCESS).sendToTarget();
            } else {
                try {
                    mBluetoothSocket = tempDevice.createRfcommSocketToServiceRecord(mUuid);
                    mBluetoothSocket.connect();
                    isConnected = true;
                } catch (IOException e1) {
                    Log.d(TAG, "ConnectThread createRfcommSocketToServiceRecord exception=====>>" +
                            Log.getStackTraceString(e1));
                }
                Log.d(TAG, "ConnectThread createRfcommSocketToServiceRecord isConnected=" + isConnected);
                if (isConnected) {
                    ShareConfig.setConfig(mInstance, BLUE_DEVICE_LAST_NAME, tempDevice.getName());
                    mHandler.obtainMessage(MSG_CONNECT_SUCCESS).sendToTarget();
                } else {
                    if (tempIsOldDevice) {
                        // Runs on this worker thread; the saved device could not be reached, so a
                        // full scan starts instead of showing a failure.
                        startDiscoveryBluetooth(true);
                    } else {
                        mHandler.obtainMessage(MSG_CONNECT_FAIL).sendToTarget();
                    }

                }
            }
        }
    }

}
