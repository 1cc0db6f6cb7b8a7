/*
 * Manages the sports_fav_team table of followed teams. A new database gets the full schema,
 * watch_time included, from onCreate. An upgrade runs versioned steps starting from the one that
 * matches oldVersion. The version 1 to 2 step adds watch_time, first creating the table without
 * that column if the table is missing. An exception thrown by any step is logged and swallowed, so
 * onUpgrade does not throw from it and still clears the step list.
 */
package com.miui.personalassistant.provider.assistant.dbhelper.sports;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.miui.personalassistant.backup.DbUtils;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.provider.assistant.IDbHelperProcessor;

import java.util.ArrayList;
import java.util.List;

public class SportsFavTeamDbHelper implements IDbHelperProcessor {
    public static final String TAG = SportsFavTeamDbHelper.class.getSimpleName();
    public static String TABLE_NAME = "sports_fav_team";

    public interface DataColumns extends BaseColumns {
        String teamId = "team_id";
        String sportsType = "sports_type";
        String leagueId = "league_id";
        String name = "name";
        String watchStatus = "watch_status";
        String watchTime = "watch_time";
        String logoLink = "logo_link";
    }

    /**
     * Versioned steps: index i upgrades version i+1 to i+2. The list is rebuilt and cleared on
     * each upgrade.
     */
    private List<Runnable> mUpgradeList = new ArrayList<>();

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                DataColumns.teamId + " TEXT PRIMARY KEY, " +
                DataColumns.sportsType + " TEXT, " +
                DataColumns.leagueId + " TEXT, " +
                DataColumns.name + " TEXT, " +
                DataColumns.watchStatus + " INTEGER, " +
                DataColumns.watchTime + " LONG, " +
                DataColumns.logoLink + " TEXT);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mUpgradeList.add(getV1ToV2Runnable(db));
        try {
            // 从旧版本对应的步骤开始逐个执行升级
            for (int i = 0; i < mUpgradeList.size(); i++) {
                // oldVersion 1 runs index 0; oldVersion 2 or more runs nothing.
                if (i >= (oldVersion - 1)) {
                    mUpgradeList.get(i).run();
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "upgrade failed", e);
        }
        mUpgradeList.clear();
    }

    private Runnable getV1ToV2Runnable(SQLiteDatabase sqLiteDatabase) {
        return () -> {
            // Creating the table without watch_time first lets the ALTER below apply both when the
            // table existed and when it did not.
            if (!DbUtils.isTableExist(sqLiteDatabase, TABLE_NAME)) {
                PALog.i(TAG, "ssports favorite table was not existed");
                String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                        DataColumns.teamId + " TEXT PRIMARY KEY, " +
                        DataColumns.sportsType + " TEXT, " +
                        DataColumns.leagueId + " TEXT, " +
                        DataColumns.name + " TEXT, " +
                        DataColumns.watchStatus + " INTEGER, " +
                        DataColumns.logoLink + " TEXT);";
                sqLiteDatabase.execSQL(sql);
            }
            // No type is given, so the added column has no declared type. If watch_time already
            // exists, SQLite raises a duplicate-column error, and onUpgrade logs it.
            sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " +
                    DataColumns.watchTime + ";");
        };
    }
}
