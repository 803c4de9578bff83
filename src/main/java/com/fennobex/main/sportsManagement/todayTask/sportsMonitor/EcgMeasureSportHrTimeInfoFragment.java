/*
 * Shows the live step cadence and heart rate during exercise, next to target ranges that callers
 * set for both. The constructor starts a Handler loop that polls the static fields of EcgDispInfo
 * once per second. Detaching clears the text views and stops the loop from scheduling further
 * ticks.
 */
package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.model.comm.ecgdata.EcgDispInfo;

public class EcgMeasureSportHrTimeInfoFragment extends FrameLayout {
    private TextView tv_hr_rangeMax;
    private TextView tv_hr_rangeMin;
    private TextView tv_currenthr;
    private TextView tv_step_rangeMax;
    private TextView tv_step_rangeMin;
    private TextView tv_steps;
    private boolean update =true;
    private final ImageView sportsStatus;//运动状态

    /**
     * Each tick writes mStepFre only when it is below 300 and heartrate only when it is not -1, so
     * those readings leave the previous value on screen. The null checks matter after detach, when
     * the views are cleared but one tick may already be queued.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (tv_steps != null && EcgDispInfo.mStepFre < 300) {
                tv_steps.setText(EcgDispInfo.mStepFre + "");
            }
            if (EcgDispInfo.heartrate != -1 && tv_currenthr != null) {
                tv_currenthr.setText(EcgDispInfo.heartrate + "");
            }
            if (update) {
                updateHandler.sendEmptyMessageDelayed(0, 1000L);
            }
        }

    };

    public EcgMeasureSportHrTimeInfoFragment(final Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_ecg_sport_hr_time_info_krl, null);
        addView(view);
        tv_hr_rangeMax =  view.findViewById(R.id.tv_target_hr_range_max);
        tv_hr_rangeMin = view.findViewById(R.id.tv_target_hr_range_min);

        tv_currenthr =  view.findViewById(R.id.tv_currenthr);

        tv_step_rangeMax =  view.findViewById(R.id.tv_target_steps_max);
        tv_step_rangeMin =  view.findViewById(R.id.tv_target_steps_min);

        tv_steps =  view.findViewById(R.id.tv_step_freq);

        sportsStatus = (ImageView) view.findViewById(R.id.sportStatus);

        // The what value 888 is never read, because dispatchMessage treats every message alike.
        // The first poll runs one second after construction.
        updateHandler.sendEmptyMessageDelayed(888, 1000L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once these are null, showHrTarget and showStepTarget return without effect. sportsStatus
        // is final and is not cleared, so setSportsStatus still reaches its view.
        tv_hr_rangeMax = null;
        tv_hr_rangeMin = null;
        tv_currenthr = null;
        tv_step_rangeMax = null;
        tv_step_rangeMin = null;
        tv_steps = null;
        update = false;
    }

    public void setSportsStatus(int resId){
        sportsStatus.setImageResource(resId);
    }
    public void showHrTarget(int rangeMin, int rangeMax) {
        if (tv_hr_rangeMax == null || tv_hr_rangeMin == null)
            return;
        tv_hr_rangeMax.setText(rangeMax + "");
        tv_hr_rangeMin.setText(rangeMin + "");
    }

    public void showStepTarget(int rangeMin, int rangeMax) {
        if (tv_step_rangeMax == null || tv_step_rangeMin == null)
            return;
        tv_step_rangeMax.setText(rangeMax + "");
        tv_step_rangeMin.setText(rangeMin + "");
    }

}
