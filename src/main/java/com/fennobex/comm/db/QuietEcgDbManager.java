/*
 * Reads and writes the quiet_ecg table through DbHelper.db(), keyed by starttime. insertOrUpdate
 * replaces the row of a start time or adds one, getRecord fetches one row, and getUserRecord lists
 * a user's rows. Returned cursors are open and the caller must close them.
 */
package com.fennobex.comm.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Quiet (resting) heart-rate measurements: one row per start time with the min, average and max
 * heart rate.
 */
public class QuietEcgDbManager {
    public static final String KEY_USERNAME = "username";
    public static final String KEY_STARTTIME = "starttime";
    public static final String KEY_STOPTIME = "stoptime";
    public static final String KEY_MINHR = "minhr";
    public static final String KEY_AVGHR = "avghr";
    public static final String KEY_MAXHR = "maxhr";

    private static final QuietEcgDbManager instance = new QuietEcgDbManager();

    public static QuietEcgDbManager getInstance() {
        return instance;
    }

    public void insertOrUpdate(String username, String startTime, String stopTime, int minHr, int avgHr, int maxHr) {
        ContentValues values = new ContentValues();
        values.put(KEY_USERNAME, username);
        values.put(KEY_STARTTIME, startTime);
        values.put(KEY_STOPTIME, stopTime);
        values.put(KEY_MINHR, minHr);
        values.put(KEY_AVGHR, avgHr);
        values.put(KEY_MAXHR, maxHr);
        String[] args = {startTime};
        // Updates first and inserts only when no row matched. If several rows share the start
        // time, all of them are overwritten.
        if (DbHelper.db().update(DbHelper.QUIET_ECG, values, KEY_STARTTIME + "=?", args) == 0) {
            DbHelper.db().insert(DbHelper.QUIET_ECG, null, values);
        }
    }

    /**
     * The record of that start time, positioned on its row, or null if there is none.
     */
    public Cursor getRecord(String startTime) {
        Cursor cursor = DbHelper.db().query(DbHelper.QUIET_ECG, null, KEY_STARTTIME + "=?",
                new String[]{startTime}, null, null, null);
        // An empty result closes the cursor and returns null, so callers test for null rather than
        // for a zero count.
        if (cursor.moveToFirst()) {
            return cursor;
        }
        cursor.close();
        return null;
    }

    /**
     * All records of the user, newest first.
     */
    public Cursor getUserRecord(String username) {
        // yyyyMMddHHmmss text sorts in time order, so descending starttime puts the latest
        // measurement first.
        return DbHelper.db().query(DbHelper.QUIET_ECG, null, KEY_USERNAME + "=?",
                new String[]{username}, null, null, KEY_STARTTIME + " DESC");
    }

    public void deleteRecord(String whereClause, String[] whereArgs) {
        DbHelper.db().delete(DbHelper.QUIET_ECG, whereClause, whereArgs);
    }
}
