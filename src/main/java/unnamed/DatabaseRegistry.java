/*
 * Keeps one shared SQLiteDatabase per name for the whole process. Both methods are synchronized on
 * the class.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Open databases by name, so each database is opened once.
 */
public class DatabaseRegistry {

    private static final Map<String, SQLiteDatabase> databases = new HashMap<>();

    public static synchronized void cacheDatabase(String name, SQLiteDatabase database) {
        SQLiteDatabase old = databases.get(name);
        // A database given under a name whose cached one is still open is ignored, and the cached
        // one stays.
        if (old == null || !old.isOpen()) {
            databases.put(name, database);
        }
    }

    public static synchronized SQLiteDatabase getCachedDatabase(String name) {
        // Returns null for a name that was never cached. It may also return a database that has
        // since been closed.
        return databases.get(name);
    }
}
