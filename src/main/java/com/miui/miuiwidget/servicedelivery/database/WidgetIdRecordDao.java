/*
 * Wraps one SQLiteDatabase with helpers for two tables. widget_id_record is keyed by widget id and
 * stores a type, a sign string and a status. city_inherit_map maps a container widget id to an
 * inherited widget id. createTable and createCityInheritTable must have run on the database before
 * any query, because the queries assume those schemas. Every public instance method calls checkDb
 * first and returns a sentinel (null, an empty list, -1 or 0) when the database is null or closed.
 * Rows become WidgetIdRecordEntity objects through cursorToWidgetIdRecordEntity, and lookups that
 * return a single record use LIMIT 1.
 */
package com.miui.miuiwidget.servicedelivery.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WidgetIdRecordDao {
    private static final String TAG = "WidgetIdRecordDao";

    private static final String tableName = "widget_id_record";
    static final String CITY_INHERIT_TABLE = "city_inherit_map";
    static final String COL_CITY_CONTAINER_ID = "container_widget_id";
    static final String COL_CITY_INHERITED_ID = "inherited_widget_id";

    /**
     * Set once by the constructor. The DAO never opens or closes this database.
     */
    private SQLiteDatabase sqLiteDatabase;


    public WidgetIdRecordDao(SQLiteDatabase db) {
        this.sqLiteDatabase = db;
    }


    private boolean checkDb() {
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
            Log.e(TAG, "db == null || close");
            return false;
        }
        return true;
    }

    @SuppressLint("Range")
    private WidgetIdRecordEntity cursorToWidgetIdRecordEntity(Cursor cursor) {
        WidgetIdRecordEntity entity = null;
        if (cursor == null) {
            Log.e(TAG, "cursorToWidgetIdRecordEntity cursor == null");
            return entity;
        }
        try {
            // getColumnIndex returns -1 for a missing column. The Range lint check is suppressed
            // for these calls.
            String widgetSign = cursor.getString(cursor.getColumnIndex(WidgetIdRecordEntity.COL_WIDGET_SIGN));
            int widgetId = cursor.getInt(cursor.getColumnIndex(WidgetIdRecordEntity.COL_WIDGET_ID));
            int widgetType = cursor.getInt(cursor.getColumnIndex(WidgetIdRecordEntity.COL_TYPE));
            int widgetStatus = cursor.getInt(cursor.getColumnIndex(WidgetIdRecordEntity.COL_STATUS));
            entity = new WidgetIdRecordEntity(widgetId, widgetType, widgetSign, widgetStatus);
        } catch (Exception e) {
            Log.e(TAG, "findByConditions", e);
        }

        return entity;
    }

    public WidgetIdRecordEntity findByWidgetId(int widgetId) {
        if (!checkDb()) {
            return null;
        }
        String[] selectionArgs = {String.valueOf(widgetId)};
        WidgetIdRecordEntity recordEntity = null;
        // widget_id is the primary key, so at most one row can match. The "1" limit just states
        // this.
        try (Cursor cursor = sqLiteDatabase.query(tableName, null, "widget_id = ? ",
                selectionArgs, null, null, null, "1")) {
            if (cursor.moveToNext()) {
                recordEntity = cursorToWidgetIdRecordEntity(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "findByWidgetId", e);
        }
        return recordEntity;
    }

    public WidgetIdRecordEntity findByConditions(String widgetSign, int type, int status) {
        if (!checkDb()) {
            return null;
        }
        // Values are bound as ? arguments. SQLite applies the INTEGER affinity of type and status
        // to the bound strings, so values from String.valueOf still match numerically.
        String selection = WidgetIdRecordEntity.COL_WIDGET_SIGN + " = ? AND " + WidgetIdRecordEntity.COL_TYPE + " = ? AND " + WidgetIdRecordEntity.COL_STATUS + " = ?";

        String[] selectionArgs = {widgetSign, String.valueOf(type), String.valueOf(status)};
        WidgetIdRecordEntity entity = null;
        // widgetSign must be non-null, because Android rejects a null bind argument with
        // IllegalArgumentException, and nothing here catches it.
        Cursor cursor = sqLiteDatabase.query(tableName, null, selection,
                selectionArgs, null, null, null, "1");
        if (cursor.moveToNext()) {
            entity = cursorToWidgetIdRecordEntity(cursor);
        }
        cursor.close();
        return entity;
    }

    public WidgetIdRecordEntity findByConditions(int widgetId, int status) {
        if (!checkDb()) {
            return null;
        }
        String selection = WidgetIdRecordEntity.COL_WIDGET_ID + " = ? AND " + WidgetIdRecordEntity.COL_STATUS + " = ? ";

        String[] selectionArgs = {String.valueOf(widgetId), String.valueOf(status)};
        WidgetIdRecordEntity entity = null;
        Cursor cursor = sqLiteDatabase.query(tableName, null, selection,
                selectionArgs, null, null, null, "1");
        if (cursor.moveToNext()) {
            entity = cursorToWidgetIdRecordEntity(cursor);
        }
        cursor.close();
        return entity;
    }

    /**
     * Returns every row with the given status. The list is empty when nothing matches or the
     * database is unavailable, and an entry is null where its row failed to convert.
     */
    public List<WidgetIdRecordEntity> findByConditions(int status) {
        List<WidgetIdRecordEntity> entities = new ArrayList<>();
        if (!checkDb()) {
            return entities;
        }
        String selection = WidgetIdRecordEntity.COL_STATUS + " = ?";

        String[] selectionArgs = {String.valueOf(status)};
        Cursor cursor = sqLiteDatabase.query(tableName, null, selection,
                selectionArgs, null, null, null, null);
        while (cursor.moveToNext()) {
            entities.add(cursorToWidgetIdRecordEntity(cursor));
        }
        cursor.close();
        return entities;
    }

    /**
     * Returns the new rowid, which equals widget_id because that column aliases the rowid. Returns
     * -1 for an unavailable database, null data, or a failed insert such as a duplicate widget_id,
     * which SQLiteDatabase.insert logs instead of throwing.
     */
    public long insert(WidgetIdRecordEntity data) {
        if (!checkDb()) {
            return -1;
        }
        if (data == null) {
            Log.e(TAG, "insert data == null");
            return -1;
        }
        ContentValues cv = data.toCovertContentValues();
        return sqLiteDatabase.insert(tableName, null, cv);
    }

    /**
     * Returns the number of rows changed: 0 when no record has this id, at most 1 since widget_id
     * is the primary key, and -1 when the database is unavailable.
     */
    public int updateRecordStatus(int widgetId, int newStatus) {
        if (!checkDb()) {
            return -1;
        }
        String selection = WidgetIdRecordEntity.COL_WIDGET_ID + " = ?";
        String[] selectionArgs = {String.valueOf(widgetId)};
        ContentValues cv = new ContentValues();
        cv.put(WidgetIdRecordEntity.COL_STATUS, newStatus);
        int update = sqLiteDatabase.update(tableName, cv, selection, selectionArgs);
        Log.i(TAG, "update:" + update + "widget id:" + widgetId);
        return update;
    }

    /**
     * Removes only the widget_id_record row. Any city_inherit_map entry for the same id stays
     * until deleteCityInherit removes it.
     */
    public int delete(int widgetId) {
        if (!checkDb()) {
            return -1;
        }
        String selection = WidgetIdRecordEntity.COL_WIDGET_ID + " = ?";
        String[] selectionArgs = {String.valueOf(widgetId)};
        int delete = sqLiteDatabase.delete(tableName, selection, selectionArgs);
        Log.i(TAG, "delete widgetId :" + widgetId + " delete:" + delete);
        return delete;
    }

    /**
     * The null where clause clears all of widget_id_record and leaves city_inherit_map untouched.
     */
    public int deleteAll() {
        if (!checkDb()) {
            return -1;
        }
        int delete = sqLiteDatabase.delete(tableName, null, null);
        Log.i(TAG, "delete all delete:" + delete);
        return delete;
    }


    /**
     * 按签名前缀批量删除记录，通过 LIKE 前缀匹配（已转义通配符）。
     */
    public int deleteBySignPrefix(String signPrefix) {
        // An empty prefix is rejected here, because it would otherwise become the pattern "%" and
        // delete every row.
        if (!checkDb() || signPrefix == null || signPrefix.isEmpty()) {
            return -1;
        }
        // Backslash is escaped first, so the escapes added for _ and % are not doubled. Example:
        // the prefix a_b becomes a\_b, and the pattern a\_b% matches signs starting with a literal
        // "a_b" but not "axb".
        String escaped = signPrefix.replace("\\", "\\\\").replace("_", "\\_").replace("%", "\\%");
        String selection = WidgetIdRecordEntity.COL_WIDGET_SIGN + " LIKE ? ESCAPE '\\'";
        String[] selectionArgs = {escaped + "%"};
        int delete = sqLiteDatabase.delete(tableName, selection, selectionArgs);
        Log.i(TAG, "deleteBySignPrefix prefix:" + signPrefix + " delete:" + delete);
        return delete;
    }

    /**
     * MaML 类型（type = 2）的记录数量
     */
    public int queryMaMlRecordCount() {
        // A result of 0 covers both an empty match and an unavailable database. Unlike the
        // finders, this method passes a query exception up to the caller.
        if (!checkDb()) {
            return 0;
        }
        int count = 0;
        String sql = "SELECT COUNT(*) FROM " + tableName
                + " WHERE " + WidgetIdRecordEntity.COL_TYPE + " = ?";
        String[] selectionArgs = {String.valueOf(WidgetIdRecordEntity.MAML_TYPE)};
        // COUNT(*) returns exactly one row, and its count is read from column 0.
        try (Cursor cursor = sqLiteDatabase.rawQuery(sql, selectionArgs)) {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }
        return count;
    }

    /**
     * 应用小部件类型（type = 1）的记录数量
     */
    public int queryWidgetRecordCount() {
        if (!checkDb()) {
            return 0;
        }
        int count = 0;
        String sql = "SELECT COUNT(*) FROM " + tableName
                + " WHERE " + WidgetIdRecordEntity.COL_TYPE + " = ?";
        // Same count as queryMaMlRecordCount, but filtered on APP_WIDGET_TYPE.
        String[] selectionArgs = {String.valueOf(WidgetIdRecordEntity.APP_WIDGET_TYPE)};
        try (Cursor cursor = sqLiteDatabase.rawQuery(sql, selectionArgs)) {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }
        return count;
    }

    /**
     * 查询城市容器继承到的目标 widgetId；未记录或出错返回 -1。
     */
    @SuppressLint("Range")
    public int getCityInherit(int containerWidgetId) {
        // Returns -1 when no mapping exists, when the database is unavailable, or when the query
        // fails.
        if (!checkDb()) {
            return -1;
        }
        String[] selectionArgs = {String.valueOf(containerWidgetId)};
        try (Cursor cursor = sqLiteDatabase.query(CITY_INHERIT_TABLE, null,
                COL_CITY_CONTAINER_ID + " = ?", selectionArgs, null, null, null, "1")) {
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex(COL_CITY_INHERITED_ID));
            }
        } catch (Exception e) {
            Log.e(TAG, "getCityInherit error", e);
        }
        return -1;
    }

    /**
     * Returns 0 or 1, since the container id is the primary key. Returns -1 when the database is
     * unavailable or the delete throws.
     */
    public int deleteCityInherit(int containerWidgetId) {
        if (!checkDb()) {
            return -1;
        }
        try {
            int deleted = sqLiteDatabase.delete(CITY_INHERIT_TABLE,
                    COL_CITY_CONTAINER_ID + " = ?",
                    new String[]{String.valueOf(containerWidgetId)});
            Log.i(TAG, "deleteCityInherit container:" + containerWidgetId + " deleted:" + deleted);
            return deleted;
        } catch (Exception e) {
            Log.e(TAG, "deleteCityInherit error", e);
            return -1;
        }
    }

    public static void createTable(SQLiteDatabase database) {
        // IF NOT EXISTS lets this run on every database open without failing on an existing table.
        // Declaring widget_id INTEGER PRIMARY KEY makes it an alias of the rowid.
        database.execSQL("CREATE TABLE IF NOT EXISTS `" + tableName + "` ("
                + "`" + WidgetIdRecordEntity.COL_WIDGET_ID + "` INTEGER NOT NULL PRIMARY KEY, "
                + "`" + WidgetIdRecordEntity.COL_TYPE + "` INTEGER NOT NULL, "
                + "`" + WidgetIdRecordEntity.COL_WIDGET_SIGN + "` TEXT, "
                + "`" + WidgetIdRecordEntity.COL_STATUS + "` INTEGER NOT NULL)");
    }

    public static void createCityInheritTable(SQLiteDatabase database) {
        // The container id is the primary key, so each container maps to at most one inherited
        // widget id.
        database.execSQL("CREATE TABLE IF NOT EXISTS `" + CITY_INHERIT_TABLE + "` ("
                + "`" + COL_CITY_CONTAINER_ID + "` INTEGER NOT NULL PRIMARY KEY, "
                + "`" + COL_CITY_INHERITED_ID + "` INTEGER NOT NULL)");
    }

}
