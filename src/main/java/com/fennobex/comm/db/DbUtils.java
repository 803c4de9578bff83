package com.fennobex.comm.db;

/**
 * Local data of the signed-in user.
 */
public class DbUtils {
    /**
     * Empties every table, so the next user starts with no local records.
     */
    public static void clearAlldb() {
        DbHelper.db().delete(DbHelper.SPORT_RECORD, null, null);
        DbHelper.db().delete(DbHelper.ECG_MINUTE_RECORD, null, null);
        DbHelper.db().delete(DbHelper.SPORTS_DIARY, null, null);
        DbHelper.db().delete(DbHelper.QUIET_ECG, null, null);
    }
}
