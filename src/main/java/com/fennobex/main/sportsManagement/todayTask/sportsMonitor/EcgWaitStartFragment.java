/*
 * Shows the live ECG surface and a start button before an exercise session. Pressing start when
 * HeartBluetoothInfo.device_connected equals 1 either resumes the last session, restoring its
 * start time and going straight to warm-up, or begins the quiet ECG stage. The continueLastSport
 * flag in the "AppCrash" preferences picks which of the two. A spoken notice plays when the host
 * activity is created.
 */
package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.fennobex.R;
import com.fennobex.comm.ecgemerview.RealEcgSurfaceView;
import com.fennobex.comm.tts.TTSFactory;
import com.fennobex.model.comm.blutooth.HeartBluetoothInfo;
import com.fennobex.model.comm.sportecg.SportDIspInfo;

public class EcgWaitStartFragment extends EcgFragment implements View.OnClickListener {
    private Button btn_start;
    private RealEcgSurfaceView mSurfaceView;
    private EcgMeasureSportHrTimeInfoFragment mTimerInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_sport_ecg_wait_start, container, false);
        mSurfaceView = (RealEcgSurfaceView) view.findViewById(R.id.real_ecg);
        btn_start = (Button) view.findViewById(R.id.btn_start);
        btn_start.setOnClickListener(this);
        return view;
    }

    /**
     * Returns null before onCreateView and after onDestroy, since the field is cleared there.
     */
    public RealEcgSurfaceView getRealSurfaceView(){
        return mSurfaceView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        btn_start = null;
        mSurfaceView = null;

    }

    @Override
    public void onClick(View view) {
        // With no controller from EcgFragment the press does nothing; when not connected a short
        // toast is shown, 0 being Toast.LENGTH_SHORT.
        if (HeartBluetoothInfo.device_connected == 1) {
            if (getEcgController() != null) {
                boolean continueLastSport = getActivity().getApplicationContext().getSharedPreferences("AppCrash", Context.MODE_PRIVATE).getBoolean("continueLastSport", false);
                if (continueLastSport){
                    // The previous start time is handed to the ECG manager before the warm-up
                    // stage is started.
                    loadingLastSportData();
                    getEcgController().startWarmUpEcg();
                }else{
                    getEcgController().startQuietEcg();
                }


            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.connecting_device), 0).show();
        }
    }

    /**
     * 读取最后一次运动信息
     */
    private void loadingLastSportData(){
        // Copies the in-memory SportDIspInfo.startTime into HuierEcgManager as its measure time; a
        // null value there is passed on as it is.
        String startTime = SportDIspInfo.startTime;
        getEcgHost().getHuierEcgManager().setMeasureTime(startTime);


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The notice is spoken once per onActivityCreated call, using the host activity as
        // context.
        TTSFactory.reqSpeak(getString(R.string.ecg_before_sport_notice_krl), getActivity()
        );
    }
}
