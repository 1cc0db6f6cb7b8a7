/*
 * Creates the sports_club_team table when the database is created, and on upgrade runs a list of
 * versioned migration steps, starting from the step for the old version. onCreate and the only
 * step, version 1 to 2, both call createClubTeam, so a fresh database and an upgraded one get the
 * same schema. The step list is filled and emptied inside each onUpgrade call.
 */
package com.miui.personalassistant.provider.assistant.dbhelper.sports;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.miui.personalassistant.provider.assistant.IDbHelperProcessor;

import java.util.ArrayList;
import java.util.List;

public class SportsClubTeamDbHelper implements IDbHelperProcessor {
    public static String TABLE_NAME = "sports_club_team";
    /**
     * Migration steps in version order: index i moves version i+1 to i+2. It holds entries only
     * while onUpgrade runs.
     */
    private List<Runnable> mUpgradeList = new ArrayList<>();

    public interface DataColumns extends BaseColumns {
        String teamId = "team_id";
        String sportsType = "sports_type";
        String sportsTypeName = "sports_type_name";
        String leagueId = "league_id";
        String leagueName = "league_name";
        String name = "name";
        String watchStatus = "watch_status";
        String watchTime = "watch_time";
        String logoLink = "logo_link";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createClubTeam(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps are rebuilt on every call because each Runnable captures the database passed to
        // this call.
        mUpgradeList.add(getV1ToV2Runnable(db));
        // 从旧版本对应的步骤开始逐个执行升级
        for (int i = 0; i < mUpgradeList.size(); i++) {
            // Runs the steps from index oldVersion-1 onward: oldVersion 1 runs index 0 (v1 to v2),
            // and oldVersion 2 or higher runs nothing. newVersion is not consulted.
            if (i >= (oldVersion - 1)) {
                mUpgradeList.get(i).run();
            }
        }
        mUpgradeList.clear();
    }


    /**
     * Version 1 to 2 step: creates the club team table if it is absent, using the same schema as
     * onCreate.
     */
    private Runnable getV1ToV2Runnable(SQLiteDatabase sqLiteDatabase) {
        return () -> createClubTeam(sqLiteDatabase);
    }

    private void createClubTeam(SQLiteDatabase db) {
        // team_id is the TEXT primary key. watch_time is declared LONG, which SQLite gives NUMERIC
        // affinity.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                DataColumns.teamId + " TEXT PRIMARY KEY, " +
                DataColumns.sportsType + " TEXT, " +
                DataColumns.sportsTypeName + " TEXT, " +
                DataColumns.leagueId + " TEXT, " +
                DataColumns.leagueName + " TEXT, " +
                DataColumns.name + " TEXT, " +
                DataColumns.watchStatus + " INTEGER, " +
                DataColumns.watchTime + " LONG, " +
                DataColumns.logoLink + " TEXT);";
        db.execSQL(sql);
    }
}
