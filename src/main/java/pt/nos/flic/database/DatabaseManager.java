/*
 * Wraps the writable database from DatabaseHelper; open must run before any other method, because
 * database stays null until then. Table and key column names are joined into the SQL text, so they
 * must come from the code and not from outside input.
 */
package pt.nos.flic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes rows of DatabaseHelper's tables, each row found by the value of one key column.
 * Values always travel as selection arguments, never inside the SQL text.
 */
public class DatabaseManager {

    private DatabaseHelper databaseHelper;
    private SQLiteDatabase database;

    public DatabaseManager(Context context) {
        databaseHelper = new DatabaseHelper(context);
    }

    public void open() {
        database = databaseHelper.getWritableDatabase();
    }

    public long saveEntry(String table, ContentValues values) {
        // Returns the new row id, or -1 if the insert failed.
        return database.insert(table, null, values);
    }

    public int updateEntry(String table, ContentValues values, String keyColumn, String key) {
        // Returns the number of rows changed; every row whose key matches is updated.
        return database.update(table, values, keyColumn + " = ?", new String[] {key});
    }

    public Cursor getEntry(String table, String[] columns, String keyColumn, String key) {
        // The caller owns the returned cursor and must close it.
        return database.query(table, columns, keyColumn + " = ?", new String[] {key}, null, null, null);
    }

    public Cursor getAllEntries(String table, String[] columns) {
        return database.query(table, columns, null, null, null, null, null);
    }

    public boolean entryExists(String table, String keyColumn, String key) {
        // True when one or more rows have this key.
        return DatabaseUtils.queryNumEntries(database, table, keyColumn + " = ?", new String[] {key}) > 0;
    }
}
