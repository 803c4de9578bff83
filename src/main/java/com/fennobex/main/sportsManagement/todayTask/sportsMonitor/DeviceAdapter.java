/*
 * Lists Bluetooth devices with a status line and their address, and lets a tap choose or clear the
 * saved device for the current type. setBondstatusChange reads the stored address for device_type
 * from DeviceManager. It either deletes that entry or starts pairing the tapped device, then
 * redraws the list. getView reuses rows through a ViewHolder and calls showDeviceInfo, which
 * colours the saved device blue and marks unpaired classic devices.
 */
package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fennobex.R;
import com.fennobex.comm.blutooth.BluetoothTools;
import com.fennobex.comm.blutooth.DeviceManager;
import com.fennobex.comm.log.LOG;

import java.util.ArrayList;

/**
 * DeviceAdapter is used to show the device list info
 */
public class DeviceAdapter extends BaseAdapter {

    private Context context; // 运行上下文
    private ArrayList<BluetoothDevice> btlist;

    private DeviceManager mDeviceManager = new DeviceManager();
    private String defalutaddr = null;
    /**
     * Decides which stored address is read and deleted, and which label the row shows;
     * setDeviceType changes it.
     */
    private String device_type = "ecg";

    public DeviceAdapter(Context context, Object objects, boolean wudong){
        this.context = context;
        // The Object argument is cast unchecked to a BluetoothDevice list, and the list is used in
        // place rather than copied.
        btlist = (ArrayList<BluetoothDevice>) objects;
    }

    @Override
    public int getCount() {
        return btlist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * These hold only the row being bound; each showDeviceInfo call overwrites them.
     */
    String statusText;
    String deviceAddress;
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if(view==null){
            // A new row gets a ViewHolder stored as its tag; recycled rows reuse that holder
            // instead of looking the views up again.
            view = LayoutInflater.from(context).inflate(R.layout.doublelsvitem, null);
            holder = new ViewHolder();
            holder.txt_name = (TextView)view.findViewById(R.id.txt_lsvitemup);
            holder.txt_addr = (TextView)view.findViewById(R.id.txt_lsvitemdown);
            Log.i("tag","getView: "+btlist.size());
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        showDeviceInfo(position,holder);
        return view;
    }


    class ImgViewClickListener implements View.OnClickListener{
        int position = 0;
        /**
         * Keeps the row position so a click acts on the device at that index.
         */
        public ImgViewClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            LOG.D("press",""+this.position);
            setBondstatusChange(position);
        }
    }

    class ViewHolder{
        private TextView txt_addr;
        private TextView txt_name;
    }
    public void setBondstatusChange(int position){
        BluetoothDevice device = btlist.get(position);
        // The stored address for this device type decides the action. Tapping the saved device
        // deletes the entry. Tapping another device starts pairing only for non-"ecg" types. When
        // nothing is saved, pairing always starts.
        defalutaddr = mDeviceManager.readBluetoothDevice(device_type);
        if(defalutaddr!=null){
            if(device.getAddress().equals(defalutaddr)){
                if(device_type.equals("ecg"))
                    mDeviceManager.deleteBluetoothDevice("ecg");
                else
                    mDeviceManager.deleteBluetoothDevice("blood");

                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
            }else{
                if(!device_type.equals("ecg")){
                    checkBondStatus(btlist.get(position));
                }
                Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
            checkBondStatus(btlist.get(position));
        }
        // Read again after the change, then notifyDataSetChanged redraws every row with the new
        // colours and labels.
        defalutaddr = mDeviceManager.readBluetoothDevice(device_type);
        this.notifyDataSetChanged();
    }

    /**
     * show blue tooth device name ,and the device is bond ,not match or null
     */
    private void showDeviceInfo(int position, ViewHolder holder) {
        // Read again for every row, so the list reflects whatever DeviceManager currently holds.
        defalutaddr = mDeviceManager.readBluetoothDevice(device_type);
        BluetoothDevice device = btlist.get(position);
        //获取蓝牙的地址
        deviceAddress = device.getAddress();
        //获取蓝牙的名称
        String deviceName = device.getName();

        // A null or empty name becomes "", so the suffix still produces a label such as "(2.0)".
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = "";
        }
        // Example: an LE device named HR-1 shows as "HR-1(4.0)"; any other type, or any device
        // before the API 18 check passes, gets "(2.0)".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                //当前设备是低功耗蓝牙 LE 4.0以上的版本
                deviceName = deviceName + "(4.0)";
            } else {
                deviceName = deviceName + "(2.0)";
            }
        } else {//4.0以下的版本，直接显示 2.0
            deviceName = deviceName + "(2.0)";
        }
        // The saved device gets a blue "tap to cancel" label for its type; every other device gets
        // a black "tap to bind" label.
        if(defalutaddr!=null){
            if(defalutaddr.equals(deviceAddress)){
                if(device_type.equals("ecg"))
                    statusText = "心电终端(点击取消)";
                else
                    statusText = "血压终端(点击取消)";
                holder.txt_addr.setTextColor(Color.BLUE);
                holder.txt_name.setTextColor(Color.BLUE);
            }else{
                statusText = deviceName+"新终端(点击绑定)";
                holder.txt_addr.setTextColor(Color.BLACK);
                holder.txt_name.setTextColor(Color.BLACK);
            }
        }else{
            statusText = deviceName+"新终端(点击绑定)";
            holder.txt_addr.setTextColor(Color.BLACK);
            holder.txt_name.setTextColor(Color.BLACK);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {//4.0以后对绑定进行判断
            // On newer releases, LE devices are never marked unpaired because they are not bonded
            // here; classic devices with BOND_NONE get the suffix.
            if (btlist.get(position).getBondState() == BluetoothDevice.BOND_NONE && device.getType() != BluetoothDevice.DEVICE_TYPE_LE) {//没有绑定
                statusText = statusText + "未配对";
            }
        } else {
            if (btlist.get(position).getBondState() == BluetoothDevice.BOND_NONE) {//没有绑定
                statusText = statusText + "未配对";
            }
        }

        holder.txt_name.setText(statusText);
        holder.txt_addr.setText(deviceAddress);

    }
    private void checkBondStatus(BluetoothDevice device){
        // LE devices return at once, so pairing is only started for classic devices.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            return;
        } else {
            // When the bond state is not 12, the code requests a bond, opens the system Bluetooth
            // settings and shows a toast with the pairing key; any exception is printed and then
            // ignored.
            if (device.getBondState() != 12) {
                try {
                    BluetoothTools.createBond(device);
                    Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                    context.startActivity(intent);
                    Toast.makeText(context, "请输入配对密钥 1234", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setDeviceType(String device_type){
        this.device_type = device_type;
    }
}
