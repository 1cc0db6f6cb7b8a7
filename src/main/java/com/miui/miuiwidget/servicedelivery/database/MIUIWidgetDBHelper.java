/*
 * Opens the widget SQLite database at schema version 2 and leaves the table creation to
 * WidgetIdRecordDao. A fresh database gets both the record table and the city-inherit table, while
 * an upgrade from version 1 adds only the city-inherit table.
 */
package com.miui.miuiwidget.servicedelivery.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Nullable;

public class MIUIWidgetDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "MIUIWidgetDBHelper";
    private static final String DATABASE_NAME = "miui_widget.db";
    private static final int DATABASE_VERSION = 2;

    public MIUIWidgetDBHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        WidgetIdRecordDao.createTable(db);
        WidgetIdRecordDao.createCityInheritTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases older than version 2 take this branch, and it adds just the table that
        // version 2 introduced; the record table is not recreated on upgrade.
        if (oldVersion < 2) {
            WidgetIdRecordDao.createCityInheritTable(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "onDowngrade database from " + oldVersion + " to " + newVersion);
        // Overriding onDowngrade stops SQLiteOpenHelper's default, which throws when the file on
        // disk has a newer version; instead, both table-creation calls run again on the existing
        // database.
        WidgetIdRecordDao.createTable(db);
        WidgetIdRecordDao.createCityInheritTable(db);
    }
}
