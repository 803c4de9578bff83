package com.fennobex.comm.db;

/**
 * One row per recorded sport minute (average heart rate, step frequency, sport band), keyed by
 * the run's start_time.
 */
public class EcgMinuteRecordDb extends TableDb {
    private static final EcgMinuteRecordDb instance = new EcgMinuteRecordDb();

    private EcgMinuteRecordDb() {
        super(DbHelper.ECG_MINUTE_RECORD);
    }

    public static EcgMinuteRecordDb getInstance() {
        return instance;
    }
}
