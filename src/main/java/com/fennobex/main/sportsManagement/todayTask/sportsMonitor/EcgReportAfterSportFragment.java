/*
 * Fragment for the report after exercise. It looks up the sport record whose start_time equals the
 * string given to setMeasureTime and turns its stored heart recovery value into one of five text
 * levels. The layout is inflated in onCreateView, but the views are looked up through the hosting
 * activity in onActivityCreated, so setMeasureTime has to be called before that point.
 */
package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.comm.db.SportRecordDb;

public class EcgReportAfterSportFragment extends Fragment {

    private TextView tv_heart_recovery_rate; //心率恢复状态
    private TextView tv_hr_rhythm; // 心律状态
    private TextView tv_avghr; // 平均心律
    private ImageView imv_rhythm; // 心律图标
    private String measureTime; // 开始测量时间
    private Handler mHandler = new Handler();
    private String TAG = EcgReportAfterSportFragment.class.getName();

    public EcgReportAfterSportFragment() {
    }

    /**
     * 获取心率恢复率
     */
    private void loadHeartRecoveryRate() {
        if (tv_heart_recovery_rate == null)
            return;
        int hr;
        // measureTime is placed inside quotes in the where clause, so it must match the stored
        // start_time text exactly for a row to be found.
        Cursor cursor = SportRecordDb.getInstance().query(null, "start_time = '" + measureTime + "'", null, null);
        if (cursor.moveToNext()) {
            hr = cursor.getInt(cursor.getColumnIndex("sport_heart_recovery_rate"));
            // Only the first matching row is read; with no row, the text stays as it was, and the
            // cursor is closed in both cases. The bands are: below 2 gives level5, 2 gives level4,
            // 3 gives level3, 4 or 5 give level2, and 6 or more give level1. For example, a value
            // of 4 shows level2.
            if (hr < 2) {
                tv_heart_recovery_rate.setText(getString(R.string.heart_recovery_rate_level5));
            } else if (hr < 3) {
                tv_heart_recovery_rate.setText(getString(R.string.heart_recovery_rate_level4));
            } else if (hr < 4) {
                tv_heart_recovery_rate.setText(getString(R.string.heart_recovery_rate_level3));
            } else if (hr < 6) {
                tv_heart_recovery_rate.setText(getString(R.string.heart_recovery_rate_level2));
            } else {
                tv_heart_recovery_rate.setText(getString(R.string.heart_recovery_rate_level1));
            }
        }
        cursor.close();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置心率恢复率
        tv_heart_recovery_rate = (TextView) getActivity().findViewById(R.id.tv_hr_recovery_rate);

        // Hidden at this point, although loadHeartRecoveryRate below still fills in its text.
        tv_heart_recovery_rate.setVisibility(View.GONE);

        // 设置心律失常
        tv_hr_rhythm = (TextView) getActivity().findViewById(R.id.tv_hr_rhythm);

        // 设置平均心率
        tv_avghr = (TextView) getActivity().findViewById(R.id.tv_avghr);

        imv_rhythm = (ImageView) getActivity().findViewById(R.id.imv_rhythm);

        loadHeartRecoveryRate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sport_report_after_sport,
                container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Becomes the key for the start_time lookup in loadHeartRecoveryRate, which runs from
     * onActivityCreated.
     */
    public void setMeasureTime(String start_time) {
        measureTime = start_time;
    }
}
