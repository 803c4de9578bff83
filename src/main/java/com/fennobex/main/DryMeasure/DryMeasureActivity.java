/*
 * Runs a blood-fat measurement on a Bluetooth LE meter and uploads the result. scanDevice posts
 * each named device it finds to EventBus for DryDeviceListDialogFragment, and picking one calls
 * connectSpecialDevice. That method connects, discovers services and then subscribes to
 * notifications through startNotify. Notified bytes are turned into hex text: a packet with the
 * header AA5AA5 starts a record in mDryReceivedData, and the next qualifying packet completes it.
 * Each completed record is parsed into a DryDetectResult, shown through GridViewAdapter and sent
 * by sendRequest.
 */
package com.fennobex.main.DryMeasure;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.fastble.BleManager;
import com.fennobex.comm.fastble.conn.BleCharacterCallback;
import com.fennobex.comm.fastble.conn.BleGattCallback;
import com.fennobex.comm.fastble.exception.BleException;
import com.fennobex.comm.fastble.scan.ListScanCallback;
import com.fennobex.comm.log.Logger;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.CircleProgressbar4Dialog;
import com.fennobex.model.main.DryMeasure.DryDetectItem;
import com.fennobex.model.main.DryMeasure.DryDetectResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <Pre>
 * 血脂测量
 * </Pre>
 */
public class DryMeasureActivity extends RootActivity implements PageRuler {
    /**
     * UUIDs of the meter's service and of the characteristic whose notifications carry the
     * readings; passed to startNotify once services are discovered.
     */
    public static final String USR_SERVICE = "0003cdd0-0000-1000-8000-00805f9b0131";
    public static final String USR_CHARACTERISTIC_NOTIFY = "0003cdd1-0000-1000-8000-00805f9b0131";
    @BindView(R.id.dry_grid_view)
    GridView mDryGridView;

    private DryDeviceListDialogFragment dialogFragment;//设备列表Dialog
    private TextView rightTv;//扫描按钮
    //自定义可操作蓝牙方法类
    private BleManager bleManager;
    //扫描到的设备列表
    private List<BluetoothDevice> mList;


