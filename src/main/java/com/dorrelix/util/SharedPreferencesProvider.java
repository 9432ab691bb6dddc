/*
 * Wraps the private preferences file "sharePreference" behind a lazily created singleton with
 * typed getters and setters. init(context) must run before the first getInstance call. The
 * constructor reads mContext only once, and if it is null, sharedPreferences and editor stay null
 * and every get or put throws NullPointerException. Every write goes through one shared editor and
 * apply(), so new values are visible in memory at once while the disk write happens
 * asynchronously.
 */
package com.dorrelix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 描述：sharePreference工具类
 */

@SuppressWarnings("unused")
public class SharedPreferencesProvider {

    public static final String SHARE_PREFERENCE = "sharePreference";

    @SuppressLint("StaticFieldLeak")
    public static SharedPreferencesProvider mInstance = null;
    /**
     * Stores the application context given to init, so the instance does not hold a shorter-lived
     * context.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context mContext = null;

    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;

    /**
     * One editor is created and reused for every write and for clear.
     */
    @SuppressLint("CommitPrefEdits")
    public SharedPreferencesProvider() {
        if (mContext != null) {
            this.sharedPreferences = mContext.getSharedPreferences(SHARE_PREFERENCE, Context.MODE_PRIVATE);
            this.editor = sharedPreferences.edit();
        }
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static SharedPreferencesProvider getInstance() {
        if (mInstance == null) {
            synchronized (SharedPreferencesProvider.class) {
                if (mInstance == null) {
                    mInstance = new SharedPreferencesProvider();
                }
            }
        }
        return mInstance;
    }

    public static void init(Context context) {
        // Changing the context after the instance exists has no effect, because the instance is
        // never rebuilt.
        mContext = context.getApplicationContext();
    }

    /**
     * Removes every key in this file, including a stored share configuration.
     */
    public void clear() {
        this.editor.clear();
        this.editor.apply();
    }

    /**
     * Returns a boxed value built from the stored primitive or from the default.
     */
    public Boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public Float getFloat(String key, float defValue) {
        return sharedPreferences.getFloat(key, defValue);
    }

    public Integer getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public Long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        return sharedPreferences.getStringSet(key, defValues);
    }

    public void putBoolean(String key, boolean value) {
        this.editor.putBoolean(key, value);
        this.editor.apply();
    }

    public void putFloat(String key, float value) {
        this.editor.putFloat(key, value);
        this.editor.apply();
    }

    public void putInt(String key, int value) {
        this.editor.putInt(key, value);
        this.editor.apply();
    }

    /**
     * A null value throws NullPointerException when it is unboxed for putLong.
     */
    public void putLong(String key, Long value) {
        this.editor.putLong(key, value);
        this.editor.apply();
    }

    public void putString(String key, String value) {
        this.editor.putString(key, value);
        this.editor.apply();
    }

    public void putStringSet(String key, Set<String> values) {
        this.editor.putStringSet(key, values);
        this.editor.apply();
    }

    /**
     * Removing a missing key does nothing; apply still runs.
     */
    public void remove(String key) {
        this.editor.remove(key);
        this.editor.apply();
    }
}
