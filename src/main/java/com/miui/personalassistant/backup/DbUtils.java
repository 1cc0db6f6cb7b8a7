/*
 * Copies SQLite databases, either SQLCipher or plain Android, to JSON and back. db2json walks
 * sqlite_master and hands each table other than android_metadata and sqlite_sequence to
 * table2json, which records the table name, create SQL, column names and every row as an array of
 * strings. json2db walks the db_tables array and passes each entry to json2table, which drops the
 * table, recreates it from the stored SQL and inserts the rows, all in one transaction per table.
 * Each public method has a matching overload for the other database class with the same steps,
 * except that the Android table2json also leaves out some rows of the "data" table. Failures are
 * logged and come back as null, false or a count of zero.
 */
package com.miui.personalassistant.backup;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class DbUtils {
    public static final String TAG = "DbUtils";

    /**
     * Keys of the top-level JSON object; json2db reads only db_tables, so the version and name are
     * written but never checked on restore.
     */
    private static final String DB_VERSION = "version";
    private static final String DB_NAME = "db_name";
    private static final String DB_TABLES = "db_tables";

    /**
     * Keys of each per-table object; json2table reads all four with getString or getJSONArray, so
     * a table object missing any of them is not restored and adds 0 to the count.
     */
    private static final String TABLE_NAME = "table_name";
    private static final String TABLE_SQL = "table_sql";
    private static final String TABLE_COLS_NAME = "table_cols_name";
    private static final String TABLE_ROWS = "table_rows";

    //  type    name     tbl_name   rootpage   sql
    // table   table1    table1     3          create table table1 ....
    // table   table2    table2     3          create table table2 ....
    // index   index1    table2     2          create index index1 on table2....
    private static final String COLUMN_TABLE_TYPE = "type";
    private static final String COLUMN_TABLE_NAME = "name";
    private static final String COLUMN_TABLE_SQL = "sql";

    /**
     * With no MULTILINE flag, ^ anchors at the start of the whole string, so "  create table t
     * (a)" and "CREATE VIRTUAL TABLE v USING fts4(x)" match, while "CREATE INDEX i ON t(a)" or
     * "DROP TABLE t; CREATE TABLE t(a)" do not.
     */
    private static final Pattern CREATE_TABLE_PATTERN =
            Pattern.compile("^\\s*CREATE\\s+(VIRTUAL\\s+)?TABLE\\s", Pattern.CASE_INSENSITIVE);

    /**
     * Wraps the name in double quotes and doubles any quote inside, so my"tbl becomes "my""tbl"
     * and is read by SQLite as one identifier.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Only the prefix is checked; the rest of the string is returned unchanged and goes to execSQL
     * as is. The thrown exception is caught in json2table, which then rolls back.
     */
    private static String checkCreateTableSql(String sql) {
        if (sql == null || !CREATE_TABLE_PATTERN.matcher(sql).find()) {
            throw new IllegalArgumentException("unexpected table sql");
        }
        return sql;
    }

    /**
     * Only rows of type "table" are exported, so indexes, views and triggers are not. A table
     * whose table2json returns null is left out while the rest of the export goes on. When dbName
     * is null or empty, the name "database" is stored instead.
     */
    public static JSONObject db2json(SQLiteDatabase db, String dbName) {
        Cursor c = null;
        try {
            c = db.rawQuery("select * from sqlite_master", null);
            if (c == null) {
                return null;
            }
            JSONObject dbjson = new JSONObject();
            JSONArray dbarray = new JSONArray();
            while (c.moveToNext()) {
                String type = c.getString(c.getColumnIndex(COLUMN_TABLE_TYPE));
                String name = c.getString(c.getColumnIndex(COLUMN_TABLE_NAME));
                String sql = c.getString(c.getColumnIndex(COLUMN_TABLE_SQL));
                if ("table".equals(type) &&
                    !"android_metadata".equals(name) &&
                    !"sqlite_sequence".equals(name)) {
                    JSONObject json = table2json(db, name, sql);
                    if (json != null) {
                        dbarray.put(json);
                    }
                }
            }
            dbjson.put(DB_VERSION, 1);
            if (!TextUtils.isEmpty(dbName)) {
                dbjson.put(DB_NAME, dbName);
            } else {
                dbjson.put(DB_NAME, "database");
            }
            dbjson.put(DB_TABLES, dbarray);
            return dbjson;
        } catch (Exception e) {
            PALog.e(TAG, "error in db2json", e);
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Same steps as the SQLCipher overload, but it calls the Android table2json, which filters
     * rows of the "data" table.
     */
    public static JSONObject db2json(android.database.sqlite.SQLiteDatabase db, String dbName) {
        Cursor c = null;
        try {
            c = db.rawQuery("select * from sqlite_master", null);
            if (c == null) {
                return null;
            }
            JSONObject dbjson = new JSONObject();
            JSONArray dbarray = new JSONArray();
            while (c.moveToNext()) {
                String type = c.getString(c.getColumnIndex(COLUMN_TABLE_TYPE));
                String name = c.getString(c.getColumnIndex(COLUMN_TABLE_NAME));
                String sql = c.getString(c.getColumnIndex(COLUMN_TABLE_SQL));
                if ("table".equals(type) &&
                    !"android_metadata".equals(name) &&
                    !"sqlite_sequence".equals(name)) {
                    JSONObject json = table2json(db, name, sql);
                    if (json != null) {
                        dbarray.put(json);
                    }
                }
            }
            dbjson.put(DB_VERSION, 1);
            if (!TextUtils.isEmpty(dbName)) {
                dbjson.put(DB_NAME, dbName);
            } else {
                dbjson.put(DB_NAME, "database");
            }
            dbjson.put(DB_TABLES, dbarray);
            return dbjson;
        } catch (Exception e) {
            PALog.e(TAG, "error in db2json", e);
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The table name goes into the query unquoted. Every value is read with getString, so numbers
     * become text and SQL NULL is read as a Java null.
     */
    private static JSONObject table2json(SQLiteDatabase db, String tableName, String tableSql) {
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + tableName, null);
            if (c == null) {
                return null;
            }
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            int clen = -1;
            JSONArray cols = new JSONArray();
            while (c.moveToNext()) {
                int totalColumn = c.getColumnCount();
                // clen starts at -1 so column names are captured from the first row only. An empty
                // table therefore yields empty cols and rows arrays.
                if (clen == -1) {
                    for (int i = 0; i < totalColumn; i++) {
                        cols.put(c.getColumnName(i));
                    }
                }
                JSONArray row = new JSONArray();
                for (int i = 0; i < totalColumn; i++) {
                    row.put(c.getString(i));
                }
                array.put(row);
                clen = totalColumn;
            }
            json.put(TABLE_NAME, tableName);
            // A schema row with no SQL yields an object without table_sql, which json2table cannot
            // restore.
            if (!TextUtils.isEmpty(tableSql)) {
                json.put(TABLE_SQL, tableSql);
            }
            json.put(TABLE_COLS_NAME, cols);
            json.put(TABLE_ROWS, array);
            return json;
        } catch (Exception e) {
            PALog.e(TAG, "error in table2json tableName = " + tableName, e);
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Same as the SQLCipher table2json, except that rows of the "data" table whose package column
     * holds "shortcuts.source" are left out.
     */
    private static JSONObject table2json(android.database.sqlite.SQLiteDatabase db, String tableName, String tableSql) {
        Cursor c = null;
        try {
            c = db.rawQuery("select * from " + tableName, null);
            if (c == null) {
                return null;
            }
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            int clen = -1;
            JSONArray cols = new JSONArray();
            String pkg = "package";
            String source = "shortcuts.source";
            // packageCol stays -1 unless the table is named "data" and has a column named
            // "package", so the check below never matches in any other table.
            int packageCol = -1;
            while (c.moveToNext()) {
                int totalColumn = c.getColumnCount();
                if (clen == -1) {
                    for (int i = 0; i < totalColumn; i++) {
                        String columnName = c.getColumnName(i);
                        cols.put(columnName);
                        if ("data".equals(tableName) && pkg.equals(columnName)) {
                            packageCol = i;
                        }
                    }
                }
                JSONArray row = new JSONArray();
                // rows of the "data" table whose package is the shortcuts source are skipped
                boolean ignoreRecord = false;
                for (int i = 0; i < totalColumn; i++) {
                    String colContent = c.getString(i);
                    row.put(colContent);
                    // The row is still built in full and is then dropped as a whole when the flag
                    // is set.
                    if (i == packageCol && source.equals(colContent)) {
                        ignoreRecord = true;
                    }
                }
                if (!ignoreRecord) {
                    array.put(row);
                }
                clen = totalColumn;
            }
            json.put(TABLE_NAME, tableName);
            if (!TextUtils.isEmpty(tableSql)) {
                json.put(TABLE_SQL, tableSql);
            }
            json.put(TABLE_COLS_NAME, cols);
            json.put(TABLE_ROWS, array);
            return json;
        } catch (Exception e) {
            PALog.e(TAG, "error in table2json tableName = " + tableName, e);
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Sums the 1 or 0 that json2table returns, so the result is the number of tables restored. If
     * db_tables is missing, or an element is not an object, the loop stops and the count so far is
     * returned. Tables restored before that stay in place, because each committed its own
     * transaction.
     */
    public static int json2db(SQLiteDatabase db, JSONObject json) {
        int num = 0;
        try {
            JSONArray array = json.getJSONArray(DB_TABLES);
            for (int i = 0; i < array.length(); i++) {
                JSONObject testJson = array.getJSONObject(i);
                num += json2table(db, testJson);
            }
        } catch (Exception e) {
            PALog.e(TAG, "error in json2db", e);
        }
        return num;
    }

    public static int json2db(android.database.sqlite.SQLiteDatabase db, JSONObject json) {
        int num = 0;
        try {
            JSONArray array = json.getJSONArray(DB_TABLES);
            for (int i = 0; i < array.length(); i++) {
                JSONObject testJson = array.getJSONObject(i);
                num += json2table(db, testJson);
            }
        } catch (Exception e) {
            PALog.e(TAG, "error in json2db", e);
        }
        return num;
    }

    /**
     * DROP, CREATE and all inserts share one transaction. If any step throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back, including the drop, so
     * the old table survives. Returns 1 only after every row has been processed.
     */
    private static int json2table(SQLiteDatabase db, JSONObject json) {
        int num = 0;
        db.beginTransaction();
        try {
            String tableName = quoteIdentifier(json.getString(TABLE_NAME));
            String createSql = checkCreateTableSql(json.getString(TABLE_SQL));
            // The DROP uses the quoted JSON name, while the CREATE uses whatever name is written
            // in the stored SQL.
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL(createSql);
            JSONArray cols = json.getJSONArray(TABLE_COLS_NAME);
            JSONArray rows = json.getJSONArray(TABLE_ROWS);
            for (int i = 0; i < rows.length(); i++) {
                JSONArray record = rows.getJSONArray(i);
                ContentValues values = new ContentValues();
                // Values map to columns by position. An index past the end of cols makes getString
                // throw, which aborts the table. Empty strings and the text "null" are skipped so
                // the column gets its default. For example, ["1","","null"] with cols
                // [id,title,note] inserts only id=1.
                for (int j = 0; j < record.length(); j++) {
                    String value = record.getString(j);
                    if (!TextUtils.isEmpty(value)  && !"null".equals(value)) {
                        String colName = cols.getString(j);
                        values.put(colName, value);
                    }
                }
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a rejected
                // row is skipped without rolling back the table.
                db.insert(tableName, null, values);
            }
            num = 1;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            PALog.e(TAG, "error in json2table", e);
        } finally {
            db.endTransaction();
        }
        return num;
    }

    /**
     * Same steps as the SQLCipher json2table, run on the Android database class.
     */
    private static int json2table(android.database.sqlite.SQLiteDatabase db, JSONObject json) {
        int num = 0;
        db.beginTransaction();
        try {
            String tableName = quoteIdentifier(json.getString(TABLE_NAME));
            String createSql = checkCreateTableSql(json.getString(TABLE_SQL));
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL(createSql);
            JSONArray cols = json.getJSONArray(TABLE_COLS_NAME);
            JSONArray rows = json.getJSONArray(TABLE_ROWS);
            for (int i = 0; i < rows.length(); i++) {
                JSONArray record = rows.getJSONArray(i);
                ContentValues values = new ContentValues();
                for (int j = 0; j < record.length(); j++) {
                    String value = record.getString(j);
                    if (!TextUtils.isEmpty(value)  && !"null".equals(value)) {
                        String colName = cols.getString(j);
                        values.put(colName, value);
                    }
                }
                db.insert(tableName, null, values);
            }
            num = 1;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            PALog.e(TAG, "error in json2table", e);
        } finally {
            db.endTransaction();
        }
        return num;
    }

    /**
     * The name is trimmed and bound as a parameter. count(*) always yields one row, so the result
     * is true only when a table row with that name exists. A null name throws at trim, the
     * exception is caught, and the method returns false.
     */
    public static boolean isTableExist(android.database.sqlite.SQLiteDatabase db, String tblName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select count(*) from Sqlite_master where type ='table' and name =?",
                    new String[]{tblName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "isTableExist", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
