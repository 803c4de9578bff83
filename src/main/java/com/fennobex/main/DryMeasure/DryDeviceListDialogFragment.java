/*
 * Lists Bluetooth devices in a dialog so the user can pick one to connect to. When its view is
 * created, it subscribes to EventBus and fills the list with devices already connected over GATT.
 * After that, onEvent appends each posted BluetoothDevice that is not yet listed. Tapping a row
 * hands that device to the hosting DryMeasureActivity and closes the dialog, and the subscription
 * ends in onDestroy.
 */
package com.fennobex.main.DryMeasure;

import android.app.DialogFragment;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fennobex.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 扫描的设备DialogFragment
 */
public class DryDeviceListDialogFragment extends DialogFragment {

    private LayoutInflater inflater;
    /**
     * Replaced with an empty list in every onCreateView, so entries from an earlier showing are
     * not kept.
     */
    private List<BluetoothDevice> mList;
    private DeviceListAdapter deviceListAdapter;
    private ListView listView;
    private DryDeviceListDialogFragment dialogFragment;

    public static DryDeviceListDialogFragment getInstance(){
        return new DryDeviceListDialogFragment();
    }

    public DryDeviceListDialogFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Paired with the unregister in onDestroy; posted devices reach onEvent only after this
        // call.
        EventBus.getDefault().register(this);
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.dry_device_list_dialog_fragment, container, false);
        getDialog().setCanceledOnTouchOutside(false);
        listView =(ListView) view.findViewById(R.id.dry_device_lv);
        mList = new ArrayList<>();
        deviceListAdapter = new DeviceListAdapter();
        listView.setAdapter(deviceListAdapter);

        BluetoothManager manager =   (BluetoothManager)getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        // Fills the list with devices already connected over GATT, before any scan result arrives.
        List<BluetoothDevice> devices = manager.getConnectedDevices(BluetoothProfile.GATT);
        if (devices != null && devices.size() >0){
            mList.addAll(devices);
            deviceListAdapter.notifyDataSetChanged();
        }

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //扫描到的设备加入列表
    @Subscribe
    public void onEvent(BluetoothDevice device) {
        // BluetoothDevice equality compares addresses, so a device reported many times during a
        // scan is listed only once.
        if (!mList.contains(device)){
            mList.add(device);
            deviceListAdapter.notifyDataSetChanged();
        }
    }


    private class DeviceListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                // Uses the inflater saved in onCreateView; the root of the row layout is itself a
                // TextView, which the holder keeps.
                view = DryDeviceListDialogFragment.this.inflater.inflate(android.R.layout.simple_list_item_1, viewGroup, false);
                holder.device = (TextView) view;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.device.setText((mList.get(i)).getName() + "\n" + mList.get(i).getAddress());
            // The listener is set again on every bind because a recycled row may now show a
            // different position i. The click casts the host to DryMeasureActivity, so this dialog
            // works only inside that activity.
            holder.device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((DryMeasureActivity)getActivity()).connectSpecialDevice(mList.get(i));
                    DryDeviceListDialogFragment.this.dismiss();
                }
            });
            return view;
        }

        class ViewHolder {
            private TextView device;
        }
    }
}
