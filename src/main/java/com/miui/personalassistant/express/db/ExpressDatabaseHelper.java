/*
 * Creates and versions the SQLite file that holds the express cache table, with one shared
 * instance handed out through getInstance. A new database gets a freshly built table. Upgrading
 * from version 1 rewrites the state code stored inside each tracking row's JSON to the version 2
 * scheme. Downgrades only log, leaving the schema and data as they are.
 */
package com.miui.personalassistant.express.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.Constants;
import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.util.CodeConverter;

public class ExpressDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "ExpressDatabaseHelper";

    private static ExpressDatabaseHelper sSingleton = null;

    private static final int DATABASE_VERSION = 2;//数据库版本号
    public static final String DATABASE_NAME = "express.db";
    public static final String TABLE_CACHE = "cache";

    private SQLiteDatabase db = null;

    /**
     * Synchronized, so concurrent first calls create only one helper, and later calls return that
     * same helper. Only the first call's context is used.
     */
    public static synchronized ExpressDatabaseHelper getInstance(Context applicationContext) {
        if (sSingleton == null) {
            sSingleton = new ExpressDatabaseHelper(applicationContext);
        }
        return sSingleton;
    }

    public ExpressDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);
    }

    private void createAllTables(SQLiteDatabase db) {
        long startTime = System.currentTimeMillis();

        createTableCache(db);

        PALog.i(TAG, "onCreate: create table cost %d ms", System.currentTimeMillis() - startTime);
    }

    private void createTableCache(SQLiteDatabase db) {
        // Dropping the table first lets this routine rebuild the table from scratch even if a
        // table with this name already exists.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE);
        db.execSQL("CREATE TABLE " + TABLE_CACHE + " ("
                // 主键
                + "cache_key" + " TEXT PRIMARY KEY, "
                + "content" + " TEXT NOT NULL, "
                + "account_id" + " TEXT, "
                + "remark" + " TEXT,"
                + "etag" + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PALog.i(TAG, "onUpgrade database from %d to %d ", oldVersion, newVersion);
        if (oldVersion < 2) {
            upgradeToV2(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PALog.i(TAG, "onDowngrade database from %d to %d ", oldVersion, newVersion);
    }

    private void upgradeToV2(SQLiteDatabase db) {
        long startTime = System.currentTimeMillis();
        int count = 0;
        int whole = 0;

        String selection = "cache_key LIKE 'inquiry_history_item%'";
        Cursor cursor = db.query(TABLE_CACHE, Constants.Cache.ALL_COLUMNS, selection, null, null, null,
                "etag DESC");
        // Empty or missing results skip the transaction entirely; the else branch still closes a
        // non-null empty cursor.
        if (cursor != null && cursor.getCount() > 0) {
            try {
                // All row rewrites share one transaction, so an exception partway through rolls
                // back every converted state instead of leaving a mix of old and new codes.
                db.beginTransaction();
                while (cursor.moveToNext()) {
                    String cacheKey = cursor.getString(cursor.getColumnIndex("cache_key"));
                    String context = cursor.getString(cursor.getColumnIndex("content"));

                    ExpressEntry entry = JSON.parseObject(context, ExpressEntry.class);

                    int state = entry.getState();
                    // Only states other than -1 and below 101 are converted. The 101 bound keeps
                    // rows that already hold a version 2 code from being converted twice.
                    if (state != -1 && state < 101) {
                        entry.setState(CodeConverter.getInstance().convertStateV2(state));

                        ContentValues cv = new ContentValues();
                        cv.put("content", JSON.toJSONString(entry));
                        db.update(TABLE_CACHE, cv, "cache_key = ?",
                                new String[]{cacheKey});

                        count += 1;
                    }
                    // `whole` counts every tracking row scanned, and `count` only the rewritten
                    // ones; both are logged below.
                    whole += 1;
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }

        PALog.i(TAG, "upgrade express database to v2, cost %s ms, count %s, whole %s ",
                System.currentTimeMillis() - startTime, count, whole);
    }
}
