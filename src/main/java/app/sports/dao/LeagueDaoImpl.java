package app.sports.dao;

import androidx.room.RoomDatabase;

import com.miui.personalassistant.service.sports.entity.SportsWidget;

import java.util.List;

/**
 * Reads of t_widget for SportsDatabase.leagueDao().
 */
public final class LeagueDaoImpl implements LeagueDao2 {
    private final RoomDatabase db;

    public LeagueDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    @Override
    public SportsWidget getWidgetById(int appWidgetId) {
        List<SportsWidget> rows = SportsRows.query(db, "SELECT * FROM t_widget WHERE appWidgetId = ?",
                new Object[]{appWidgetId}, SportsRows::widget);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public SportsWidget getWidgetByOriginId(int originWidgetId) {
        List<SportsWidget> rows = SportsRows.query(db, "SELECT * FROM t_widget WHERE originWidgetId = ?",
                new Object[]{originWidgetId}, SportsRows::widget);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public List<SportsWidget> getAllWidgets() {
        return SportsRows.query(db, "SELECT * FROM t_widget", new Object[0], SportsRows::widget);
    }

    @Override
    public List<SportsWidget> loadAllWidgets() {
        return getAllWidgets();
    }
}
