package app.sports.dao;

import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import com.miui.personalassistant.service.sports.entity.club.League;

import java.util.List;

/**
 * t_league for SportsDatabase.clubDao(). A followed league has watchStatus 1.
 */
public final class ClubDaoImpl implements LeagueDao {
    private final RoomDatabase db;

    public ClubDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    @Override
    public List<League> queryAllLeagues() {
        return SportsRows.query(db, "SELECT * FROM t_league", new Object[0], SportsRows::league);
    }

    @Override
    public List<League> getLeagueList() {
        return queryAllLeagues();
    }

    @Override
    public List<League> getLeagueRecords() {
        return SportsRows.query(db, "SELECT * FROM t_league WHERE watchStatus = ? ORDER BY watchTime DESC",
                new Object[]{1}, SportsRows::league);
    }

    @Override
    public List<String> getFavLeagueIndexes() {
        return SportsRows.query(db, "SELECT id FROM t_league WHERE watchStatus = ? ORDER BY watchTime DESC",
                new Object[]{1}, c -> c.getString(0));
    }

    @Override
    public List<League> getLeaguesByIndex(String id) {
        return SportsRows.query(db, "SELECT * FROM t_league WHERE id = ?", new Object[]{id}, SportsRows::league);
    }

    @Override
    public void insertLeague(League league) {
        SportsRows.db(db).insert("t_league", SQLiteDatabase.CONFLICT_ABORT, SportsRows.values(league));
    }

    @Override
    public void insertLeagues(List<League> leagues) {
        if (leagues == null) {
            return;
        }
        for (League league : leagues) {
            insertLeague(league);
        }
    }

    @Override
    public void updateLeague(League league) {
        if (league == null) {
            return;
        }
        SportsRows.db(db).update("t_league", SQLiteDatabase.CONFLICT_ABORT, SportsRows.values(league),
                "id = ?", new Object[]{league.id});
    }

    @Override
    public void updateLeagueAsync(League league) {
        updateLeague(league);
    }

    @Override
    public void saveLeague(League league) {
        updateLeague(league);
    }

    @Override
    public void deleteAllLeagues() {
        SportsRows.db(db).delete("t_league", null, null);
    }
}
