/*
 * Stores buvid-related values in the app-private "config_data" SharedPreferences and builds a
 * BuvidInfo from them. getPref and putPref pick the typed accessor from the runtime type of the
 * value, and every write goes through EditorCompat.applyOrCommit. loadBuvidEnv prefers the JSON
 * saved under "buvid" by migrateBuvid, then BuvidCache, then BuvidManager. putUidAgreement keeps a
 * per-user map of agreement versions in one string entry.
 */
package com.obratix.android.buvid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obratix.android.utils.AppContextHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * buvid 管理
 */
public class BuvidHelper {
    /**
     * 按默认值的类型读取配置
     * @param context 上下文
     * @param key 键
     * @param value 默认值
     * @return 读取到的值，类型不支持时为 null
     */
    public static Object getPref(final Context context, final String key, final Object value) {
        // The default value's class decides which getter is called; a stored value of a different
        // type makes that getter throw ClassCastException, which the callers here catch.
        final SharedPreferences sp = context.getSharedPreferences("config_data", Context.MODE_PRIVATE);

        if (value instanceof String) {
            return sp.getString(key, (String)value);
        }

        if (value instanceof Integer) {
            return sp.getInt(key, (Integer)value);
        }

        if (value instanceof Boolean) {
            return sp.getBoolean(key, (Boolean)value);
        }

        if (value instanceof Float) {
            return sp.getFloat(key, (Float)value);
        }

        if (value instanceof Long) {
            return sp.getLong(key, (Long)value);
        }

        // A null or unsupported default, such as a Double, returns null without reading anything.
        return null;
    }

    /**
     * 按值的类型写入配置
     * @param context 上下文
     * @param key 键
     * @param value 值
     */
    public static void putPref(final Context context, final String key, final Object value) {
        final SharedPreferences sp = context.getSharedPreferences("config_data",
            Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String)value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer)value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean)value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float)value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long)value);
        } else {
            // Any other type is stored as its toString text; a null value throws
            // NullPointerException here.
            editor.putString(key, value.toString());
        }
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * 保存新的 buvid
     * @param context 上下文
     * @param buvid 新的 buvid
     */
    public static void migrateBuvid(final Context context, final String buvid) {
        try {
            final BuvidInfo buvidInfo = new BuvidInfo();
            // The JSON saved earlier under "buvid", if any, supplies the previous current buvid;
            // otherwise both fields below end up holding buvid.
            BuvidInfo oldBuvid = null;
            try {
                final String oldJson = (String) BuvidHelper.getPref(context, "buvid", "");
                if (!TextUtils.isEmpty(oldJson)) {
                    oldBuvid = new BuvidInfo();
                    oldBuvid.curBuvid = new JSONObject(oldJson).optString("curBuvid");
                }
            } catch (final Throwable ignore) {
            }
            if (oldBuvid != null) {
                if (!TextUtils.isEmpty(oldBuvid.curBuvid)) {
                    buvidInfo.oldBuvid = oldBuvid.curBuvid;
                } else {
                    buvidInfo.oldBuvid = buvid;
                }
            } else {
                buvidInfo.oldBuvid = buvid;
            }
            buvidInfo.curBuvid = buvid;

            final String json = BuvidHelper.toJson(buvidInfo);
            // toJson returns "" on failure, and then nothing is written.
            if (!TextUtils.isEmpty(json)) {
                BuvidHelper.putPref(context, "buvid", json);
            }
        } catch (final Throwable ignore) {
        }
    }

    /**
     * 删除配置
     * @param context 上下文
     * @param key 键
     */
    public static void removePref(final Context context, final String key) {
        final SharedPreferences sp = context.getSharedPreferences("config_data", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * @param context 上下文
     * @return 协议对应的版本
     */
    public static String getUidAgreementVersion(final Context context) {
        try {
            // Holds the serialized map written by putUidAgreement; a stored value of another type
            // throws and yields "".
            return (String)BuvidHelper.getPref(context, "uid_agreement_version", "");
        } catch (final Throwable ignore) {
            // Ignore
        }

        return "";
    }

    /**
     * 序列化 buvid
     * @param buvidInfo 信息
     * @return json 字串，失败时为空串
     */
    public static String toJson(final BuvidInfo buvidInfo) {
        try {
            final JSONObject object = new JSONObject();
            if (null != buvidInfo) {
                object.put("oldBuvid", buvidInfo.oldBuvid);
                object.put("curBuvid", buvidInfo.curBuvid);

                return object.toString();
            }
        } catch (final Throwable ignore) {
        }

        return "";
    }

    /**
     * The device's buvid info: the stored or cached current buvid, else one built from the
     * device ids now.
     */
    public static BuvidInfo getInstance(final Context context) {
        BuvidInfo info = loadBuvidEnv(context);
        String buvid = info.curBuvid;
        if (TextUtils.isEmpty(buvid)) {
            buvid = BuvidManager.buildBuvid(context).toUpperCase();
            info.curBuvid = buvid;
            info.oldBuvid = buvid;
        }
        info.buvid = buvid;
        return info;
    }

    /**
     * 读取环境参数
     * @param context 上下文
     * @return buvid数据
     */
    public static BuvidInfo loadBuvidEnv(final Context context) {
        String curBuvid;
        BuvidInfo run = new BuvidInfo();

        try {
            // An empty entry means migrateBuvid has saved nothing, and each fallback below sets
            // curBuvid and oldBuvid to the same value.
            String ret = (String) BuvidHelper.getPref(context, "buvid", "");
            if (TextUtils.isEmpty(ret)) {
                curBuvid = BuvidCache.getBuvid();
                if (!TextUtils.isEmpty(curBuvid)) {
                    run = new BuvidInfo();
                    run.curBuvid = curBuvid;
                    run.oldBuvid = curBuvid;

                    return run;
                }

                // On a first call this can return "" while BuvidManager is still building the
                // value in the background.
                curBuvid = BuvidManager.getInstance().getBuvid(context);
                if (!TextUtils.isEmpty(curBuvid)) {
                    run = new BuvidInfo();
                    run.curBuvid = curBuvid;
                    run.oldBuvid = curBuvid;

                    return run;
                }
            }

            // Reached with an empty string when both fallbacks were empty; the JSONObject
            // constructor then throws, and the empty BuvidInfo created above is returned.
            final JSONObject object = new JSONObject(ret);
            run.curBuvid = object.optString("curBuvid");
            run.oldBuvid = object.optString("oldBuvid");
        } catch (Throwable ignore) {
        }

        return run;
    }

    /**
     * 更新 buvid 协议版本号
     * @param context 上下文
     * @param user 用户名
     * @param version 协议版本
     */
    public static void putUidAgreement(final Context context, final String user, final String version) {
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(version)) {
            return;
        }

        try {
            final String oldVersion = getUidAgreementVersion(context);

            // The stored text is read back into a map so other users' versions are kept, and a
            // null result starts a new map; writing the same user again replaces that user's
            // version.
            Map<String, String> map = AppContextHolder.parseMap(oldVersion);
            if (null == map) {
                map = new HashMap<>();
            }
            map.put(user, version);
            BuvidHelper.putPref(context, "uid_agreement_version", AppContextHolder.serializeMap(map));
        } catch (final Throwable ignore) {
        }
    }


    public static class EditorCompat {
        /**
         * Looked up once when EditorCompat is first used; null if the Editor class has no apply
         * method.
         */
        public static final Method applyMethod = findApplyMethod();

        public static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }

            return null;
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply writes asynchronously and returns at once.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply is unavailable or its invocation threw; commit writes
            // synchronously.
            editor.commit();
        }
    }
}
