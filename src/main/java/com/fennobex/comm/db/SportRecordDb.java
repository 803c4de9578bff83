package com.fennobex.comm.db;

/**
 * One row per sport monitoring run, keyed by start_time.
 */
public class SportRecordDb extends TableDb {
    private static final SportRecordDb instance = new SportRecordDb();

    private SportRecordDb() {
        super(DbHelper.SPORT_RECORD);
    }

    public static SportRecordDb getInstance() {
        return instance;
    }
}
