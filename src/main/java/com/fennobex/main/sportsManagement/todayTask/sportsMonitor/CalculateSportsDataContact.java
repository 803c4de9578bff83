package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

/**
 * Called once per measured minute to record the sport data of that minute.
 */
public interface CalculateSportsDataContact {

    void onCalculate();
}