    /**
     * 扫描设备
     */
    private void scanDevice() {
        // Tapping the start button again while a scan runs does nothing: the dialog is not
        // reopened and the scan is not restarted.
        if (bleManager.isInScanning()) {
            return;
        }

        // The dialog is opened before scanning so it can collect the devices posted below; the
        // same instance is reused for every scan.
        dialogFragment.show(getFragmentManager(), "设备列表");

        bleManager.scanDevice(new ListScanCallback(5000) {
            @Override
            public void onScanStart() {

            }

            @Override
            public void onDeviceFound(BluetoothDevice device) {
            }

            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // The super call keeps ListScanCallback's own handling of each result; devices
                // without a name are then skipped, and the rest go to the dialog through EventBus.
                super.onLeScan(device, rssi, scanRecord);

                if (device == null || device.getName() == null) {
                    return;
                }
                EventBus.getDefault().post(device);
            }

            @Override
            public void onDeviceFound(BluetoothDevice[] devices) {

            }
        });

    }

    /**
     * 请求提交数据
     *
     * @param result
     */
    private void sendRequest(DryDetectResult result) {
        // Items are read by position, so the parsed result must hold at least six items in the
        // order hdl_c, glu, tc, tg, vldl_c, ldl_c; with fewer, get throws
        // IndexOutOfBoundsException.
        List<DryDetectItem> itemList = result.getItemList();
        CommonDataSharedPrefes sharedPrefes = new CommonDataSharedPrefes(mContext);
        String usrNo = sharedPrefes.getUserCode();
        String token = sharedPrefes.getUserToken();

        Map<String, Object> params = new HashMap<>();
        params.put("userCode", usrNo);
        params.put("entryTime", AppTools.getCurrentDateTime());
        params.put("hdl_c", itemList.get(0).getValue());
        params.put("glu", itemList.get(1).getValue());
        params.put("tc", itemList.get(2).getValue());
        params.put("tg", itemList.get(3).getValue());
        params.put("vldl_c", itemList.get(4).getValue());
        params.put("ldl_c", itemList.get(5).getValue());

        // The field map and the method name hrms.healthMon.saveBloodFat go to APIUtils.getParams,
        // and the string map it returns is what gets posted to URL_MAIN with the stored token.
        Map<String, String> map = APIUtils.getParams(mContext, "hrms.healthMon.saveBloodFat", params);

        // A successful upload is only logged; on an error VolleyInterface shows its own toast.
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, token, this, map, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess222: " + result);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 连接设备
     *
     * @param device
     */
    public void connectSpecialDevice(BluetoothDevice device) {
        // One progress dialog covers the whole connection. Its message is updated when the
        // connection succeeds and when services are found. It is dismissed on failure, when no
        // device is found, or once startNotify shows a result.
        CircleProgressbar4Dialog dialog = CircleProgressbar4Dialog.getInstance("正在连接设备");
        dialog.show(getFragmentManager(), "");
        bleManager.connectDevice(device, true, new BleGattCallback() {
            @Override
            public void onConnectFailure(BleException exception) {
                dialog.dismiss();
                ToastUtils.showToast(mContext, "设备已断开");
                bleManager.handleException(exception);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                //发现服务后，开始测量
                DryMeasureActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setTvMsg("正在测量");
                    }
                });
                // Notifications are set up only after service discovery, because on Android a GATT
                // characteristic cannot be looked up before its service has been discovered.
                startNotify(USR_SERVICE, USR_CHARACTERISTIC_NOTIFY, dialog);
            }

            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                //连接成功后，发现服务
                gatt.discoverServices();
                DryMeasureActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setTvMsg("连接成功");
                    }
                });
            }

            @Override
            public void onNotFoundDevice() {
                dialog.dismiss();
                ToastUtils.showToast(mContext, "没有找到设备");
            }
        });

    }

    @Override
    public void initBar() {
        nvSetTitle("血脂测量");
    }

    @Override
    public void initView() {
        // scanDevice uses the objects created here, so initView must run before the first scan in
        // onCreate.
        bleManager = new BleManager(this);
        mList = new ArrayList<>();
        dialogFragment = DryDeviceListDialogFragment.getInstance();
        rightTv = (TextView) nvGetRightTextView();
        rightTv.setText("开始");
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mItemList is set only by the GridViewAdapter constructor, and that adapter is
                // always installed on the grid, so the cast holds whenever the list is non-null.
                // Clearing that shared list empties the displayed grid before a new scan.
                if (mItemList != null) {
                    mItemList.clear();
                    ((GridViewAdapter) mDryGridView.getAdapter()).notifyDataSetChanged();
                }
                scanDevice();
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void saveData() {

    }

    @Override
    public void flushPage() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dry_measure);
        super.onCreate(savedInstanceState);
        initBar();
        initView();
        //自动扫描设备
        scanDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The link to the meter ends with the screen; a scan still running stops after its 5 s.
        bleManager.closeBluetoothGatt();
    }

    /**
     * Hex digits of the record being assembled; null until a header packet arrives, and set back
     * to null once a record is parsed.
     */
    private String mDryReceivedData;//血脂接收完整数据
    private List<DryDetectItem> mItemList;//血脂数组

    /**
     * 血脂仪的数据的收集
     *
     * @param uuid_service
     * @param uuid_notify
     * @param progressDialog 进度Dialog
     * @return
     */
    public boolean startNotify(String uuid_service, String uuid_notify, final CircleProgressbar4Dialog progressDialog) {
        Log.i("tag", "startNotify: ");
        return bleManager.notify(
                uuid_service,
                uuid_notify,
                new BleCharacterCallback() {
                    @Override
                    public void onSuccess(BluetoothGattCharacteristic characteristic) {
                        byte[] values;
                        StringBuilder builder;
                        values = characteristic.getValue();
                        if (values != null && values.length > 0) {
                            builder = new StringBuilder(values.length);
                            // Each byte becomes two uppercase hex digits and a space, e.g. bytes
                            // AA 5A A5 become "AA 5A A5 ".
                            for (byte byteChar : values) {
                                builder.append(String.format("%02X ", byteChar));
                            }
                            String content;
                            try {
                                // The text holds the bytes decoded as characters followed by the
                                // hex dump. Once the next step strips all whitespace, the hex dump
                                // forms the end of content, which the tail extraction below relies
                                // on.
                                String log = new String(values) + "\n" + builder.toString();

                                if (TextUtils.isEmpty(log)) {
                                    return;
                                }
                                content = log.replaceAll("\\s*", "");
                                Logger.i(content);
                                //数据包头，开始新的一组数据
                                if (content.contains("AA5AA5")){
                                    // A header packet restarts the record: the 40 characters from
                                    // the header onward (20 bytes of hex) are kept, and any
                                    // half-built record is discarded. If fewer than 40 characters
                                    // follow the header, substring throws, the catch below drops
                                    // the packet, and the previous record is left unchanged.
                                    int start = content.indexOf("AA5AA5");
                                    mDryReceivedData = content.substring(start,start+40);
                                    Logger.i("mDryReceivedData = " +mDryReceivedData);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                            // A packet that arrives before any header, or whose content is shorter
                            // than 32 characters, is ignored.
                            if (mDryReceivedData == null || content.length() < 32) {
                                return;
                            }
                            // The last 32 characters are the hex of the packet's last 16 bytes, so
                            // a 16-byte packet contributes its whole dump. Appended to the
                            // 40-character header part, this gives the 72-character record that is
                            // parsed.
                            mDryReceivedData += content.substring(content.length() - 32, content.length());
                            Logger.i("mDryReceivedData = " +mDryReceivedData);

                            //解析数据格式
                            final DryDetectResult result = DryDetectResult.parseData(mDryReceivedData);
                            // Cleared so that the following packets need a new header before
                            // another record is built.
                            mDryReceivedData = null;
                            DryMeasureActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The grid, the dialog and the upload are handled on the UI
                                    // thread; installing a new adapter also replaces mItemList
                                    // with this result's items.
                                    mDryGridView.setAdapter(new GridViewAdapter(result));
                                    progressDialog.dismiss();
                                    //请求提交数据
                                    sendRequest(result);
                                }
                            });
                        }
                    }


                    @Override
                    public void onFailure(BleException exception) {
                        bleManager.handleException(exception);
                    }

                }
        );
    }

    public class GridViewAdapter extends BaseAdapter {

        public GridViewAdapter(DryDetectResult result) {
            // The adapter has no list of its own: it stores the items in the activity's mItemList,
            // which the start button later clears.
            mItemList = result.getItemList();
        }

        @Override
        public int getCount() {
            if (mItemList == null) {
                return 0;
            }
            return mItemList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than the item; getView reads mItemList directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
                holder.text = (TextView) view;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            DryDetectItem dryDetectItem = mItemList.get(i);
            //文字
            String tempName = dryDetectItem.getName() + "\n";
            String tempStr = "测量结果： " + dryDetectItem.getValue() + " " + dryDetectItem.getUnit();
            // A showMin of -1 turns off range clamping. Otherwise a value outside showMin..showMax
            // is shown as that bound, e.g. showMin 0.5 and value 0.3 display "< 0.5" with the
            // unit. showMax is checked only when showMin is not -1.
            if (-1f != dryDetectItem.getShowMin()) {
                if (dryDetectItem.getValue() < dryDetectItem.getShowMin()) {
                    tempStr = "测量结果： " + "< " + dryDetectItem.getShowMin() + " " + dryDetectItem.getUnit();
                } else if (dryDetectItem.getValue() > dryDetectItem.getShowMax()) {
                    tempStr = "测量结果： " + "> " + dryDetectItem.getShowMax() + " " + dryDetectItem.getUnit();
                }
            }
            tempStr += "\n(" + dryDetectItem.getReferenceRange() + " )";
            tempName += tempStr;
            holder.text.setText(tempName);
            return view;
        }

        private class ViewHolder {
            TextView text;
        }
    }

}
