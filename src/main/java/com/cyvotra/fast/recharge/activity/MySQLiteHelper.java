/*
 * Creates the single push-message table when the database file is first opened. Any version change
 * drops the table and builds it again.
 */
package com.cyvotra.fast.recharge.activity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: one table of received push messages, newest id last.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "fcm_messages.db";
    /**
     * Raising this value makes the next open call onUpgrade, and onUpgrade erases all stored
     * messages.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_GCM_MESSAGE = "tbl_gcm_message";

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT, ids grow and are never reused, so a larger id always means a later
        // insert. date_time is plain TEXT, so it sorts as text and not as time.
        db.execSQL("CREATE TABLE " + TABLE_GCM_MESSAGE + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "date_time TEXT, "
                + "message TEXT, "
                + "title TEXT, "
                + "sender TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored messages are dropped, not migrated. The new table then comes from the same
        // onCreate schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GCM_MESSAGE);
        onCreate(db);
    }
}
