/*
 * Caches sports card data in four content-provider tables under Assistant2Contract.URI: matches,
 * favourite leagues, favourite teams and club teams. Query methods read every row of one table
 * into entities. Refresh methods clear their table and then reinsert the given entities one row at
 * a time. Favourite-team writes also copy the team's watch status onto matching club rows. Each
 * query, delete, insert or update runs under the SportsStorageHelper class monitor, but a refresh
 * is several such steps, so another thread can run between them.
 */
package com.miui.personalassistant.sports.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.transition.service.sports.model.SportsContentEntity;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.provider.assistant.Assistant2Contract;
import com.miui.personalassistant.provider.assistant.dbhelper.sports.SportsClubTeamDbHelper;
import com.miui.personalassistant.provider.assistant.dbhelper.sports.SportsFavLeagueDbHelper;
import com.miui.personalassistant.provider.assistant.dbhelper.sports.SportsFavTeamDbHelper;
import com.miui.personalassistant.provider.assistant.dbhelper.sports.SportsMatchDbHelper;
import com.miui.personalassistant.sports.entity.ContentTeamEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SportsStorageHelper {
    private static final String TAG = SportsStorageHelper.class.getSimpleName();

    /**
     * Each URI is the provider base URI with one table name appended; all four tables are reached
     * only through these constants.
     */
    private static final Uri URI_MATCH = Uri.withAppendedPath(Assistant2Contract.URI, SportsMatchDbHelper.TABLE_NAME);
    private static final Uri URI_FAV_LEAGUE = Uri.withAppendedPath(Assistant2Contract.URI, SportsFavLeagueDbHelper.TABLE_NAME);
    private static final Uri URI_FAV_TEAM = Uri.withAppendedPath(Assistant2Contract.URI, SportsFavTeamDbHelper.TABLE_NAME);
    private static final Uri URI_CLUB_TEAM = Uri.withAppendedPath(Assistant2Contract.URI, SportsClubTeamDbHelper.TABLE_NAME);

    private SportsStorageHelper() {
    }

    /**
     * Returns null when the provider gives no cursor or any read throws, and an empty list when
     * the table has no rows, so callers must tell null apart from empty. Rows keep cursor order.
     */
    public static synchronized List<SportsContentEntity.MatchEntity> queryMatches(Context context) {
        Cursor cursor = null;
        List<SportsContentEntity.MatchEntity> matchEntityList = null;
        try {
            cursor = context.getContentResolver().query(URI_MATCH, null, null, null, null);
            if (cursor != null) {
                matchEntityList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    SportsContentEntity.MatchEntity matchEntity = new SportsContentEntity.MatchEntity();
                    matchEntity.matchId = cursor.getString(cursor.getColumnIndex("match_id"));
                    matchEntity.matchStatus = cursor.getInt(cursor.getColumnIndex("match_status"));
                    matchEntity.statusName = cursor.getString(cursor.getColumnIndex("status_name"));
                    matchEntity.stageTypeName = cursor.getString(cursor.getColumnIndex("stage_type_name"));
                    matchEntity.startDate = cursor.getString(cursor.getColumnIndex("start_date"));
                    matchEntity.startTime = cursor.getString(cursor.getColumnIndex("start_time"));
                    matchEntity.matchStageName = cursor.getString(cursor.getColumnIndex("match_stage_name"));
                    matchEntity.matchStage = cursor.getString(cursor.getColumnIndex("match_stage"));
                    matchEntity.matchTime = cursor.getString(cursor.getColumnIndex("match_time"));
                    matchEntity.liveDp = cursor.getString(cursor.getColumnIndex("live_dp"));

                    // A team object is built only when its score column is non-empty, which
                    // mirrors insertMatch writing score and team columns only when the team
                    // exists. For example, home_score "2" gives homeScore 2 plus a homeTeam, while
                    // a null score leaves both fields as constructed.
                    String homeScore = cursor.getString(cursor.getColumnIndex("home_score"));
                    if (!TextUtils.isEmpty(homeScore)) {
                        // A non-numeric score throws NumberFormatException. The catch below then
                        // returns null for the whole query, not just for this row.
                        matchEntity.homeScore = Integer.parseInt(homeScore);

                        SportsContentEntity.MatchEntity.TeamEntity homeTeam = new SportsContentEntity.MatchEntity.TeamEntity();
                        homeTeam.logoLink = cursor.getString(cursor.getColumnIndex("home_logo"));
                        homeTeam.name = cursor.getString(cursor.getColumnIndex("home_name"));
                        homeTeam.watchStatus = cursor.getInt(cursor.getColumnIndex("home_watch_status"));
                        matchEntity.homeTeam = homeTeam;
                    }

                    String awayScore = cursor.getString(cursor.getColumnIndex("away_score"));
                    if (!TextUtils.isEmpty(awayScore)) {
                        matchEntity.awayScore = Integer.parseInt(awayScore);

                        SportsContentEntity.MatchEntity.TeamEntity awayTeam = new SportsContentEntity.MatchEntity.TeamEntity();
                        awayTeam.logoLink = cursor.getString(cursor.getColumnIndex("away_logo"));
                        awayTeam.name = cursor.getString(cursor.getColumnIndex("away_name"));
                        awayTeam.watchStatus = cursor.getInt(cursor.getColumnIndex("away_watch_status"));
                        matchEntity.awayTeam = awayTeam;
                    }

                    matchEntityList.add(matchEntity);
                }
                PALog.i(TAG, "query match from db, matches: " + matchEntityList);
            }
        } catch (Exception e) {
            PALog.e(TAG, "query exception " + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return matchEntityList;
    }

    /**
     * Same null-versus-empty contract as queryMatches; each row becomes one LeagueDetailEntity
     * built from its name and deep-link columns.
     */
    public static synchronized List<SportsContentEntity.LeagueDetailEntity> queryFavLeagues(Context context) {
        Cursor cursor = null;
        List<SportsContentEntity.LeagueDetailEntity> leagueDetailEntityList = null;

        try {
            cursor = context.getContentResolver().query(URI_FAV_LEAGUE, null, null, null, null);
            if (cursor != null) {
                leagueDetailEntityList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String matchDeepLink = cursor.getString(cursor.getColumnIndex("match_deepLink"));
                    leagueDetailEntityList.add(new SportsContentEntity.LeagueDetailEntity(name, matchDeepLink));
                }
                PALog.i(TAG, "query fav leagues: " + leagueDetailEntityList);
            }
        } catch (Exception e) {
            PALog.e(TAG, "query exception " + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return leagueDetailEntityList;
    }

    /**
     * The table is cleared before the input is checked, so a null or empty list leaves no cached
     * matches and returns false. Failures while inserting individual rows are logged only and do
     * not change the true result.
     */
    public static boolean refreshMatches(Context context, List<SportsContentEntity.MatchEntity> matchEntityList) {
        deleteAllData(context, URI_MATCH);

        if (matchEntityList == null || matchEntityList.isEmpty()) {
            PALog.w(TAG, "cache sports card match data failed");
            return false;
        }

        for (SportsContentEntity.MatchEntity matchEntity : matchEntityList) {
            insertMatch(context, matchEntity);
        }
        return true;
    }

    /**
     * Same clear-then-insert order and return rules as refreshMatches.
     */
    public static boolean refreshFavLeagues(Context context, List<SportsContentEntity.LeagueDetailEntity> leagueDetailEntityList) {
        deleteAllData(context, URI_FAV_LEAGUE);

        if (leagueDetailEntityList == null || leagueDetailEntityList.isEmpty()) {
            PALog.w(TAG, "cache sports card league data failed");
            return false;
        }

        for (SportsContentEntity.LeagueDetailEntity leagueDetailEntity : leagueDetailEntityList) {
            insertFavLeague(context, leagueDetailEntity);
        }
        return true;
    }

    /**
     * A null entry returns false. Home and away columns are written only when the matching team
     * object exists, so a match without a homeTeam stores no home_score even if homeScore is set.
     */
    private static boolean insertMatch(Context context, SportsContentEntity.MatchEntity matchEntity) {
        if (matchEntity == null) {
            PALog.w(TAG, "insert match data failed");
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("match_id", matchEntity.matchId);
        values.put("match_status", matchEntity.matchStatus);
        values.put("status_name", matchEntity.statusName);
        values.put("stage_type_name", matchEntity.stageTypeName);
        values.put("start_date", matchEntity.startDate);
        values.put("start_time", matchEntity.startTime);
        values.put("match_stage_name", matchEntity.matchStageName);
        values.put("match_stage", matchEntity.matchStage);
        values.put("match_time", matchEntity.matchTime);
        values.put("live_dp", matchEntity.liveDp);

        if (matchEntity.homeTeam != null) {
            values.put("home_score", matchEntity.homeScore);
            values.put("home_logo", matchEntity.homeTeam.logoLink);
            values.put("home_name", matchEntity.homeTeam.name);
            values.put("home_watch_status", matchEntity.homeTeam.watchStatus);
        }

        if (matchEntity.awayTeam != null) {
            values.put("away_score", matchEntity.awayScore);
            values.put("away_logo", matchEntity.awayTeam.logoLink);
            values.put("away_name", matchEntity.awayTeam.name);
            values.put("away_watch_status", matchEntity.awayTeam.watchStatus);
        }

        boolean success = insertData(context, URI_MATCH, values);

        PALog.i(TAG, "insert match result: " + success + ", match: " + matchEntity);
        return success;
    }

    private static boolean insertFavLeague(Context context, SportsContentEntity.LeagueDetailEntity leagueDetailEntity) {
        if (leagueDetailEntity == null) {
            PALog.w(TAG, "insert league data failed");
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("name", leagueDetailEntity.name);
        values.put("match_deepLink", leagueDetailEntity.matchDeepLink);

        boolean success = insertData(context, URI_FAV_LEAGUE, values);

        PALog.i(TAG, "insert fav league result: " + success + ", league: " + leagueDetailEntity);
        return success;
    }

    /**
     * Same null-versus-empty contract as queryMatches. League and sport display names are not read
     * here, because insertFavOrClubTeam writes them only for club rows.
     */
    public static synchronized List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> queryFavTeams(Context context) {
        Cursor cursor = null;
        List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> teamEntityList = null;

        try {
            cursor = context.getContentResolver().query(URI_FAV_TEAM, null, null, null, null);
            if (null != cursor) {
                teamEntityList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity teamEntity = new ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity();
                    //assign teamEntity
                    teamEntity.sportsType = cursor.getString(cursor.getColumnIndex("sports_type"));
                    teamEntity.leagueId = cursor.getString(cursor.getColumnIndex("league_id"));
                    teamEntity.teamId = cursor.getString(cursor.getColumnIndex("team_id"));
                    teamEntity.name = cursor.getString(cursor.getColumnIndex("name"));
                    teamEntity.logoLink = cursor.getString(cursor.getColumnIndex("logo_link"));
                    teamEntity.watchStatus = cursor.getInt(cursor.getColumnIndex("watch_status"));
                    teamEntity.watchTime = cursor.getLong(cursor.getColumnIndex("watch_time"));

                    teamEntityList.add(teamEntity);
                }
                PALog.i(TAG, "query fav teams: " + teamEntityList);
            }
        } catch (Exception e) {
            PALog.e(TAG, "query exception " + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return teamEntityList;
    }

    /**
     * Clears the favourite table, then adds each team through insertFavTeam. Each reinserted
     * favourite therefore also pushes its watchStatus onto club rows with the same team_id. Club
     * rows for teams left out of the list are not touched.
     */
    public static boolean refreshFavTeam(Context context, List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> teamsList) {
        deleteAllData(context, URI_FAV_TEAM);

        if (teamsList == null || teamsList.isEmpty()) {
            PALog.e(TAG, "cache fav team data failed");
            return false;
        }

        for (ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity teamEntity : teamsList) {
            insertFavTeam(context, teamEntity);
        }
        return true;
    }

    /**
     * Writes the favourite row and then syncs the club table. The sync runs even if the insert
     * failed; for a null entity both steps return early.
     */
    public static void insertFavTeam(Context context, ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity teamEntity) {
        insertFavOrClubTeam(context, teamEntity, true);
        updateClubTeamFavStatus(context, teamEntity);
    }

    /**
     * isFav selects both the target table and the column set: club rows also store league_name and
     * sports_type_name. Returns false only for a null entity or when the insert throws.
     */
    private static boolean insertFavOrClubTeam(Context context, ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity teamEntity, boolean isFav) {
        if (teamEntity == null) {
            PALog.w(TAG, "insert fav team data failed");
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("sports_type", teamEntity.sportsType);
        values.put("league_id", teamEntity.leagueId);
        values.put("team_id", teamEntity.teamId);
        values.put("name", teamEntity.name);
        values.put("logo_link", teamEntity.logoLink);
        values.put("watch_status", teamEntity.watchStatus);
        values.put("watch_time", teamEntity.watchTime);
        if (!isFav) {
            values.put("league_name", teamEntity.leagueName);
            values.put("sports_type_name", teamEntity.sportTypeName);
        }

        Uri uri = isFav ? URI_FAV_TEAM : URI_CLUB_TEAM;
        boolean success = insertData(context, uri, values);

        PALog.i(TAG, "insert fav team result: " + success + ", team: " + teamEntity);
        return success;
    }

    /**
     * Removes every favourite row whose team_id matches the entity's, then writes the entity's
     * current watchStatus to matching club rows. The caller must therefore set the wanted status
     * on the entity before calling. Errors during the status sync are caught inside that method
     * and do not change the true result.
     */
    public static boolean deleteFavTeam(Context context, ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity teamEntity) {
        if (teamEntity == null) {
            PALog.w(TAG, "cancel fav failed");
            return false;
        }

        // Static synchronized methods lock this same class monitor, so the delete and the nested
        // update cannot interleave with the queries. Re-entering the monitor inside
        // updateClubTeamFavStatus is allowed because Java monitors are reentrant.
        synchronized (SportsStorageHelper.class) {
            try {
                // Produces "team_id = ?", so the id is bound as an argument rather than pasted
                // into the selection text.
                String selection = String.format("%s = ?", "team_id");
                String[] selectionArgs = {teamEntity.teamId};

                int delCount = context.getContentResolver().delete(URI_FAV_TEAM, selection, selectionArgs);

                updateClubTeamFavStatus(context, teamEntity);

                PALog.i(TAG, "delete fav team count: " + delCount);
            } catch (Exception e) {
                PALog.e(TAG, "delete exception  " + e);
                return false;
            }
        }
        return true;
    }

    /**
     * Changes only watch_status, and only on club rows with the same team_id. No matching rows is
     * not an error; it just logs a count of 0. Exceptions are logged and swallowed, so callers
     * cannot tell whether the sync happened.
     */
    private static void updateClubTeamFavStatus(Context context, ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity teamEntity) {
        if (teamEntity == null) {
            PALog.w(TAG, "update club team fav status failed");
            return;
        }

        synchronized (SportsStorageHelper.class) {
            try {
                ContentValues values = new ContentValues();
                values.put("watch_status", teamEntity.watchStatus);

                String selection = String.format("%s = ?", "team_id");
                String[] selectionArgs = {teamEntity.teamId};

                int updateCount = context.getContentResolver().update(URI_CLUB_TEAM, values, selection, selectionArgs);
                PALog.i(TAG, "update club team fav count: " + updateCount);
            } catch (Exception e) {
                PALog.e(TAG, "update club team watch status exception  " + e);
            }
        }
    }

    /**
     * Groups club rows by league_id in a LinkedHashMap, so leagues keep the order of their first
     * appearance in the cursor. Rows (L1, A), (L2, B), (L1, C) give {L1: [A, C], L2: [B]}. A null
     * league_id becomes a null key, which LinkedHashMap accepts. Null and empty results follow
     * queryMatches.
     */
    public static synchronized Map<String, List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity>> queryClubTeams(Context context) {
        Cursor cursor = null;
        Map<String, List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity>> clubTeams = null;

        try {
            cursor = context.getContentResolver().query(URI_CLUB_TEAM, null, null, null, null);
            if (null != cursor) {
                clubTeams = new LinkedHashMap<>();
                while (cursor.moveToNext()) {
                    String leagueId = cursor.getString(cursor.getColumnIndex("league_id"));
                    List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> teamEntityList = clubTeams.get(leagueId);
                    if (teamEntityList == null) {
                        teamEntityList = new ArrayList<>();
                        clubTeams.put(leagueId, teamEntityList);
                    }
                    ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity teamEntity = new ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity();
                    //assign teamEntity
                    teamEntity.sportsType = cursor.getString(cursor.getColumnIndex("sports_type"));
                    teamEntity.leagueId = cursor.getString(cursor.getColumnIndex("league_id"));
                    teamEntity.teamId = cursor.getString(cursor.getColumnIndex("team_id"));
                    teamEntity.name = cursor.getString(cursor.getColumnIndex("name"));
                    teamEntity.logoLink = cursor.getString(cursor.getColumnIndex("logo_link"));
                    teamEntity.watchStatus = cursor.getInt(cursor.getColumnIndex("watch_status"));
                    teamEntity.watchTime = cursor.getLong(cursor.getColumnIndex("watch_time"));
                    teamEntity.sportTypeName = cursor.getString(cursor.getColumnIndex("sports_type_name"));
                    teamEntity.leagueName = cursor.getString(cursor.getColumnIndex("league_name"));

                    teamEntityList.add(teamEntity);
                }

                PALog.i(TAG, "query club team map: " + clubTeams);
            }
        } catch (Exception e) {
            PALog.e(TAG, "query exception " + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return clubTeams;
    }

    /**
     * clubTeamsMap must be non-null, because its keySet is read without a check. The table is
     * cleared even when the map is empty. Leagues with null or empty lists are skipped by
     * insertClubTeam, and the method returns true whatever the individual inserts do.
     */
    public static boolean refreshClubTeam(Context context, Map<String, List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity>> clubTeamsMap) {
        deleteAllData(context, URI_CLUB_TEAM);

        for (String leagueId : clubTeamsMap.keySet()) {
            insertClubTeam(context, clubTeamsMap.get(leagueId));
        }
        return true;
    }

    /**
     * Unlike the favourite path, club inserts do not trigger any watch-status sync.
     */
    private static boolean insertClubTeam(Context context, List<ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity> teamEntityList) {
        if (teamEntityList == null || teamEntityList.isEmpty()) {
            PALog.w(TAG, "insert club team data failed");
            return false;
        }

        for (ContentTeamEntity.ResultEntity.LeagueEntity.TeamEntity teamEntity : teamEntityList) {
            insertFavOrClubTeam(context, teamEntity, false);
        }
        return true;
    }

    /**
     * A null selection deletes every row in the table. Returns false only when the provider
     * throws; the refresh methods ignore this result.
     */
    private static boolean deleteAllData(Context context, Uri uri) {
        synchronized (SportsStorageHelper.class) {
            try {
                int delCount = context.getContentResolver().delete(uri, null, null);
                PALog.i(TAG, "delete all data count: " + delCount);
            } catch (Exception e) {
                PALog.e(TAG, "delete exception  " + e);
                return false;
            }
        }
        return true;
    }

    /**
     * The Uri returned by insert is discarded, so true means only that no exception was thrown,
     * not that a row is known to exist.
     */
    private static boolean insertData(Context context, Uri uri, ContentValues values) {
        synchronized (SportsStorageHelper.class) {
            try {
                context.getContentResolver().insert(uri, values);
                PALog.i(TAG, "insert data, uri: " + uri);
            } catch (Exception e) {
                PALog.e(TAG, "insert exception  " + e);
                return false;
            }
        }
        return true;
    }
}
