package app.sports.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import com.miui.personalassistant.service.sports.entity.SportsWidget;
import com.miui.personalassistant.service.sports.entity.club.Team;

import java.util.List;

/**
 * t_club and the writes of t_widget for SportsDatabase.widgetDao(). A followed club has
 * watchStatus 1.
 */
public final class WidgetDaoImpl implements TeamDao {
    private final RoomDatabase db;

    public WidgetDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    @Override
    public List<Team> queryAllTeams() {
        return SportsRows.query(db, "SELECT * FROM t_club", new Object[0], SportsRows::team);
    }

    @Override
    public List<Team> getAllTeamRecords() {
        return queryAllTeams();
    }

    @Override
    public List<Team> getTeamSummaries() {
        return SportsRows.query(db, "SELECT * FROM t_club WHERE watchStatus = ? ORDER BY watchTime DESC",
                new Object[]{1}, SportsRows::team);
    }

    @Override
    public List<String> getAllTeams() {
        return SportsRows.query(db, "SELECT name FROM t_club", new Object[0], c -> c.getString(0));
    }

    @Override
    public Team getTeamByName(String name) {
        List<Team> rows = SportsRows.query(db, "SELECT * FROM t_club WHERE name = ?", new Object[]{name},
                SportsRows::team);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public List<String> getFavClubIndexes() {
        return SportsRows.query(db,
                "SELECT `index` FROM t_club WHERE watchStatus = ? GROUP BY `index` ORDER BY MAX(watchTime) DESC",
                new Object[]{1}, c -> c.getString(0));
    }

    @Override
    public List<Team> getTeamsByIndex(String index) {
        return SportsRows.query(db, "SELECT * FROM t_club WHERE `index` = ?", new Object[]{index},
                SportsRows::team);
    }

    @Override
    public void insertTeams(List<Team> teams) {
        if (teams == null) {
            return;
        }
        for (Team team : teams) {
            SportsRows.db(db).insert("t_club", SQLiteDatabase.CONFLICT_ABORT, SportsRows.values(team));
        }
    }

    @Override
    public void updateTeamDetails(Integer watchStatus, Long watchTime, String index) {
        ContentValues v = new ContentValues();
        v.put("watchStatus", watchStatus);
        v.put("watchTime", watchTime);
        SportsRows.db(db).update("t_club", SQLiteDatabase.CONFLICT_ABORT, v, "`index` = ?", new Object[]{index});
    }

    @Override
    public void updateTeamDetailsSync(Integer watchStatus, Long watchTime, String index) {
        updateTeamDetails(watchStatus, watchTime, index);
    }

    @Override
    public void updateTeamName(Integer showStatus, String index) {
        ContentValues v = new ContentValues();
        v.put("showStatus", showStatus);
        SportsRows.db(db).update("t_club", SQLiteDatabase.CONFLICT_ABORT, v, "`index` = ?", new Object[]{index});
    }

    @Override
    public void deleteAllTeams() {
        SportsRows.db(db).delete("t_club", null, null);
    }

    @Override
    public void insert(SportsWidget widget) {
        ContentValues v = new ContentValues();
        v.put("originWidgetId", widget.getOriginWidgetId());
        v.put("appWidgetId", widget.getAppWidgetId());
        v.put("content", widget.getContent());
        SportsRows.db(db).insert("t_widget", SQLiteDatabase.CONFLICT_ABORT, v);
    }

    @Override
    public SportsWidget queryByAppWidgetId(int appWidgetId) {
        List<SportsWidget> rows = SportsRows.query(db, "SELECT * FROM t_widget WHERE appWidgetId = ?",
                new Object[]{appWidgetId}, SportsRows::widget);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public void updateAppWidgetId(int originWidgetId, int appWidgetId) {
        ContentValues v = new ContentValues();
        v.put("appWidgetId", appWidgetId);
        SportsRows.db(db).update("t_widget", SQLiteDatabase.CONFLICT_ABORT, v, "originWidgetId = ?",
                new Object[]{originWidgetId});
    }

    @Override
    public void updateContent(int originWidgetId, String content) {
        ContentValues v = new ContentValues();
        v.put("content", content);
        SportsRows.db(db).update("t_widget", SQLiteDatabase.CONFLICT_ABORT, v, "originWidgetId = ?",
                new Object[]{originWidgetId});
    }
}
