/*
 * Opens one process-wide SQLite database and hands table creation and upgrades to the helper
 * classes listed in Config.sDbHelperProcessors, so each table's schema lives in its own helper. A
 * fresh helper instance is made by reflection for each callback. A helper that cannot be
 * instantiated is logged and skipped, leaving its table uncreated or not upgraded.
 */
package com.miui.personalassistant.provider.assistant;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miui.personalassistant.config.PALog;

public class Assistant2DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "Assistant2DatabaseHelper";

    public static final int DATABASE_VERSION = 2;

    private static final String DATABASE_NAME = "assistant2.db";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed helper
     * to other threads.
     */
    private static volatile Assistant2DatabaseHelper mInstance;

    public static Assistant2DatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (Assistant2DatabaseHelper.class) {
                if (mInstance == null) {
                    // Only the first caller's context is kept; contexts passed later are ignored.
                    mInstance = new Assistant2DatabaseHelper(context);
                }
            }
        }
        return mInstance;
    }

    private Assistant2DatabaseHelper(Context context) {
        // Raising DATABASE_VERSION is what makes SQLiteOpenHelper call onUpgrade on an existing
        // database file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<? extends IDbHelperProcessor> helper : Config.sDbHelperProcessors) {
            try {
                // Helpers run in the list order from Config, each on its own new instance.
                helper.newInstance().onCreate(db);
            } catch (IllegalAccessException | InstantiationException e) {
                PALog.e(TAG, "onCreate: failed, helper " + helper.getSimpleName() + ", " + e.getMessage());
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<? extends IDbHelperProcessor> helper : Config.sDbHelperProcessors) {
            try {
                // Every helper gets the same old and new versions and decides for itself which
                // steps apply.
                helper.newInstance().onUpgrade(db, oldVersion, newVersion);
            } catch (IllegalAccessException | InstantiationException e) {
                PALog.e(TAG, "onCreate: failed, helper " + helper.getSimpleName() + ", " + e.getMessage());
            }
        }
    }
}
