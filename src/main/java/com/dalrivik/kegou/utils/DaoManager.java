/*
 * Process-wide singleton that lazily creates the kegou.db helper; init must run before
 * getDatabase.
 */
package com.dalrivik.kegou.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the local database (search history, table meizi).
 */
public class DaoManager {

    private static final DaoManager INSTANCE = new DaoManager();
    private SQLiteOpenHelper helper;

    public static DaoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized and idempotent: later calls keep the first helper, which holds the application
     * context, not the caller's.
     */
    public synchronized void init(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "kegou.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Runs only when the database file is first created.
                    db.execSQL("CREATE TABLE meizi (id INTEGER PRIMARY KEY AUTOINCREMENT, source TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    public SQLiteDatabase getDatabase() {
        // Opens or creates the database on first use, which may do disk I/O.
        return helper.getWritableDatabase();
    }
}
