package com.fennobex.comm.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Query, insert, update and delete on one table of the app database. The selection strings come
 * from the callers.
 */
public class TableDb {
    private final String table;

    TableDb(String table) {
        this.table = table;
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return DbHelper.db().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public long insert(ContentValues values) {
        return DbHelper.db().insert(table, null, values);
    }

    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        return DbHelper.db().update(table, values, whereClause, whereArgs);
    }

    public int delete(String whereClause, String[] whereArgs) {
        return DbHelper.db().delete(table, whereClause, whereArgs);
    }
}
