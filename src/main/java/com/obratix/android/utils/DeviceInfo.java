/*
 * Produces a device identifier, preferring a value already saved in shared preferences and
 * otherwise trying IMEI, IMSI, the Android ID and finally a random UUID. One process-wide instance
 * is created lazily through getInstance and keeps the application context, so the context passed
 * in is not itself retained. getDeviceId4 keeps its answer in cachedId and writes new answers to
 * the "secure_key" preference, so later runs return the same value. clearStoredKey empties both,
 * so the next call walks the whole chain again.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceInfo {
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    public static volatile DeviceInfo sInstance;
    public String cachedId;
    public Context context;
    public SharedPreferences prefs;

    public DeviceInfo() {
    }

    public static DeviceInfo getInstance(Context context) {
        // Only the first caller's context is used; later calls ignore their argument.
        if (sInstance == null) {
            synchronized (DeviceInfo.class) {
                if (sInstance == null) {
                    sInstance = new DeviceInfo(context);
                }
            }
        }
        return sInstance;
    }

    public DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("bili_key", 0);
    }

    // Falls back through the stored key, IMEI, IMSI, Android ID and a random UUID,
    // persisting the first non-empty value that was not already stored.
    public String getDeviceId4() {
        if (!TextUtils.isEmpty(this.cachedId)) {
            return this.cachedId;
        }
        // getStoredKey returns "" when nothing is saved, and TextUtils.isEmpty treats that like
        // null. A value found here is returned without being written again.
        this.cachedId = getStoredKey();
        if (!TextUtils.isEmpty(this.cachedId)) {
            return this.cachedId;
        }
        this.cachedId = getImei();
        if (!TextUtils.isEmpty(this.cachedId)) {
            storeKey(this.cachedId);
            return this.cachedId;
        }
        this.cachedId = getImsi();
        if (!TextUtils.isEmpty(this.cachedId)) {
            storeKey(this.cachedId);
            return this.cachedId;
        }
        this.cachedId = getAndroidId();
        if (!TextUtils.isEmpty(this.cachedId)) {
            storeKey(this.cachedId);
            return this.cachedId;
        }
        this.cachedId = UUID.randomUUID().toString();
        if (TextUtils.isEmpty(this.cachedId)) {
            return null;
        }
        storeKey(this.cachedId);
        return this.cachedId;
    }

    public String getImei() {
        String deviceId = null;
        try {
            // Any exception is swallowed and null is returned, which getDeviceId4 reads as a
            // signal to try the next source.
            deviceId = ((TelephonyManager) this.context.getSystemService("phone")).getDeviceId();
        } catch (Exception e) {
        }
        return deviceId;
    }

    public String getImsi() {
        String subscriberId = null;
        try {
            subscriberId = ((TelephonyManager) this.context.getSystemService("phone")).getSubscriberId();
        } catch (Exception e) {
        }
        return subscriberId;
    }

    public final String getAndroidId() {
        String androidId = null;
        try {
            androidId = Settings.System.getString(this.context.getContentResolver(), "android_id");
        } catch (Exception e) {
        }
        return androidId;
    }

    public String getStoredKey() {
        return this.prefs.getString("secure_key", "");
    }

    public void storeKey(String key) {
        // commit writes synchronously, so the key is persisted before getDeviceId4 returns.
        this.prefs.edit().putString("secure_key", key).commit();
    }

    public void clearStoredKey() {
        // "" rather than null still makes the next getDeviceId4 call skip the cache and consult
        // preferences.
        this.cachedId = "";
        this.prefs.edit().remove("secure_key").commit();
    }
}
