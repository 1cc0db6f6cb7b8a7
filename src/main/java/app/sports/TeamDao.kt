/*
 * Room DAO for the team table that reads full rows, projections or names and inserts lists. It
 * edits or deletes rows by id, name and timestamp, with blocking and suspend variants mixed.
 */
package app.sports

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.miui.personalassistant.service.sports.entity.club.Team

/**
 * 球队
 */
@Dao
internal interface TeamDao {

    @Query("SELECT * FROM team")
    fun getAllTeams(): ArrayList<Team>

    @Query("SELECT * FROM team WHERE name = :name")
    fun getTeamByName(name: String): Team?

    @Query("SELECT * FROM team")
    fun getAllTeamRecords(): ArrayList<TeamRecord>

    /**
     * Removes rows with this id and timestamp except the one named name; if name is null, the NOT
     * comparison yields NULL and nothing is deleted.
     */
    @Query("DELETE FROM team WHERE id IN (:ids) AND timestamp = :timestamp AND NOT name = :name")
    fun deleteTeams(ids: Int?, timestamp: Long?, name: String?)

    /**
     * Every row with this name gets the new id and timestamp; a null name matches no row.
     */
    @Query("UPDATE team SET id = :id, timestamp = :timestamp WHERE name = :name")
    suspend fun updateTeamDetails(id: Int?, timestamp: Long?, name: String?)

    @Query("SELECT * FROM team")
    fun getTeamSummaries(): ArrayList<TeamSummary>

    @Insert
    suspend fun insertTeams(teams: List<Team>?)

    @Query("UPDATE team SET name = :name WHERE id = :id")
    suspend fun updateTeamName(id: Int?, name: String?)

    @Query("SELECT * FROM team")
    suspend fun loadAllTeams(): List<Team>

    @Query("SELECT * FROM team WHERE id = :league")
    suspend fun getTeamsByLeague(league: String?): List<Team>

    @Query("SELECT name FROM team")
    suspend fun getTeamNames(): List<String>

    @Query("DELETE FROM team")
    suspend fun deleteAllTeams()
}
