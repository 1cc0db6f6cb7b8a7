/*
 * Creates and migrates the SQLite file express.db at schema version 2, which holds a single
 * "cache" table: key, JSON content, account id, remark and etag. getInstance hands out one
 * process-wide instance. Creating the database drops and recreates the table, and an upgrade from
 * version 1 rewrites each stored entry's state with the v2 codes. A downgrade only logs.
 */
package com.miui.personalassistant.service.express.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miui.personalassistant.service.express.Constants;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.util.CodeConverter;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.JsonUtils;

public class ExpressDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "express.db";
    private static final int DATABASE_VERSION = 2;
    public static final String TABLE_CACHE = "cache";
    private static final String TAG = "ExpressDatabaseHelper";
    /**
     * Created lazily under the class lock in getInstance, and kept with the context passed on the
     * first call.
     */
    private static ExpressDatabaseHelper sSingleton;
    private SQLiteDatabase db = null;

    public ExpressDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 2);
    }

    public static synchronized ExpressDatabaseHelper getInstance(Context context) {
        if (sSingleton == null) {
            sSingleton = new ExpressDatabaseHelper(context);
        }
        return sSingleton;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createAllTables(database);
    }

    /**
     * Steps are gated by oldVersion; a database already at version 2 is not rewritten.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        DebugLog.logInfo(TAG, "onUpgrade database from %d to %d ", oldVersion, newVersion);
        if (oldVersion < 2) {
            upgradeToV2(database);
        }
    }

    /**
     * Converts the states of the cached inquiry entries to the v2 state codes.
     */
    private void upgradeToV2(SQLiteDatabase database) {
        long start = System.currentTimeMillis();
        Cursor cursor = database.query("cache", Constants.Cache.ALL_COLUMNS, "cache_key LIKE 'inquiry_history_item%'", null, null, null, "etag DESC");
        int count = 0;
        int whole = 0;
        // The transaction is opened only when there are rows to process.
        if (cursor != null && cursor.getCount() > 0) {
            try {
                database.beginTransaction();
                while (cursor.moveToNext()) {
                    String key = cursor.getString(cursor.getColumnIndex("cache_key"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    ExpressEntry entry = JsonUtils.gson.fromJson(content, ExpressEntry.class);
                    // Only states other than -1 and below 101 are converted; other values are left
                    // as they are.
                    if (entry.getState() != -1 && entry.getState() < 101) {
                        entry.setState(CodeConverter.getInstance().convertStateV2(entry.getState()));
                        ContentValues values = new ContentValues();
                        values.put("content", JsonUtils.gson.toJson(entry));
                        // count tracks rewritten rows and whole tracks every row scanned; both
                        // only feed the log.
                        database.update("cache", values, "cache_key = ?", new String[]{key});
                        count++;
                    }
                    whole++;
                }
                // If any row throws, this is skipped, endTransaction rolls back every update, and
                // the exception propagates.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        DebugLog.logInfo(TAG, "upgrade express database to v2, cost %s ms, count %s, whole %s ", System.currentTimeMillis() - start, count, whole);
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        DebugLog.logInfo(TAG, "onDowngrade database from %d to %d ", oldVersion, newVersion);
    }

    private void createAllTables(SQLiteDatabase database) {
        long startTime = System.currentTimeMillis();
        createTableCache(database);
        DebugLog.logInfo(TAG, "onCreate: create table cost %d ms", System.currentTimeMillis() - startTime);
    }

    private void createTableCache(SQLiteDatabase database) {
        // The drop makes creation start from an empty table.
        database.execSQL("DROP TABLE IF EXISTS cache");
        // cache_key is the primary key, so the table holds at most one row per key.
        database.execSQL("CREATE TABLE cache (cache_key TEXT PRIMARY KEY, content TEXT NOT NULL, account_id TEXT, remark TEXT,etag TEXT)");
    }
}
