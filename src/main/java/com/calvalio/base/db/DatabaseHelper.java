/*
 * Opens the users database at version 1 and creates its single table when the database file is
 * first made.
 */
package com.calvalio.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户数据库，表 users
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "gsc_users.db";
	public static final int DB_VERSION = 1;

	/**
	 * uid is UNIQUE, so an insert with an existing uid conflicts unless the insert chooses to
	 * replace or ignore.
	 */
	public static final String CREATE_USERS = "CREATE TABLE IF NOT EXISTS users ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "uid TEXT UNIQUE,"
			+ "access_key TEXT,"
			+ "expires TEXT,"
			+ "h5_paid_download TEXT,"
			+ "h5_paid_download_sign TEXT,"
			+ "uname TEXT,"
			+ "face TEXT,"
			+ "s_face TEXT,"
			+ "sex TEXT,"
			+ "sign TEXT,"
			+ "tel_status TEXT,"
			+ "answer_status TEXT,"
			+ "realname_verified TEXT,"
			+ "username TEXT,"
			+ "last_login TEXT,"
			+ "renewal_expires TEXT,"
			+ "info TEXT,"
			+ "recode_state INTEGER,"
			+ "login_type TEXT,"
			+ "login_time TEXT)";

	public DatabaseHelper(Context context) {
		// Passes the application context, so the helper does not keep a reference to the activity
		// it was given.
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_USERS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This only re-runs the IF NOT EXISTS create, so on an upgrade an existing users table and
		// its rows stay exactly as they were.
		db.execSQL(CREATE_USERS);
	}
}
