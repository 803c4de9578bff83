/*
 * Holds one BluetoothThreadBle, created lazily by start, and forwards connect and stop requests to
 * it. ECG data and the sport measure time come from the EcgDataMamager singleton. start must run
 * before reqConnectDevicet or reqStopConnectDevice, because both call the field directly.
 */
package com.fennobex.comm.blutooth;

import com.fennobex.app.RootApplication;
import com.fennobex.comm.ecgdata.EcgDataMamager;

/**
 * Drives the heart-rate watch link for the sport monitoring service.
 */
public class HeartBluetoothController {
    private BluetoothThreadBle mBluetoothThreadBle;

    /**
     * True while the watch is connected or being connected.
     */
    public static boolean onMonit() {
        // This reads the static flag, so it reflects the link of any BluetoothThreadBle.
        return BluetoothThreadBle.monitoring;
    }

    public void start() {
        if (mBluetoothThreadBle == null) {
            mBluetoothThreadBle = new BluetoothThreadBle(RootApplication.getContext());
        }
    }

    public BluetoothThreadBle getmBluetoothThreadBle() {
        return mBluetoothThreadBle;
    }

    public EcgDataMamager getEcgDataManager() {
        return EcgDataMamager.getInstance();
    }

    public String getSportEcgMeasureTime() {
        return getEcgDataManager().getSportMeasureTime();
    }

    public void reqConnectDevicet() {
        mBluetoothThreadBle.connectDevice();
    }

    public void reqStopConnectDevice() {
        mBluetoothThreadBle.reqStopConnect();
    }
}
