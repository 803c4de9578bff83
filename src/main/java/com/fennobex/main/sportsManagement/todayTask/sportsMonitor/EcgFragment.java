package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

import android.app.Activity;
import android.app.Fragment;

import com.fennobex.comm.sportecg.HuierEcgManager;

/**
 * A phase screen of EcgSportActivity, with access to the activity and its monitoring service.
 */
public abstract class EcgFragment extends Fragment {

    /**
     * The hosting EcgSportActivity, or null when not attached to one.
     */
    public EcgSportActivity getEcgController() {
        Activity activity = getActivity();
        return activity instanceof EcgSportActivity ? (EcgSportActivity) activity : null;
    }

    public EcgSportActivity getSportMonitor() {
        return getEcgController();
    }

    /**
     * The monitoring service bound by the activity.
     */
    public BluetoothService getEcgHost() {
        EcgSportActivity activity = getEcgController();
        return activity == null ? null : activity.getBluetoothService();
    }

    public BluetoothService getSportActivity() {
        return getEcgHost();
    }

    public HuierEcgManager getSportsService() {
        BluetoothService service = getEcgHost();
        return service == null ? null : service.getHuierEcgManager();
    }
}
