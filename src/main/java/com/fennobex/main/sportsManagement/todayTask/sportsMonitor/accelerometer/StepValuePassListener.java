package com.fennobex.main.sportsManagement.todayTask.sportsMonitor.accelerometer;

/**
 * Receives the step count each time StepCount counts a step.
 */
public interface StepValuePassListener {

    void stepChanged(int steps);
}
