/*
 * Shows the summary of one recorded sport session. Once the host activity is created, the fragment
 * looks up the result views through that activity. It then reads the sport record row whose
 * start_time equals the stored measure time and writes the duration, heart rate, calories and zone
 * minutes into those views and a time bar. setMeasureTime must be called before onActivityCreated,
 * because the query runs once from there and is not repeated.
 */
package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.comm.db.SportRecordDb;
import com.fennobex.comm.ecgemerview.SportTimeBarView;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.model.comm.sportecg.SportDIspInfo;

public class EcgReportOnSportFragment extends Fragment {
    private boolean fileLoaded = false;
    /**
     * Result views found through the host activity in onActivityCreated; each use below is
     * null-checked because onDestroy clears them.
     */
    private TextView tv_sport_minutes, tv_fatburntime, tv_avghr, tv_carloie, tv_maxhr;
    /**
     * Key matched against the start_time column in loadDataTime; set from outside through
     * setMeasureTime.
     */
    private String measureTime;
    private SportTimeBarView mBarView;

    public EcgReportOnSportFragment() {
    }

    /**
     * Only the first matching row is used; with no row the views keep their current text, and the
     * cursor is closed in both cases.
     */
    private void loadDataTime() {
        SportRecordDb sportRecordDb = SportRecordDb.getInstance();
        String sqlWhere = "start_time = '" + measureTime + "'";
        Cursor cursor = sportRecordDb.query(null, sqlWhere, null, null);
        float sportMinutes, beforSportMinutes, fatBurnMinutes, aerobicsminutes, sportlimitminutes;
        int elecRangeAver, elecRangeMax;
        float caloriesLossed;
        if (cursor.moveToNext()) {
            String starttime = cursor.getString(cursor.getColumnIndex("sport_starttime"));
            String stoptime = cursor.getString(cursor.getColumnIndex("sport_stoptime"));
            caloriesLossed = cursor.getFloat(cursor.getColumnIndex("sport_calorie"));
            sportMinutes = cursor.getFloat(cursor.getColumnIndex("sport_continueminutes"));
            beforSportMinutes = cursor.getFloat(cursor.getColumnIndex("sport_lessthan_tag_minutes"));
            fatBurnMinutes = cursor.getFloat(cursor.getColumnIndex("sport_reach_tag_minutes"));
            aerobicsminutes = cursor.getFloat(cursor.getColumnIndex("sport_morethan_tag_minutes"));
            sportlimitminutes = cursor.getFloat(cursor.getColumnIndex("sport_redline_minutes"));
            elecRangeAver = cursor.getInt(cursor.getColumnIndex("sport_avgnhr"));
            elecRangeMax = cursor.getInt(cursor.getColumnIndex("sport_maxhr"));

            // A negative duration gets one SportDIspInfo.timeInterval added, converted from
            // milliseconds to whole minutes by long division before the float cast: a 150000 ms
            // interval adds 2, so -1.5 becomes 0.5.
            if (sportMinutes < 0) {
                sportMinutes += (float) (SportDIspInfo.timeInterval / 60000L);
            }

            // A duration still negative after the correction shows an error toast and finishes the
            // host activity.
            if (sportMinutes < 0) {
                ToastUtils.showToast(getActivity(), "数据异常");
                getActivity().finish();
            }

            Log.i("tag", "sporttime " + sportMinutes);
            if (tv_avghr != null) {
                tv_avghr.setText("" + elecRangeAver);
            }

            // Fat-burn time is the reach and above-target minutes summed, rounded to a whole
            // number, then printed with two decimals: 12.4 + 3.3 = 15.7, rounded to 16, shown as
            // "16.00".
            if (tv_fatburntime != null)
                tv_fatburntime.setText(String.format("%.2f", (float) Math.round(fatBurnMinutes + aerobicsminutes)));

            if (tv_maxhr != null) {
                tv_maxhr.setText("" + elecRangeMax);
            }

            if (tv_sport_minutes != null) {
                // Same rounding as above: 24.6 minutes is shown as "25.00".
                tv_sport_minutes.setText(String.format("%.2f", (float) Math.round(sportMinutes)));
            }

            if (tv_carloie != null) {
                // The int cast truncates toward zero, so 87.9 calories is shown as "87".
                tv_carloie.setText("" + ((int) caloriesLossed));
            }
            if (mBarView != null) {
                // The bar receives the total and the four zone durations, in the same order as the
                // columns read above.
                mBarView.setTime(sportMinutes, beforSportMinutes, fatBurnMinutes, aerobicsminutes, sportlimitminutes);
            }

        }

        cursor.close();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity's window rather than through the view inflated
        // in onCreateView.
        tv_sport_minutes = (TextView) getActivity().findViewById(R.id.tv_sport_minutes);
        tv_fatburntime = (TextView) getActivity().findViewById(R.id.tv_fatburnminutes);
        tv_avghr = (TextView) getActivity().findViewById(R.id.tv_avg_hr);
        tv_carloie = (TextView) getActivity().findViewById(R.id.tv_carloie);
        tv_maxhr = (TextView) getActivity().findViewById(R.id.tv_max_hr);
        mBarView = (SportTimeBarView) getActivity().findViewById(R.id.sport_time_bar);
        // Runs after all lookups, so the null checks in loadDataTime see the views that were
        // found.
        loadDataTime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager adds the returned view to the container.
        View view = inflater.inflate(R.layout.fragment_sport_report_on_sport,
                container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the references makes loadDataTime skip these views if it ran again after
        // destruction.
        tv_sport_minutes = null;
        tv_fatburntime = null;
        tv_avghr = null;
        tv_carloie = null;
        tv_maxhr = null;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

}
