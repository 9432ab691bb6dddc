package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obratix.android.buvid.BuvidCache;
import com.obratix.android.buvid.BuvidManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Buvid ID storage utility class.
 * <p>
 * Provides methods to persist, load, and remove Buvid records using
 * SharedPreferences. A Buvid record holds both the current identifier and
 * the previous one.
 * </p>
 * <p>
 * Loading a Buvid follows a fallback chain:
 * <ol>
 *   <li>If the stored record is empty, try BuvidCache</li>
 *   <li>If still empty, try BuvidManager</li>
 *   <li>Otherwise parse the stored JSON record</li>
 * </ol>
 * </p>
 */
public class BuvidStore {

    /**
     * All reads, writes and removals in this class use this one private preferences file, so these
     * keys share a namespace with anything else stored in it.
     */
    private static final String SP_NAME = "config_data";

    private static final String KEY_BUVID = "buvid";

    /**
     * Reads a typed value from SharedPreferences.
     * <p>
     * The return type is determined by the type of defValue:
     * String, Integer, Boolean, Float, or Long. For unsupported types, null is returned.
     * </p>
     *
     * @param ctx      application or activity context
     * @param key      preference key
     * @param defValue default value; its runtime type determines how the preference is read
     * @return the stored value cast to the default value's type, or null for unsupported types
     */
    public static Object getPreference(Context ctx, String key, Object defValue) {
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        // The runtime type of defValue picks the getter; a null default matches no branch, so the
        // result is null without reading the stored value.
        if(defValue instanceof String) {
            // Reading a key that was stored with a different type makes SharedPreferences throw
            // ClassCastException; loadBuvid catches it and returns an empty record.
            return sp.getString(key, (String)defValue);
        } else if(defValue instanceof Integer) {
            return sp.getInt(key, (Integer)defValue);
        } else if(defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean)defValue);
        } else if(defValue instanceof Float) {
            return sp.getFloat(key, (Float)defValue);
        } else if(defValue instanceof Long) {
            return sp.getLong(key, (Long)defValue);
        }
        return null;
    }

    /**
     * Writes a typed value to SharedPreferences.
     * <p>
     * The storage method is determined by the runtime type of value:
     * String, Integer, Boolean, Float, or Long. If the value type is not recognized,
     * its toString() representation is stored as a String.
     * </p>
     *
     * @param ctx   application or activity context
     * @param key   preference key
     * @param value the value to store; must not be null
     */
    public static void putPreference(Context ctx, String key, Object value) {
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A Double or other unlisted type is stored as its toString() text, so 1.5d becomes the
        // String "1.5" and must be read back with a String default. A null value reaches
        // toString() and throws NullPointerException.
        if(value instanceof String) {
            editor.putString(key, (String)value);
        } else if(value instanceof Integer) {
            editor.putInt(key, (Integer)value);
        } else if(value instanceof Boolean) {
            editor.putBoolean(key, (Boolean)value);
        } else if(value instanceof Float) {
            editor.putFloat(key, (Float)value);
        } else if(value instanceof Long) {
            editor.putLong(key, (Long)value);
        } else {
            editor.putString(key, value.toString());
        }

        // Writes go through apply() when it is available and otherwise through commit(); see
        // EditorCompat.
        EditorCompat.applyEditor(editor);
    }

    /**
     * Removes a preference entry by key.
     *
     * @param ctx application or activity context
     * @param key the preference key to remove
     */
    public static void removePreference(Context ctx, String key){
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        EditorCompat.applyEditor(editor);
    }

    /**
     * Persists a Buvid record to SharedPreferences as a JSON string.
     * <p>
     * If an existing Buvid record is found, its current ID is promoted to
     * oldBuvid. If no prior record exists, the passed buvid is used as both
     * oldBuvid and curBuvid. Any Throwable is silently caught.
     * </p>
     *
     * @param ctx        application or activity context
     * @param currentbid the current Buvid to persist
     */
    public static void saveBuvid(Context ctx, String currentbid){
        try {
            BuvidRecord buvid = new BuvidRecord();
            String stored = (String) getPreference(ctx, KEY_BUVID, "");
            BuvidRecord old = TextUtils.isEmpty(stored) ? null : loadBuvid(ctx);
            if (null != old) {
                // Promote the previous current ID to oldBuvid
                if (!TextUtils.isEmpty(old.curBuvid)) {
                    buvid.oldBuvid = old.curBuvid;
                } else {
                    buvid.oldBuvid = currentbid;
                }
            } else {
                // First-time storage: both old and current use the same value
                buvid.oldBuvid = currentbid;
            }
            // curBuvid is always the value passed in.
            buvid.curBuvid = currentbid;
            String entry = buildRecordJson(buvid);
            // An empty string means serialization failed; skipping the write keeps the existing
            // stored record.
            if (!TextUtils.isEmpty(entry)) {
                putPreference(ctx, KEY_BUVID, entry);
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Serializes a BuvidRecord into a JSON string.
     *
     * @param info the BuvidRecord to serialize; may be null
     * @return JSON string in the form {"oldBuvid":"...","curBuvid":"..."},
     *         or empty string if info is null or an exception occurs
     */
    public static String buildRecordJson(BuvidRecord info) {
        // Stays empty when info is null or building the JSON throws, and saveBuvid then writes
        // nothing.
        String deviceinfognial = "";
        try {
            JSONObject dataJson = new JSONObject();
            if (null != info) {
                dataJson.put("oldBuvid", info.oldBuvid);
                dataJson.put("curBuvid", info.curBuvid);
                deviceinfognial = dataJson.toString();
            }
        } catch (Throwable e) {

        }

        return deviceinfognial;
    }

    /**
     * Loads the stored Buvid record, falling back through a resolution chain.
     * <p>
     * Resolution order:
     * <ol>
     *   <li>If the stored record is empty, try {@link BuvidCache#getBuvid()}</li>
     *   <li>If still empty, try {@link BuvidManager#getBuvid(Context)}</li>
     *   <li>Otherwise parse the stored JSON record from SharedPreferences</li>
     * </ol>
     * If all sources fail, returns a BuvidRecord with empty fields.
     * </p>
     *
     * @param ctx application or activity context
     * @return the resolved BuvidRecord; never null
     */
    public static BuvidRecord loadBuvid(Context ctx) {
        BuvidRecord buvid = new BuvidRecord();
        try {
            // A String default makes getPreference read the record with getString; a non-string
            // value under this key throws, and the empty record is returned.
            String deviceinfo = (String) getPreference(ctx, KEY_BUVID, "");
            // Fallback sources are consulted only when nothing is stored, so a stored record
            // always wins. Fallback IDs are returned without being persisted.
            if (TextUtils.isEmpty(deviceinfo)) {
                String dataid;
                // Attempt to obtain device ID via BuvidCache.
                dataid = BuvidCache.getBuvid();
                if (!TextUtils.isEmpty(dataid)) {
                    buvid = new BuvidRecord();
                    buvid.curBuvid = dataid;
                    // With no stored history, old and current IDs are the same value, as on a
                    // first save.
                    buvid.oldBuvid = dataid;
                    return buvid;
                }
                // Attempt to obtain backup ID via BuvidManager.
                deviceinfo = BuvidManager.getInstance().getBuvid(ctx);
                if (!TextUtils.isEmpty(deviceinfo)) {
                    buvid = new BuvidRecord();
                    buvid.curBuvid = deviceinfo;
                    buvid.oldBuvid = deviceinfo;
                    return buvid;
                }
            }
            // Parse the stored JSON record
            JSONObject dataJson = new JSONObject(deviceinfo);
            // optString yields "" for a missing key, so parsed fields are never null.
            buvid.curBuvid = dataJson.optString("curBuvid");
            buvid.oldBuvid = dataJson.optString("oldBuvid");
        } catch (Throwable ignored) {

        }
        return buvid;
    }

    /**
     * SharedPreferences.Editor compatibility wrapper.
     * <p>
     * Uses reflection to call {@code Editor.apply()} when available,
     * falling back to {@code Editor.commit()} otherwise.
     * </p>
     */
    public static class EditorCompat {

        /**
         * Resolved once when EditorCompat is first loaded; null means every write uses commit().
         */
        public static final Method applyMethod = findApplyMethod();

        /**
         * Reflectively locates the Editor.apply() method.
         *
         * @return the apply Method, or null if not available
         */
        public static Method findApplyMethod() {
            Method m = null;
            try {
                m = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // Fallback to commit() when apply() is missing
            }
            return m;
        }

        /**
         * Applies the preference changes to the given Editor.
         * <p>
         * If apply() is available, it is called reflectively. Otherwise,
         * or if the call fails, commit() is called.
         * </p>
         *
         * @param editor the Editor whose changes should be committed
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply() writes to disk asynchronously, while commit() below writes
                    // synchronously and blocks the caller.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
            // Also reached when the reflective apply() call throws, so the edits are still
            // committed on the same editor.
            editor.commit();
        }
    }
}
