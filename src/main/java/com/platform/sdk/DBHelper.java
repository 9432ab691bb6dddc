/*
 * Opens a version 1 SQLite database holding a single Online table of autoincrement ids and text
 * rows. The table is created on first open, and onUpgrade changes nothing.
 */
package com.platform.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "OnlineData.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Online.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	static class Online {
		public static final String TABLE_NAME = "Online";
		public static final String ID = "_id";
		public static final String DATA = "_data";
		/**
		 * IF NOT EXISTS lets the statement run against a database that already has the table.
		 */
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_NAME + " (" + ID + " integer primary key autoincrement,"
				+ DATA + " text)";
	}
}
