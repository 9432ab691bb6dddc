/*
 * Supplies one device-bound string used as an encryption key, held in memory and also saved in a
 * private SharedPreferences file. getSecureKey tries the cached value, then the saved value, then
 * the device id, subscriber id and Android id, and finally a random UUID. It saves the first
 * non-empty result, so later calls and later process starts return the same key. clearKey empties
 * both the cache and the saved copy, which makes the next getSecureKey search again.
 */
package com.calvalio.cashier_h5.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceKeyProvider {
    public SharedPreferences preferences;
    public Context context;
    public String cachedKey;

    /**
     * volatile makes the double-checked locking in getInstance work, so other threads never see a
     * half-built instance.
     */
    public volatile static DeviceKeyProvider instance = null;

    public DeviceKeyProvider(Context context) {
        // Keeps only the application context, so the shared instance does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("bili_key", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used; the context passed on later calls is ignored once
     * the instance exists.
     */
    public static DeviceKeyProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceKeyProvider.class) {
                if (instance == null) {
                    instance = new DeviceKeyProvider(context);
                }
            }
        }

        return instance;
    }

    public final String getAndroidId() {
        String id = null;
        try {
            id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {

        }

        return id;
    }

    @SuppressLint("MissingPermission")
    public String getDeviceId3() {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone permission this throws, which is caught below, so the method returns
            // null.
            id = tm.getDeviceId();
        } catch (Throwable e) {

        }
        return id;
    }

    public String getSecureKey() {
        // An empty value counts as not cached, including the "" that clearKey leaves behind.
        if (!TextUtils.isEmpty(cachedKey)) return cachedKey;

        cachedKey = this.getStoredKey();
        if (!TextUtils.isEmpty(cachedKey)) return cachedKey;

        cachedKey = this.getDeviceId3();
        if (!TextUtils.isEmpty(cachedKey)) {
            saveKey(cachedKey);
            return cachedKey;
        }

        cachedKey = this.getSubscriberId2();
        if (!TextUtils.isEmpty(cachedKey)) {
            saveKey(cachedKey);
            return cachedKey;
        }

        cachedKey = this.getAndroidId();
        if (!TextUtils.isEmpty(cachedKey)) {
            saveKey(cachedKey);
            return cachedKey;
        }

        // A UUID string is never empty, so this branch always saves and returns.
        cachedKey = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(cachedKey)) {
            saveKey(cachedKey);
            return cachedKey;
        }

        return null;
    }

    public String getStoredKey() {
        // Gives "" when nothing is saved, so callers test with isEmpty, not with null.
        return preferences.getString("secure_key", "");
    }

    @SuppressLint("MissingPermission")
    public String getSubscriberId2() {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id =tm.getSubscriberId();
        } catch (Throwable e) {

        }

        return id;
    }

    public void saveKey(String key) {
        preferences.edit().putString("secure_key", key).apply();
    }

    public void clearKey() {
        // Sets "" rather than null; both count as empty in getSecureKey.
        cachedKey = "";
        preferences.edit().remove("secure_key").apply();
    }


}
