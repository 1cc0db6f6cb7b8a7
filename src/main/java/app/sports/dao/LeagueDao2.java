package app.sports.dao;

import com.miui.personalassistant.service.sports.entity.SportsWidget;

import java.util.List;

/**
 * Reads of the placed widgets (table t_widget); SportsDatabase.leagueDao().
 */
public interface LeagueDao2 {
    SportsWidget getWidgetById(int appWidgetId);

    SportsWidget getWidgetByOriginId(int originWidgetId);

    List<SportsWidget> getAllWidgets();

    List<SportsWidget> loadAllWidgets();
}
