/*
 * Reads the IMEI and Android ID and caches them in static fields. Each getter treats an empty
 * cache as not yet read, so a failed or empty lookup is retried on the next call, while a
 * non-empty value is kept for the life of the process.
 */
package com.obratix.android.buvid;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备id
 */
public class DeviceIds {
    /**
     * 判定 imei 码是否有效
     * @param imei 序列码
     * @return 是否有效
     */
    public static boolean isValidImei(final String imei) {
        // Only the all-zero 15- and 14-digit strings are rejected; null counts as valid.
        return !"000000000000000".equals(imei) && !"00000000000000".equals(imei);
    }

    /**
     * 缓存的 imei
     */
    public static String imei;

    /**
     * 获取 imei 码
     * @param context 上下文
     * @return 序列码
     */
    public static String getImei(final Context context) {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        String result;
        try {
            // getDeviceId can throw, for example without the phone-state permission; any Throwable
            // yields an empty string.
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = telephonyManager != null ? telephonyManager.getDeviceId() : "";
        } catch (final Throwable e) {
            result = "";
        }

        // A rejected all-zero value is stored as empty, so it is looked up again next time.
        if (!TextUtils.isEmpty(result) && !isValidImei(result)) {
            result = "";
        }

        imei = result;
        return result;
    }

    /**
     * 缓存的 android id
     */
    public static String androidId;

    /**
     * 获取 android id
     * @param context 上下文
     * @return android id
     */
    public static String getAndroidId(final Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        String result;
        try {
            result = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (final Throwable e) {
            result = "";
        }

        androidId = result;
        return result;
    }
}
