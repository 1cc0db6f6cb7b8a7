/*
 * Creates the stock table on first database creation, with one text price per text symbol;
 * upgrades leave the table as it is.
 */
package com.miui.personalassistant.provider.assistant.dbhelper;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.miui.personalassistant.provider.assistant.IDbHelperProcessor;

public class StockDbHelper implements IDbHelperProcessor{

    public static String TABLE_NAME = "stock";

    public interface DataColumns extends BaseColumns {
        String SYMBOL = "symbol";
        String PRICE = "price";
    }

    /**
     * No migration steps, so a version bump keeps an existing stock table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SYMBOL is the primary key, so each symbol has at most one row; IF NOT EXISTS lets the
        // statement run against a database that already has the table.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                DataColumns.SYMBOL + " TEXT PRIMARY KEY, " +
                DataColumns.PRICE + " TEXT);";
        db.execSQL(sql);
    }
}
