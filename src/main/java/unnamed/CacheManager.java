package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small persistent key/value cache (SharedPreferences "cache_manager"). A value saved with a
 * positive lifetime (ms) is dropped once it has expired; -1 keeps it for ever.
 */
public class CacheManager {

    private static final String FILE_NAME = "cache_manager";
    private static final String EXPIRE_SUFFIX = "#expire";

    private static volatile CacheManager instance;

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = AppContext.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @param lifetime time to keep the value in ms, or a value &lt;= 0 to keep it for ever
     * @param callback not used; the value is written at once
     */
    public void put(String key, String value, long lifetime, Object callback) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        long expire = lifetime > 0 ? System.currentTimeMillis() + lifetime : -1L;
        prefs.edit().putString(key, value).putLong(key + EXPIRE_SUFFIX, expire).apply();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return null;
        }
        long expire = prefs.getLong(key + EXPIRE_SUFFIX, -1L);
        if (expire > 0 && expire < System.currentTimeMillis()) {
            prefs.edit().remove(key).remove(key + EXPIRE_SUFFIX).apply();
            return null;
        }
        return (T) prefs.getString(key, null);
    }
}
