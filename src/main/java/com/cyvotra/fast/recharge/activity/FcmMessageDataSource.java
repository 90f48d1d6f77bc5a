/*
 * Wraps the tbl_gcm_message table, reached through MySQLiteHelper, offering inserts, three kinds
 * of delete and a newest-first read. open must be called before any other method, since it is what
 * sets database.
 */
package com.cyvotra.fast.recharge.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cyvotra.fast.recharge.model.FcmMessage;

import java.util.ArrayList;
import java.util.List;

public class FcmMessageDataSource {
	private MySQLiteHelper dbHelper;
	private SQLiteDatabase database;

	/**
	 * Order matters: cursorToGcmMessage reads these columns by index 0 to 4.
	 */
	private String[] allColumns = new String[] { "id", "date_time", "message",
			"title", "sender" };
	private static final String tag = "FcmMessageDataSource";

	public FcmMessageDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		dbHelper.onOpen(database);
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void save(String dateTime, String message, String sender,
			String title) {
		Log.e("GCMDATA SOURCE", "in save()");
		ContentValues values = new ContentValues();
		values.put("date_time", dateTime);
		values.put("message", message);
		values.put("sender", sender);
		values.put("title", title);

		database.insert("tbl_gcm_message", null, values);
	}

	public void deleteall() {
		database.delete("tbl_gcm_message", null, null);
	}

	/**
	 * Deletes rows whose date_time, normalised by SQLite's datetime(), sorts before beforeDate.
	 * The comparison is textual, so beforeDate must use the same yyyy-MM-dd HH:mm:ss layout.
	 */
	public void delete(String beforeDate) {
		Log.i(tag, "delete:beforeDate:" + beforeDate);
		String whereClause = " datetime(date_time) < ?";
		database.delete("tbl_gcm_message", whereClause, new String[] { beforeDate });
	}

	public void deletemsg(int message) {
		Log.i(tag, "delete:message:" + message);

		// Removes the single row whose id equals the given number.
		database.delete("tbl_gcm_message", "id" + "=" + message, null);
	}

	/**
	 * 
	 * @param limit
	 * @return List<FcmMessage>, newest first
	 */
	public List<FcmMessage> get(String limit) {
		// The limit string becomes the SQL LIMIT; for example, 1000 caps the result at a thousand
		// rows after ordering by id descending.
		List<FcmMessage> gcmMessages = new ArrayList<FcmMessage>();
		Cursor cursor = database.query("tbl_gcm_message", allColumns, null,
				null, null, null, "id DESC", limit);

		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FcmMessage gcmMessage = cursorToGcmMessage(cursor);
			gcmMessages.add(gcmMessage);
			cursor.moveToNext();
		}

		cursor.close();
		return gcmMessages;
	}

	/**
	 * 
	 * @param cursor
	 * @return FcmMessage object
	 */
	private FcmMessage cursorToGcmMessage(Cursor cursor) {
		FcmMessage gcmMessage = new FcmMessage();
		gcmMessage.setId(cursor.getInt(0));
		gcmMessage.setDateTime(cursor.getString(1));
		gcmMessage.setMessage(cursor.getString(2));
		gcmMessage.setTitle(cursor.getString(3));
		gcmMessage.setSender(cursor.getString(4));

		return gcmMessage;
	}
}
