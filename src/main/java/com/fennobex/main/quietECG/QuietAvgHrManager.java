package com.fennobex.main.quietECG;

import android.content.Context;

import com.fennobex.app.RootApplication;

/**
 * Keeps the average heart rate of the latest quiet measurement.
 */
public class QuietAvgHrManager {
    private static final String PREFS = "QuietAvgHr";
    private static final String KEY_AVG_HR = "avgHr";

    public static void saveAvgHr(int avgHr) {
        RootApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putInt(KEY_AVG_HR, avgHr).apply();
    }
}
