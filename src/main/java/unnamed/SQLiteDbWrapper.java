package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a database kept in DatabaseRegistry by name. Every operation catches its exceptions and
 * reports failure as false or as an empty list.
 */
public class SQLiteDbWrapper {

    public final SQLiteDatabase database;

    /**
     * The writable database is registered under the helper's name, then read back from the
     * registry, so this wrapper uses whatever the registry holds for that name.
     */
    public SQLiteDbWrapper(SQLiteOpenHelper openHelper) {
        DatabaseRegistry.cacheDatabase(openHelper.getDatabaseName(), openHelper.getWritableDatabase());
        database = DatabaseRegistry.getCachedDatabase(openHelper.getDatabaseName());
    }

    /**
     * Builds a new wrapper on every call; the static lock only serializes that construction.
     */
    public static synchronized SQLiteDbWrapper getInstance(SQLiteOpenHelper openHelper) {
        return new SQLiteDbWrapper(openHelper);
    }

    /**
     * Whether data inserted (or replaced) successfully
     *
     * @param table          the table to insert the row into
     * @param nullColumnHack optional; may be <code>null</code>.
     *                       SQL doesn't allow inserting a completely empty row without
     *                       naming at least one column name.  If your provided <code>values</code> is
     *                       empty, no column names are known and an empty row can't be inserted.
     *                       If not set to null, the <code>nullColumnHack</code> parameter
     *                       provides the name of nullable column name to explicitly insert a NULL into
     *                       in the case where your <code>values</code> is empty.
     * @param values         this map contains the initial column values for the
     *                       row. The keys should be the column names and the values the
     *                       column values
     * @return true if a row ID was returned, false if an error occurred
     */
    public synchronized boolean insert(String table, String nullColumnHack, ContentValues values) {
        // The method lock covers only this wrapper. Locking the database as well serializes other
        // wrappers that hold the same database object.
        synchronized (database) {
            try {
                // replace returns -1 on error. A row that clashes on a unique key is replaced
                // instead of failing.
                return database.replace(table, nullColumnHack, values) > -1;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * On error, the list holds whatever rows were read before the failure, which may be none.
     */
    public synchronized List<ContentValues> query(boolean distinct, String table, String[] columns,
                                                  String selection, String[] selectionArgs, String groupBy,
                                                  String having, String orderBy, String limit) {
        synchronized (database) {
            List<ContentValues> valuesList = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        valuesList.add(cursorToValues(cursor));
                    }
                }
            } catch (Exception e) {
                return valuesList;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return valuesList;
        }

    }

    public final ContentValues cursorToValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // Every column is stored as a string whatever its SQLite type. SQL NULL stays null.
            values.put(cursor.getColumnName(i), cursor.getString(i));
        }
        return values;
    }

    /**
     * Whether data updated successfully
     *
     * @param table       the table to update in
     * @param values      a map from column names to new column values. null is a
     *                    valid value that will be translated to NULL.
     * @param whereClause the optional WHERE clause to apply when updating.
     *                    Passing null will update all rows.
     * @param whereArgs   You may include ?s in the where clause, which
     *                    will be replaced by the values from whereArgs. The values
     *                    will be bound as Strings.
     * @return true if the update ran, false if an error occurred
     */
    public synchronized boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        synchronized (database) {
            try {
                // update returns the number of rows changed, so matching no rows still counts as
                // success.
                return database.update(table, values, whereClause, whereArgs) > -1;
            } catch (Exception e) {
                return false;
            }
        }
    }

}
