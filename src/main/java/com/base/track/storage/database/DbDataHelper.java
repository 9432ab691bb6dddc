/*
 * Stores events in an SQLite table whose text columns follow COLUMNS, plus an autoincrement _id.
 * Every public method is synchronized on the singleton and opens the database lazily through
 * Helper with the first context given. Rows enter with insert, are read back oldest first by
 * queryPending, flipped to Uploaded "1" by markUploaded, and pruned by trim.
 */
package com.base.track.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local event store (database "base_track.db", table "track_info").
 */
public class DbDataHelper {
    public static final String TABLE = "track_info";
    /**
     * The order here must match values() and the reads in query; onCreate builds the table from
     * this list, so a new column needs all three updated.
     */
    private static final String[] COLUMNS = {"logid", "trackDetail", "eventId", "pageName", "logType", "user_id",
            "deviceInfo", "logLevel", "trace_id", "server_id", "game_id", "sdk_ver", "app_id", "model_name", "is_focus",
            "trackSn", "Uploaded", "isWrite"};
    private static volatile DbDataHelper instance;
    private Helper helper;

    public static DbDataHelper getInstance() {
        if (instance == null) {
            synchronized (DbDataHelper.class) {
                if (instance == null) instance = new DbDataHelper();
            }
        }
        return instance;
    }

    private synchronized SQLiteDatabase db(Context context) {
        // The helper is built once from the first caller's application context; later contexts are
        // not used.
        if (helper == null) helper = new Helper(context.getApplicationContext());
        return helper.getWritableDatabase();
    }

    public synchronized long insert(Context context, BaseBean bean) {
        ContentValues v = new ContentValues();
        String[] values = values(bean);
        for (int i = 0; i < COLUMNS.length; i++) v.put(COLUMNS[i], values[i]);
        // SQLiteDatabase.insert returns -1 on failure, and that -1 is then written into bean.id
        // and returned.
        bean.id = db(context).insert(TABLE, null, v);
        return bean.id;
    }

    /** Events not uploaded yet, oldest first, at most limit of them. */
    public synchronized List<BaseBean> queryPending(Context context, int limit) {
        // AUTOINCREMENT _id grows with each insert, so ascending _id gives insertion order; limit
        // is passed as text, and a limit of 50 returns at most 50 rows.
        return query(context, "Uploaded = ?", new String[]{"0"}, "_id ASC", String.valueOf(limit));
    }

    public synchronized int countPending(Context context) {
        Cursor c = db(context).rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE Uploaded = ?", new String[]{"0"});
        try {
            // An empty table still yields one row with 0, and the fallback covers a cursor with no
            // row.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The newest stored event with this event id (null when there is none). */
    public synchronized BaseBean queryLatestBean(Context context, String eventId) {
        // A null eventId is bound as the empty string, which matches rows whose eventId is empty
        // text but not rows stored with NULL there.
        List<BaseBean> list = query(context, "eventId = ?", new String[]{eventId == null ? "" : eventId}, "_id DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized void markUploaded(Context context, List<BaseBean> beans) {
        SQLiteDatabase db = db(context);
        for (BaseBean b : beans) {
            ContentValues v = new ContentValues();
            v.put("Uploaded", "1");
            // Rows are matched by logid, not _id, so every row sharing that logid is marked; the
            // bean's in-memory flag is updated too.
            db.update(TABLE, v, "logid = ?", new String[]{b.logid});
            b.Uploaded = "1";
        }
    }

    /** Drops the oldest events beyond maxCount. */
    public synchronized void trim(Context context, int maxCount) {
        // Keeps the maxCount rows with the highest _id whether uploaded or not: with 130 rows and
        // maxCount 100, the 30 oldest are deleted; maxCount 0 deletes every row, and in SQLite a
        // negative LIMIT means no limit, so nothing is deleted.
        db(context).execSQL("DELETE FROM " + TABLE + " WHERE _id NOT IN (SELECT _id FROM " + TABLE
                + " ORDER BY _id DESC LIMIT ?)", new Object[]{maxCount});
    }

    private List<BaseBean> query(Context context, String where, String[] args, String order, String limit) {
        List<BaseBean> list = new ArrayList<>();
        // Null columns selects all columns, and each value is then read by name, so column order
        // in the table does not matter here.
        Cursor c = db(context).query(TABLE, null, where, args, null, null, order, limit);
        try {
            while (c.moveToNext()) {
                BaseBean b = new BaseBean();
                b.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                b.logid = s(c, "logid"); b.trackDetail = s(c, "trackDetail"); b.eventId = s(c, "eventId");
                b.pageName = s(c, "pageName"); b.logType = s(c, "logType"); b.user_id = s(c, "user_id");
                b.deviceInfo = s(c, "deviceInfo"); b.logLevel = s(c, "logLevel"); b.trace_id = s(c, "trace_id");
                b.server_id = s(c, "server_id"); b.game_id = s(c, "game_id"); b.sdk_ver = s(c, "sdk_ver");
                b.app_id = s(c, "app_id"); b.model_name = s(c, "model_name"); b.is_focus = s(c, "is_focus");
                b.trackSn = s(c, "trackSn"); b.Uploaded = s(c, "Uploaded"); b.isWrite = s(c, "isWrite");
                list.add(b);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static String s(Cursor c, String col) {
        // getColumnIndexOrThrow throws if the column is absent, so a table missing any listed
        // column makes every read fail.
        return c.getString(c.getColumnIndexOrThrow(col));
    }

    private static String[] values(BaseBean b) {
        return new String[]{b.logid, b.trackDetail, b.eventId, b.pageName, b.logType, b.user_id, b.deviceInfo,
                b.logLevel, b.trace_id, b.server_id, b.game_id, b.sdk_ver, b.app_id, b.model_name, b.is_focus,
                b.trackSn, b.Uploaded, b.isWrite};
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1 of file base_track.db; onCreate runs only when the file does not exist
            // yet, so a changed COLUMNS list never reaches an existing table.
            super(context, "base_track.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Builds CREATE TABLE track_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, logid TEXT,
            // ...) with every column typed TEXT.
            StringBuilder sb = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String col : COLUMNS) sb.append(", ").append(col).append(" TEXT");
            db.execSQL(sb.append(")").toString());
        }

        /**
         * Empty, so raising the version number would change nothing in existing tables.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
