package app.sports.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.miui.personalassistant.service.sports.entity.SportsWidget;
import com.miui.personalassistant.service.sports.entity.club.League;
import com.miui.personalassistant.service.sports.entity.club.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * Row mapping shared by the sports DAOs (Room's generated code would hold it in each DAO): the
 * columns of t_widget, t_club and t_league as SportsDatabase_Impl creates them.
 */
final class SportsRows {
    private SportsRows() {
    }

    static SupportSQLiteDatabase db(RoomDatabase database) {
        return database.getOpenHelper().getWritableDatabase();
    }

    static <T> List<T> query(RoomDatabase database, String sql, Object[] args, Mapper<T> mapper) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db(database).query(sql, args)) {
            while (cursor.moveToNext()) {
                result.add(mapper.map(cursor));
            }
        }
        return result;
    }

    interface Mapper<T> {
        T map(Cursor cursor);
    }

    private static String string(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getString(i);
    }

    private static Integer integer(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getInt(i);
    }

    private static Long longValue(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getLong(i);
    }

    static SportsWidget widget(Cursor c) {
        SportsWidget widget = new SportsWidget(c.getInt(c.getColumnIndexOrThrow("originWidgetId")),
                c.getInt(c.getColumnIndexOrThrow("appWidgetId")));
        widget.setContent(string(c, "content"));
        return widget;
    }

    static Team team(Cursor c) {
        Team team = new Team();
        team._id = c.getLong(c.getColumnIndexOrThrow("_id"));
        team.index = string(c, "index");
        team.teamId = string(c, "teamId");
        team.sports = string(c, "sports");
        team.leagueId = string(c, "leagueId");
        team.name = string(c, "name");
        team.category = string(c, "category");
        team.subCategory = string(c, "subCategory");
        team.logoLink = string(c, "logoLink");
        team.watchStatus = integer(c, "watchStatus");
        team.showStatus = integer(c, "showStatus");
        team.watchTime = longValue(c, "watchTime");
        team.leagueListJSON = string(c, "leagueListJSON");
        team.engName = string(c, "engName");
        team.fullName = string(c, "fullName");
        team.engFullName = string(c, "engFullName");
        return team;
    }

    static ContentValues values(Team team) {
        ContentValues v = new ContentValues();
        v.put("`index`", team.index);
        v.put("teamId", team.teamId);
        v.put("sports", team.sports);
        v.put("leagueId", team.leagueId);
        v.put("name", team.name);
        v.put("category", team.category);
        v.put("subCategory", team.subCategory);
        v.put("logoLink", team.logoLink);
        v.put("watchStatus", team.watchStatus);
        v.put("showStatus", team.showStatus);
        v.put("watchTime", team.watchTime);
        v.put("leagueListJSON", team.leagueListJSON);
        v.put("engName", team.engName);
        v.put("fullName", team.fullName);
        v.put("engFullName", team.engFullName);
        return v;
    }

    static League league(Cursor c) {
        League league = new League();
        league.id = c.getString(c.getColumnIndexOrThrow("id"));
        league.name = string(c, "name");
        league.watchStatus = integer(c, "watchStatus");
        league.showStatus = integer(c, "showStatus");
        league.leaguePic = string(c, "leaguePic");
        league.watchTime = longValue(c, "watchTime");
        league.category = string(c, "category");
        league.subCategory = string(c, "subCategory");
        league.sports = string(c, "sports");
        return league;
    }

    static ContentValues values(League league) {
        ContentValues v = new ContentValues();
        v.put("id", league.id);
        v.put("name", league.name);
        v.put("watchStatus", league.watchStatus);
        v.put("showStatus", league.showStatus);
        v.put("leaguePic", league.leaguePic);
        v.put("watchTime", league.watchTime);
        v.put("category", league.category);
        v.put("subCategory", league.subCategory);
        v.put("sports", league.sports);
        return v;
    }
}
