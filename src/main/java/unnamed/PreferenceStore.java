/*
 * Reads and writes values through SharedPreferencesProvider, first initialising that provider from
 * AppContext when it has no context yet. get picks the typed getter from the requested class.
 */
package unnamed;

import android.content.Context;

import com.dorrelix.util.SharedPreferencesProvider;

/**
 * Typed access to the shared preferences of SharedPreferencesProvider.
 */
public class PreferenceStore {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile PreferenceStore instance;

    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    private SharedPreferencesProvider provider() {
        // If AppContext has no context either, the provider stays uninitialised and its instance
        // is returned anyway.
        if (SharedPreferencesProvider.mContext == null) {
            Context context = AppContext.getInstance().getContext();
            if (context != null) {
                SharedPreferencesProvider.init(context);
            }
        }
        return SharedPreferencesProvider.getInstance();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue, Class<T> type) {
        SharedPreferencesProvider p = provider();
        Object value;
        if (type == Integer.class) {
            // A null default becomes 0 here, and 0L, false or 0f in the next branches.
            value = p.getInt(key, defValue == null ? 0 : (Integer) defValue);
        } else if (type == Long.class) {
            value = p.getLong(key, defValue == null ? 0L : (Long) defValue);
        } else if (type == Boolean.class) {
            value = p.getBoolean(key, defValue != null && (Boolean) defValue);
        } else if (type == Float.class) {
            value = p.getFloat(key, defValue == null ? 0f : (Float) defValue);
        } else {
            // Any class other than the four above is read as a string, with a non-null default
            // turned into text by String.valueOf, so String.class is the type to pass for text.
            value = p.getString(key, defValue == null ? null : String.valueOf(defValue));
        }
        return (T) value;
    }

    public void put(String key, String value) {
        provider().putString(key, value);
    }

    public void remove(String key) {
        provider().remove(key);
    }
}
