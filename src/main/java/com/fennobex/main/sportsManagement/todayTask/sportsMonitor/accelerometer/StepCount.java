package com.fennobex.main.sportsManagement.todayTask.sportsMonitor.accelerometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Counts steps from the accelerometer: a step is a peak of the acceleration magnitude that rises
 * clearly above the following valley, at least 250 ms after the previous step.
 */
public class StepCount {
    private static final float MIN_PEAK_DIFF = 2.0f;
    private static final long MIN_STEP_INTERVAL = 250;

    private int steps;
    private StepValuePassListener listener;
    private float lastValue;
    private boolean rising;
    private float peak;
    private long lastStepTime;

    private final SensorEventListener stepDetector = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            float x = event.values[0], y = event.values[1], z = event.values[2];
            onAcceleration((float) Math.sqrt(x * x + y * y + z * z), System.currentTimeMillis());
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public SensorEventListener getStepDetector() {
        return stepDetector;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void initListener(StepValuePassListener listener) {
        this.listener = listener;
    }

    private void onAcceleration(float value, long now) {
        if (value > lastValue) {
            rising = true;
        } else if (rising && value < lastValue) {
            // lastValue was a peak.
            rising = false;
            peak = lastValue;
        } else if (!rising && peak - value >= MIN_PEAK_DIFF && now - lastStepTime >= MIN_STEP_INTERVAL) {
            lastStepTime = now;
            peak = value;
            steps++;
            if (listener != null) {
                listener.stepChanged(steps);
            }
        }
        lastValue = value;
    }
}
