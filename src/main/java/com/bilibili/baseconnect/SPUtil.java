package com.bilibili.baseconnect;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * SharedPreferences的封装
 *
 */
public class SPUtil {

    public static final String FILE_NAME = "share_data";

    /**
     * put shareP
     * @param context 上下文.
     * @param key key.
     * @param object object.
     */
    public static void put(Context context, String key, Object object) {
        // All overloads without a file name use share_data, so every caller of them shares one key
        // namespace.
        put(context, FILE_NAME, key, object);
    }

    /**
     * put shareP
     * @param context 上下文.
     * @param fileName file name.
     * @param key key.
     * @param object object.
     */
    public static void put(Context context, String fileName, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Other types are stored as their toString() text and can be read back only as a
            // String; a null value throws here.
            editor.putString(key, object.toString());
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     *
     * @param context 上下文.
     * @param key key.
     * @param defaultObject defaultObject.
     * @return get share object.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        return get(context, FILE_NAME, key, defaultObject);
    }


    /**
     * 获取保存的数据
     * @param context 上下文.
     * @param fileName file name.
     * @param key key.
     * @param defaultObject defaultObject.
     * @return get share object.
     */
    public static Object get(Context context, String fileName, String key, Object defaultObject) {
        // The getter is chosen by the type of defaultObject, so the default must match the stored
        // type; SharedPreferences throws ClassCastException when the key holds a different type.
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            // Any other default type, including null, returns null, so callers that unbox the
            // result will throw.
            return null;
        }

    }


    /**
     *
     * @param context 上下文.
     * @param key key.
     */
    public static void remove(Context context, String key) {
        remove(context, FILE_NAME, key);
    }

    /**
     * 移除某个key值已经对应的值.
     *
     * @param context 上下文.
     * @param fileName file name.
     * @param key key.
     */
    public static void remove(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 方法描述：clear;
     *
     * @param context 上下文.
     */
    public static void clear(Context context) {
        clear(context, FILE_NAME);
    }

    /**
     * 方法描述：clear.
     *
     * @param context 上下文.
     * @param fileName file name.
     */
    public static void clear(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in the file, not only the ones written through this class.
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     *
     * @param context 上下文.
     * @param key key.
     * @return contains or not.
     */
    public static boolean contains(Context context, String key) {
        return contains(context, FILE_NAME, key);
    }

    /**
     * @param context 上下文.
     * @param fileName file name.
     * @param key key.
     * @return contains or not.
     */
    public static boolean contains(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     *
     * @param context 上下文.
     * @return map object.
     */
    public static Map<String, ?> getAll(Context context) {
        return getAll(context, FILE_NAME);
    }

    /**
     *
     * @param context 上下文.
     * @param fileName file name.
     * @return map object.
     */
    public static Map<String, ?> getAll(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getAll();
    }


    /**
     * 通过反射优先使用 apply，不可用时使用 commit
     */
    public static class SharedPreferencesCompat {
        /**
         * Looked up once when the class loads and reused for every write.
         */
        public static final Method sApplyMethod = findApplyMethod();
        @SuppressWarnings({ "unchecked", "rawtypes" })
        public static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * 描述：apply.
         * @param editor editor.
         */
        public static void apply(SharedPreferences.Editor editor) {

            // apply writes to disk in the background; if it is unavailable or the reflective call
            // throws, this falls back to commit, which writes synchronously.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }
}
