/*
 * Creates the sports_fav_league table, one row per league name with its match deep link; upgrades
 * change nothing.
 */
package com.miui.personalassistant.provider.assistant.dbhelper.sports;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.miui.personalassistant.provider.assistant.IDbHelperProcessor;

public class SportsFavLeagueDbHelper implements IDbHelperProcessor {
    public static String TABLE_NAME = "sports_fav_league";

    public interface DataColumns extends BaseColumns {
        String name = "name";
        String matchDeepLink = "match_deepLink";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so a second row with an existing league name violates the key
        // instead of adding a row.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                DataColumns.name + " TEXT PRIMARY KEY, " +
                DataColumns.matchDeepLink + " TEXT);";
        db.execSQL(sql);
    }
}
