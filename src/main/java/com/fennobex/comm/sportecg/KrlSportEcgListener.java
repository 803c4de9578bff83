package com.fennobex.comm.sportecg;

/**
 * Told when each phase of a sport monitoring run ends.
 */
public interface KrlSportEcgListener {

    void onQuietEcgMeasureFinish(boolean needReMeasure);

    void onWarmUpEcgFinish(boolean needReMeasure, int avgHeart, int avgStep);

    void onSportEcgMeasureFinish();

    void onAfterSportEcgFinish();

    void onHeartRateMeasureFinish();
}
