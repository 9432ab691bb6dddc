/*
 * Reads two device identifiers and memoizes them in static fields. One is the telephony device id,
 * rejected when it is 14 or 15 zeros; the other is the Android ID from system settings.
 */
package com.obratix.android.dc.buvid.file;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceIds {

    private static String imei;
    private static String androidId;

    /**
     * An empty result is not treated as cached, so later calls query TelephonyManager again. A
     * failure, such as a missing permission, leaves an empty string.
     */
    static String getImei(Context ctx) {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (Throwable ignore) {
            // ignore
        }
        if (!TextUtils.isEmpty(imei) && !isValidImei(imei)) {
            imei = "";
        }
        return imei;
    }

    private static boolean isValidImei(String imei) {
        if ("000000000000000".equals(imei) || "00000000000000".equals(imei)) {
            return false;
        }
        return true;
    }

    static String getAndroidId(Context ctx) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // Read through Settings.System under "android_id"; a null or empty result is fetched again
        // on the next call.
        androidId = Settings.System.getString(ctx.getContentResolver(), "android_id");
        return androidId;
    }

}
