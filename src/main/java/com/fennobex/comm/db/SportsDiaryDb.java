package com.fennobex.comm.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The sports chosen for today's diary before it is uploaded.
 */
public class SportsDiaryDb extends TableDb {
    private static final SportsDiaryDb instance = new SportsDiaryDb();

    private SportsDiaryDb() {
        super(DbHelper.SPORTS_DIARY);
    }

    public static SportsDiaryDb getInstance() {
        return instance;
    }

    /**
     * A null table means the diary table.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return DbHelper.db().update(table != null ? table : DbHelper.SPORTS_DIARY, values, whereClause, whereArgs);
    }

    public int getCount() {
        Cursor cursor = query(null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
