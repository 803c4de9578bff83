/*
 * Opens the single SQLite database "fennobex.db" through one lazily created helper and creates its
 * four tables on first open. The table classes in this package reach the database only through
 * db(), which hands out the helper's writable database. The schema is at version 1.
 */
package com.fennobex.comm.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennobex.app.RootApplication;

/**
 * The app's local database: one table per record kind, with the columns the sport, diary and
 * quiet-ECG code reads and writes. Times are yyyyMMddHHmmss strings.
 */
class DbHelper extends SQLiteOpenHelper {
    static final String SPORT_RECORD = "sport_record";
    static final String ECG_MINUTE_RECORD = "ecg_minute_record";
    static final String SPORTS_DIARY = "sports_diary";
    static final String QUIET_ECG = "quiet_ecg";

    private static DbHelper instance;

    /**
     * Synchronized so that two threads cannot both create a helper. getWritableDatabase keeps
     * returning the same open database after the first call, and the first call runs onCreate on a
     * new file.
     */
    static synchronized SQLiteDatabase db() {
        if (instance == null) {
            instance = new DbHelper();
        }
        return instance.getWritableDatabase();
    }

    private DbHelper() {
        // Passes the application context, no cursor factory and schema version 1.
        super(RootApplication.getContext(), "fennobex.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every sport_record column has a default (0 or ''), so a row can be inserted with only
        // some values, e.g. start_time alone. Column names such as targer_stepfreq_max must be
        // used exactly as spelled here.
        db.execSQL("CREATE TABLE " + SPORT_RECORD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " start_time TEXT DEFAULT '', username TEXT DEFAULT '', age INTEGER DEFAULT 0,"
                + " minsport INTEGER DEFAULT 0, maxsport INTEGER DEFAULT 0,"
                + " targer_stepfreq_max INTEGER DEFAULT 0, targer_stepfreq_min INTEGER DEFAULT 0,"
                + " target_hr_max INTEGER DEFAULT 0, target_hr_min INTEGER DEFAULT 0,"
                + " before_sport_avg_hr INTEGER DEFAULT 0, after_sport_avg_hr INTEGER DEFAULT 0,"
                + " sport_starttime TEXT DEFAULT '', sport_warmuptime TEXT DEFAULT '',"
                + " sport_warmupstartime TEXT DEFAULT '', sport_recoverystartime TEXT DEFAULT '',"
                + " sport_stoptime TEXT DEFAULT '', measure_stoptime TEXT DEFAULT '',"
                + " sport_continueminutes REAL DEFAULT 0, sport_reach_tag_minutes REAL DEFAULT 0,"
                + " sport_lessthan_tag_minutes REAL DEFAULT 0, sport_morethan_tag_minutes REAL DEFAULT 0,"
                + " sport_redline_minutes REAL DEFAULT 0, sport_avgnhr INTEGER DEFAULT 0,"
                + " sport_maxhr INTEGER DEFAULT 0, sport_minhr INTEGER DEFAULT 0,"
                + " sport_calorie REAL DEFAULT 0, sport_steps INTEGER DEFAULT 0, sport_distance REAL DEFAULT 0,"
                + " sport_terminate_reason INTEGER DEFAULT 0, sport_terminate_reason_msg TEXT DEFAULT '',"
                + " tired_choice TEXT DEFAULT '', sport_heart_recovery_rate INTEGER DEFAULT 0)");
        // The other three tables have no defaults, so any column left out of an insert is NULL.
        db.execSQL("CREATE TABLE " + ECG_MINUTE_RECORD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " start_time TEXT, record_time TEXT, avghr INTEGER, stepfreq INTEGER, sporttype INTEGER)");
        db.execSQL("CREATE TABLE " + SPORTS_DIARY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " type INTEGER, checked INTEGER, sport_id INTEGER, sport_time INTEGER, sport_name TEXT,"
                + " kcal REAL, diary_type TEXT, sport_kcal REAL)");
        db.execSQL("CREATE TABLE " + QUIET_ECG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " username TEXT, starttime TEXT, stoptime TEXT, minhr INTEGER, avghr INTEGER, maxhr INTEGER)");
    }

    /**
     * Raising the version in the constructor calls this empty method, which leaves existing tables
     * as they are, so a changed schema would reach only fresh installs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
