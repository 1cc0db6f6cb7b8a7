/*
 * Creates the sports_match table, one row per match id. Each row holds status, stage and start
 * fields, both teams' scores, logos and names, and whether each side is a followed team. onUpgrade
 * is empty, so an existing table is left as it was across version changes.
 */
package com.miui.personalassistant.provider.assistant.dbhelper.sports;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.miui.personalassistant.provider.assistant.IDbHelperProcessor;

public class SportsMatchDbHelper implements IDbHelperProcessor {
    public static String TABLE_NAME = "sports_match";

    /**
     * Column names used by the CREATE statement below. BaseColumns supplies _ID, but no _id column
     * is declared.
     */
    public interface DataColumns extends BaseColumns {
        String matchId = "match_id";
        String matchStatus = "match_status";
        String statusName = "status_name";
        String stageTypeName = "stage_type_name";
        String startDate = "start_date";
        String startTime = "start_time";
        String matchStageName = "match_stage_name";
        String matchStage = "match_stage";
        String matchTime = "match_time";
        String liveDp = "live_dp";
        String homeScore = "home_score";
        String awayScore = "away_score";
        String homeLogo = "home_logo";
        String awayLogo = "away_logo";
        String homeName = "home_name";
        String awayName = "away_name";
        String homeWatchStatus = "home_watch_status";
        String awayWatchStatus = "away_watch_status";
    }

    /**
     * No migrations; a version change leaves this table untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // match_id is the TEXT primary key, so there is one row per match. Only match_status and
        // the two scores are INTEGER. Every other field is TEXT, including the two watch flags, so
        // those flags are stored and read back as strings.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                DataColumns.matchId + " TEXT PRIMARY KEY, " +
                DataColumns.matchStatus + " INTEGER, " + //比赛当前状态
                DataColumns.statusName + " TEXT, " + //状态描述
                DataColumns.stageTypeName + " TEXT, " +
                DataColumns.startDate + " TEXT, " +
                DataColumns.startTime + " TEXT, " +
                DataColumns.matchStageName + " TEXT, " + //比赛阶段
                DataColumns.matchStage + " TEXT, " +
                DataColumns.matchTime + " TEXT, " +
                DataColumns.liveDp + " TEXT, " +
                DataColumns.homeScore + " INTEGER, " +
                DataColumns.awayScore + " INTEGER, " +
                DataColumns.homeLogo + " TEXT, " +
                DataColumns.awayLogo + " TEXT, " +
                DataColumns.homeName + " TEXT, " +
                DataColumns.awayName + " TEXT, " +
                DataColumns.homeWatchStatus + " TEXT, " + //是否是关注的队伍
                DataColumns.awayWatchStatus + " TEXT);"; //是否是关注队伍
        db.execSQL(sql);
    }
}
