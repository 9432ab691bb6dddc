package com.obratix.android.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file; the flag picks a per-process private file when false, or a
 * world-shared one (kept private on current Android) when true.
 */
public class PreferenceStore {

    public final Context context;
    public final SharedPreferences prefs;

    public PreferenceStore(Context context, String name, boolean shared) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}
