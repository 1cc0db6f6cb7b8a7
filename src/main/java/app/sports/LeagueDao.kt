/*
 * Room DAO for the league table. Blocking calls run on the caller's thread and suspend calls serve
 * coroutines. Reads return whole rows, a LeagueRecord projection or names only.
 */
package app.sports

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.miui.personalassistant.service.sports.entity.club.League

/**
 * 联赛
 */
@Dao
internal interface LeagueDao {

    @Query("SELECT * FROM league")
    fun getLeagueList(): ArrayList<League>

    @Query("SELECT * FROM league")
    fun getLeagueRecords(): ArrayList<LeagueRecord>

    /**
     * Default insert conflict handling aborts, so inserting a league whose key already exists
     * throws.
     */
    @Insert
    fun insertLeague(league: League)

    /**
     * Updates match rows by primary key; a league with no stored match changes nothing.
     */
    @Update
    fun updateLeagueBlocking(league: League?)

    @Update
    suspend fun updateLeague(league: League?)

    @Insert
    suspend fun insertLeagues(leagues: List<League>?)

    @Update
    suspend fun updateLeagueAsync(league: League?)

    @Query("SELECT * FROM league")
    suspend fun loadAllLeagues(): List<League>

    @Query("SELECT * FROM league WHERE region = :region")
    suspend fun getLeaguesByRegion(region: String?): List<League>

    @Query("SELECT name FROM league")
    suspend fun getLeagueNames(): List<String>

    @Query("DELETE FROM league")
    suspend fun deleteAllLeagues()
}
