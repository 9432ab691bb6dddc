/*
 * Reads the telephony device id and the Android id and keeps them in static fields, returning an
 * empty string when either cannot be read.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfo {

    public static String androidId;
    public static String deviceId;

    /**
     * Rejects only strings of 15 or 14 zeros; any other value passes, including an empty one.
     */
    public static boolean isValidImei(String imei) {
        return !"000000000000000".equals(imei) && !"00000000000000".equals(imei);
    }

    public static String getDeviceId(Context context) {
        // Only a non-empty value is reused, so an empty result is looked up again on the next
        // call.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        deviceId = "";
        // Any failure, including a missing permission, leaves the id empty.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager != null ? telephonyManager.getDeviceId() : "";
        } catch (Throwable ignored) {
        }
        if (!TextUtils.isEmpty(deviceId) && !isValidImei(deviceId)) {
            deviceId = "";
        }
        return deviceId;
    }

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        androidId = "";
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Throwable ignored) {
        }
        return androidId;
    }

}
