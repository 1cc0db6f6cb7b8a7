package app.sports.dao

import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import com.miui.personalassistant.service.sports.entity.club.League

/**
 * t_league for SportsDatabase.clubDao(). A followed league has watchStatus 1. Rows are matched by
 * the league id.
 */
class ClubDaoImpl(private val db: RoomDatabase) : LeagueDao {

    override fun queryAllLeagues(): List<League> =
        SportsRows.query(db, "SELECT * FROM t_league", emptyArray<Any?>(), SportsRows::league)

    override fun getLeagueList(): MutableList<League> = queryAllLeagues().toMutableList()

    override fun getAllLeagues(): ArrayList<League> = ArrayList(queryAllLeagues())

    override fun getLeagueRecords(): MutableList<League> =
        SportsRows.query(db, "SELECT * FROM t_league WHERE watchStatus = ? ORDER BY watchTime DESC", arrayOf(1), SportsRows::league)

    override fun getLeagues(): ArrayList<League> = ArrayList(getLeagueRecords())

    override fun getFavLeagueIndexes(): List<String> =
        SportsRows.query(db, "SELECT id FROM t_league WHERE watchStatus = ? ORDER BY watchTime DESC", arrayOf(1)) { it.getString(0) }

    override fun getLeaguesByIndex(id: String): List<League> =
        SportsRows.query(db, "SELECT * FROM t_league WHERE id = ?", arrayOf(id), SportsRows::league)

    override suspend fun getLeaguesByKey(key: String?): List<League> = getLeaguesByIndex(key ?: "")

    override suspend fun getLeagueSnapshot(): List<League> = queryAllLeagues()

    override suspend fun getLeagueNames(): List<String> =
        SportsRows.query(db, "SELECT name FROM t_league", emptyArray<Any?>()) { it.getString(0) }

    override fun insertLeague(data: League) {
        SportsRows.db(db).insert("t_league", SQLiteDatabase.CONFLICT_ABORT, SportsRows.values(data))
    }

    override suspend fun insertLeagues(data: List<League>?) {
        data?.forEach { insertLeague(it) }
    }

    override fun updateLeagueSync(data: League?) {
        if (data == null) return
        SportsRows.db(db).update("t_league", SQLiteDatabase.CONFLICT_ABORT, SportsRows.values(data), "id = ?", arrayOf(data.id))
    }

    override suspend fun updateLeague(data: League?) = updateLeagueSync(data)

    override suspend fun replaceLeague(data: League?) = updateLeagueSync(data)

    override fun updateLeagueAsync(data: League?) = updateLeagueSync(data)

    override fun saveLeague(data: League?) = updateLeagueSync(data)

    override suspend fun deleteAllLeagues() {
        SportsRows.db(db).delete("t_league", null, null)
    }
}
