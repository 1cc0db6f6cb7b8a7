package app.sports.dao;

import com.miui.personalassistant.service.sports.entity.club.League;

import java.util.List;

/**
 * The leagues the user can follow (table t_league); SportsDatabase.clubDao().
 */
public interface LeagueDao {
    List<League> queryAllLeagues();

    List<League> getLeagueList();

    /** Followed leagues. */
    List<League> getLeagueRecords();

    /** Ids of the followed leagues, the latest followed first. */
    List<String> getFavLeagueIndexes();

    List<League> getLeaguesByIndex(String id);

    void insertLeague(League league);

    void insertLeagues(List<League> leagues);

    void updateLeague(League league);

    void updateLeagueAsync(League league);

    void saveLeague(League league);

    void deleteAllLeagues();
}
