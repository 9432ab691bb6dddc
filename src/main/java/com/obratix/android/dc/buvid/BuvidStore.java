/*
 * Persists buvid identifiers and simple values in the private "config_data" SharedPreferences
 * file. saveBuvid rotates the record: the stored current id becomes oldBuvid and the new id
 * becomes curBuvid, and the pair is written as JSON under the "buvid" key. loadBuvid parses that
 * JSON back. putPref and getPref pick the typed accessor from the runtime type of the value or
 * default. Every write goes through EditorCompat, which uses apply when Editor exposes it and
 * commit otherwise.
 */
package com.obratix.android.dc.buvid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.obratix.android.dc.buvid.file.BuvidRecord;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class BuvidStore {

    /**
     * Returns null instead of throwing in three cases: the key is absent (the empty default is not
     * a JSON object), the JSON is malformed, or either field is missing, because getString throws
     * for a missing key.
     */
    public static BuvidRecord loadBuvid(Context ctx) {
        try {
            String json = (String) getPref(ctx, "buvid", "");
            JSONObject jo = new JSONObject(json);
            BuvidRecord model = new BuvidRecord();
            model.curBuvid = jo.getString("curBuvid");
            model.oldBuvid = jo.getString("oldBuvid");
            return model;
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Returns an empty string for a null record or on a JSON failure, and saveBuvid treats that as
     * nothing to write.
     */
    private static String encodeBuvid(BuvidRecord buvid) {
        String json = "";
        try {
            JSONObject jo = new JSONObject();
            if (buvid != null) {
                jo.put("oldBuvid", buvid.oldBuvid);
                jo.put("curBuvid", buvid.curBuvid);
                json = jo.toString();
            }
        } catch (Throwable ignore) {
        }
        return json;
    }

    public static void removePref(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences("config_data", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.remove(key);
        EditorCompat.applyEditor(edit);
    }

    /**
     * Values of any type other than String, Integer, Boolean, Float or Long are stored as their
     * toString text, so a null value throws a NullPointerException in that branch.
     */
    public static void putPref(Context ctx, String key, Object value) {
        SharedPreferences sp = ctx.getSharedPreferences("config_data", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (int) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (float) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (long) value);
        } else {
            edit.putString(key, value.toString());
        }
        EditorCompat.applyEditor(edit);
    }

    /**
     * The default's runtime type picks the accessor, so getPref(ctx, "buvid", "") reads a String.
     * A default of any other type, or null, returns null without reading. If the stored value has
     * a different type, the platform accessor throws ClassCastException.
     */
    public static Object getPref(Context ctx, String key, Object defValue) {
        SharedPreferences sp = ctx.getSharedPreferences("config_data", Context.MODE_PRIVATE);
        if (defValue instanceof String) {
            return sp.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (int) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (long) defValue);
        }
        return null;
    }

    /**
     * Example: if the stored cur is A, saving B stores old A and cur B; with no stored record,
     * saving B stores old B and cur B. Any error is swallowed and the earlier record stays in
     * place.
     */
    public static void saveBuvid(Context ctx, String buvid) {
        try {
            BuvidRecord buvidRecord = new BuvidRecord();
            BuvidRecord oldModel = loadBuvid(ctx);
            if (oldModel != null && !TextUtils.isEmpty(oldModel.curBuvid)) {
                buvidRecord.oldBuvid = oldModel.curBuvid;
            } else {
                buvidRecord.oldBuvid = buvid;
            }
            buvidRecord.curBuvid = buvid;
            String json = encodeBuvid(buvidRecord);
            if (!TextUtils.isEmpty(json)) {
                putPref(ctx, "buvid", json);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Looks up Editor.apply once by reflection when the class is first used and caches the Method.
     */
    public static class EditorCompat {
        private static final Method applyMethod;
        static {
            applyMethod = findApplyMethod();
        }

        private static Method findApplyMethod() {
            try {
                Class cls = Editor.class;
                return cls.getMethod("apply", new Class[0]);
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        public static void applyEditor(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor, new Object[0]);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                // ignore
            }
            // Reached when apply is unavailable or invoking it threw one of the caught exceptions;
            // commit writes synchronously instead.
            editor.commit();
        }
    }
}
