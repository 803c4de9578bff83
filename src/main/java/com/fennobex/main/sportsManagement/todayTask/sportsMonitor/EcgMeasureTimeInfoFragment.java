/*
 * Shows the elapsed measuring time as minutes and seconds, plus a remaining time that callers set.
 * A Handler loop started in the constructor ticks every second. It adds 1000 ms to measuretime
 * while App reports a nonzero measureTime and onPause is false, and calls the calculate listener
 * once per counted minute. setMeasuretime lets callers restore or reset the count.
 */
package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fennobex.R;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.widget.SpecialFontTextView;

public class EcgMeasureTimeInfoFragment extends FrameLayout {
    Handler timeHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Time only advances while App's measureTime is nonzero and onPause is false. The loop
            // itself reschedules on every tick until the view is detached.
            if (App.getInstance().measureTime != 0) {
                if (!App.getInstance().onPause)
                    measuretime += 1000;
                // Splits milliseconds into minutes and seconds: for example, 125000 gives min 2
                // and sec 5, displayed as "02" and "05".
                int min = measuretime / (60 * 1000);
                int sec = (measuretime % (60 * 1000)) / 1000;
                if (measureTimeMin != null && measureTimeSec != null) {
                    measureTimeMin.setText(String.format("%02d", min));
                    measureTimeSec.setText(String.format("%02d", sec));
                }
                // Counted time reaches second 59 once per minute, e.g. at 59000 and 119000 ms. The
                // listener must be set by then, because it is called without a null check.
                if ("59".equals(String.format("%02d",sec))) {
                    onCalculateListener.onCalculate();
                }
            }
            timeHandler.sendEmptyMessageDelayed(0, 1000L);
        }

    };
    private int measuretime;
    private CalculateSportsDataContact onCalculateListener;
    SpecialFontTextView measureTimeMin, measureTimeSec;
    SpecialFontTextView leftTimeMin, leftTimeSec;

    public EcgMeasureTimeInfoFragment(final Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_ecg_sport_measuretime_krl, null);
        measureTimeMin = (SpecialFontTextView) view.findViewById(R.id.tv_measure_time_min);
        measureTimeSec = (SpecialFontTextView) view.findViewById(R.id.tv_measure_time_sec);

        leftTimeMin = (SpecialFontTextView) view.findViewById(R.id.tv_lefttime_min);
        leftTimeSec = (SpecialFontTextView) view.findViewById(R.id.tv_lefttime_sec);
        addView(view);
        // The first tick runs without delay, so one second is counted immediately if a measurement
        // is already active; the what value 889 is never read.
        timeHandler.sendEmptyMessage(889);
    }

    /**
     * Returns the displayed text, such as "02", not a number.
     */
    public String getLefttimeMin() {
        return leftTimeMin.getText().toString();
    }

    public String getMeasureTimeMin() {
        return measureTimeMin.getText().toString();
    }

    public int getMeasuretime() {
        return measuretime;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view is detached when the measurement screen closes; the tick stops with it.
        timeHandler.removeCallbacksAndMessages(null);
    }

    public void setMeasuretime(int measuretime) {
        this.measuretime = measuretime;
    }

    public void setOnCalculateListener(CalculateSportsDataContact onCalculateListener) {
        this.onCalculateListener = onCalculateListener;
    }

    /**
     * Divides the value by 60 and takes the remainder for the two fields: 125 shows "02" and "05".
     * The check keeps it quiet if the views were never found.
     */
    public void showLeftMinutes(int minutes) {
        if (leftTimeMin == null || leftTimeSec == null)
            return;
        leftTimeMin.setText(String.format("%02d", minutes / 60));
        leftTimeSec.setText(String.format("%02d", minutes % 60));
    }

}
