// Stand-in for the Senssun BLE SDK cn.senssun.ble.sdk.BleDevice: a found device, its signal
// strength and its Senssun device type (2 = body-fat scale, 1 = other Senssun scale, 0 = unknown).
package cn.senssun.ble.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BleDevice implements Parcelable {

    private final BluetoothDevice mDevice;
    private final int mRssi;
    private final int mDeviceType;

    public BleDevice(BluetoothDevice device, int rssi, int deviceType) {
        mDevice = device;
        mRssi = rssi;
        mDeviceType = deviceType;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mDevice;
    }

    public int getRssi() {
        return mRssi;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BleDevice && ((BleDevice) o).mDevice.getAddress().equals(mDevice.getAddress());
    }

    @Override
    public int hashCode() {
        return mDevice.getAddress().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDevice, flags);
        dest.writeInt(mRssi);
        dest.writeInt(mDeviceType);
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice((BluetoothDevice) in.readParcelable(BluetoothDevice.class.getClassLoader()),
                    in.readInt(), in.readInt());
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
