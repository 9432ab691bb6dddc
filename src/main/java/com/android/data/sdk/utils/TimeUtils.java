package com.android.data.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting and the per-user time record of the time sync.
 */
public class TimeUtils {

    public static String formatTime(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(timeMillis));
    }

    /**
     * Adds one sync to the record of fileName (a "/" in the name becomes "_"): under key the
     * total time (s), under timeOffsetKey + "_success" the time synced successfully (s), and the
     * count under key + "_count".
     */
    public static synchronized void saveTimeRecord(Context context, String fileName, String key, String timeOffsetKey,
                                                   long totalTime, long successTime) {
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences(fileName.replace('/', '_'), Context.MODE_PRIVATE);
        sp.edit()
                .putLong(key, sp.getLong(key, 0L) + totalTime)
                .putLong(timeOffsetKey + "_success", sp.getLong(timeOffsetKey + "_success", 0L) + successTime)
                .putLong(key + "_count", sp.getLong(key + "_count", 0L) + 1)
                .commit();
    }
}
