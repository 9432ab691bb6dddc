/*
 * Stores text rows in the Online table through DBHelper. insert, delete and deleteUpTo close the
 * database after their statement, while the two readers close only their cursor.
 */
package com.platform.sdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.platform.sdk.DBHelper.Online;

import java.util.ArrayList;
import java.util.List;

public class OnlineDao {

	private DBHelper mDBHelper;

	public OnlineDao(Context context) {
		mDBHelper = new DBHelper(context);
	}

	public void insert(String data) {
		// Empty or null data is dropped without error; the null first value lets SQLite assign the
		// next id.
		if (!TextUtils.isEmpty(data)) {
			SQLiteDatabase database = mDBHelper.getWritableDatabase();
			String sql = "INSERT INTO " + Online.TABLE_NAME + " VALUES (null,?)";
			database.execSQL(sql, new Object[] { data });
			database.close();
		}
	}

	public void delete(int id) {
		SQLiteDatabase database = mDBHelper.getWritableDatabase();
		String sql = "DELETE FROM " + Online.TABLE_NAME;
		// Any id of -1 or below drops the WHERE clause and clears the whole table.
		if (id > -1) {
			sql += " WHERE " + Online.ID + " = " + id;
		}
		database.execSQL(sql);
		database.close();
	}

	public void deleteUpTo(int lastId) {
		SQLiteDatabase database = mDBHelper.getWritableDatabase();
		// Used with getLastId, this removes only rows that existed when the id was read. With
		// lastId 7, for example, a row inserted later with id 8 stays.
		database.execSQL("DELETE FROM " + Online.TABLE_NAME + " WHERE " + Online.ID + " <= ?", new Object[] { lastId });
		database.close();
	}

	public int getLastId() {
		SQLiteDatabase database = mDBHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT MAX(" + Online.ID + ") FROM " + Online.TABLE_NAME, null);
		int lastId = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return lastId;
	}

	public List<String> getAll() {
		List<String> beans = new ArrayList<String>();
		SQLiteDatabase database = mDBHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT * FROM " + Online.TABLE_NAME, null);
		while (cursor.moveToNext()) {
			String bean = cursor.getString(cursor.getColumnIndex(Online.DATA));
			beans.add(bean);
		}
		cursor.close();
		return beans;
	}
}
