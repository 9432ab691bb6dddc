/*
 * Saves and reads back one JSON-serialized LogRecord per logType, so saving a record replaces the
 * earlier one of the same type.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import copy.google.json.JSON;

/**
 * Keeps the latest LogRecord of each type in SharedPreferences ("data_sdk_log").
 */
public class LogRecordStore {
    private static final String PREF_NAME = "data_sdk_log";
    private static final LogRecordStore INSTANCE = new LogRecordStore();

    public static LogRecordStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        // Goes through the application context, so any Context passed in reaches the same file.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public synchronized LogRecord getRecord(Context context, String type) {
        String json = prefs(context).getString(type, null);
        if (json == null) {
            return null;
        }
        return new JSON().fromJson(json, LogRecord.class);
    }

    public synchronized void saveRecord(Context context, LogRecord record) {
        // commit writes synchronously, and both methods lock this instance, so a read never
        // interleaves with a save.
        prefs(context).edit().putString(record.logType, new JSON().toJson(record)).commit();
    }
}
