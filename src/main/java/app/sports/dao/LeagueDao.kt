package app.sports.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.miui.personalassistant.service.sports.entity.club.League

@Dao
interface LeagueDao {
    @Insert
    fun insertLeague(data: League)

    /**
     * Rows are matched by primary key. A league with no stored row changes nothing.
     */
    @Update
    suspend fun updateLeague(data: League?)

    @Update
    suspend fun replaceLeague(data: League?)

    @Insert
    suspend fun insertLeagues(data: List<League>?)

    @Query("SELECT * FROM t_league")
    fun getAllLeagues(): ArrayList<League>

    @Query("SELECT * FROM t_league WHERE watchStatus = 1 ORDER BY watchTime DESC")
    fun getLeagues(): ArrayList<League>

    @Query("SELECT * FROM t_league WHERE id = :key")
    suspend fun getLeaguesByKey(key: String?): List<League>

    @Query("SELECT * FROM t_league")
    suspend fun getLeagueSnapshot(): List<League>

    @Query("SELECT name FROM t_league")
    suspend fun getLeagueNames(): List<String>

    @Query("DELETE FROM t_league")
    suspend fun deleteAllLeagues()

    /**
     * Blocking form of updateLeague, usable outside coroutines.
     */
    @Update
    fun updateLeagueSync(data: League?)

    // The calls SportsStorageHelper and the sports pages make (table t_league; a followed league
    // has watchStatus 1).
    fun queryAllLeagues(): List<League>

    fun getLeagueList(): MutableList<League>

    /** Followed leagues, the latest followed first. */
    fun getLeagueRecords(): MutableList<League>

    /** Ids of the followed leagues, the latest followed first. */
    fun getFavLeagueIndexes(): List<String>

    fun getLeaguesByIndex(id: String): List<League>

    fun updateLeagueAsync(data: League?)

    fun saveLeague(data: League?)
}
