package app.sports.dao;

import com.miui.personalassistant.service.sports.entity.SportsWidget;
import com.miui.personalassistant.service.sports.entity.club.Team;

import java.util.List;

/**
 * The clubs (table t_club) and the writes of the placed widgets (table t_widget);
 * SportsDatabase.widgetDao().
 */
public interface TeamDao {
    List<Team> queryAllTeams();

    List<Team> getAllTeamRecords();

    /** Followed clubs. */
    List<Team> getTeamSummaries();

    /** Names of all clubs. */
    List<String> getAllTeams();

    Team getTeamByName(String name);

    /** Index keys of the followed clubs, the latest followed first. */
    List<String> getFavClubIndexes();

    List<Team> getTeamsByIndex(String index);

    void insertTeams(List<Team> teams);

    void updateTeamDetails(Integer watchStatus, Long watchTime, String index);

    void updateTeamDetailsSync(Integer watchStatus, Long watchTime, String index);

    void updateTeamName(Integer showStatus, String index);

    void deleteAllTeams();

    void insert(SportsWidget widget);

    SportsWidget queryByAppWidgetId(int appWidgetId);

    void updateAppWidgetId(int originWidgetId, int appWidgetId);

    void updateContent(int originWidgetId, String content);
}
