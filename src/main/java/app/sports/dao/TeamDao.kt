/*
 * Room data access for club rows. It covers bulk inserts, reads filtered by league id, id or a
 * recordTag value, status updates by team name, and deletes that match type, id and name together.
 * It also holds unannotated calls for followed clubs and widget rows.
 */
package app.sports.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.miui.personalassistant.service.sports.entity.SportsWidget
import com.miui.personalassistant.service.sports.entity.club.Team

@Dao
interface TeamDao {

    @Insert
    suspend fun insertTeams(data: List<Team>?)

    @Query("SELECT * FROM TEAM")
    fun getAllTeams(): ArrayList<Team>

    /**
     * A null key matches no rows, since an SQL comparison with NULL is never true.
     */
    @Query("SELECT * FROM TEAM WHERE leagueId = :key")
    suspend fun getTeamsByLeagueId(key: String?): List<Team>

    @Query("SELECT name FROM t_club")
    suspend fun getTeamNames(): List<String>

    /**
     * Every row with this exact teamName gets the new status, so duplicate names all change
     * together.
     */
    @Query("UPDATE TEAM SET status = :value WHERE teamName = :name")
    suspend fun updateTeamStatus(value: Int?, name: String?)

    /**
     * A row is deleted only when all three columns match, so a null argument deletes nothing. This
     * is a blocking call, unlike the suspend delete below.
     */
    @Query("DELETE FROM TEAM WHERE teamType = :type AND teamId = :id AND teamName = :name")
    fun deleteTeams(type: Int?, id: Long?, name: String?)

    @Query("DELETE FROM TEAM")
    suspend fun deleteAllTeams()

    /**
     * Each IN list gets a single bound value, so this acts as equality on all three columns.
     */
    @Query("DELETE FROM TEAM WHERE teamType IN (:type) AND teamId IN (:id) AND teamName IN (:name)")
    suspend fun deleteByTypeAndName(type: Int?, id: Long?, name: String?)

    /**
     * recordTag is compared as text. This reads the '0' rows, getTeams reads the '1' rows and
     * getTeamSnapshot reads the '2' rows.
     */
    @Query("SELECT * FROM TEAM WHERE recordTag = '0'")
    fun getTeamRecords(): ArrayList<Team>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM TEAM WHERE id = :id")
    fun getTeamById(id: String): Team?

    @Query("SELECT DISTINCT * FROM TEAM WHERE recordTag = '1'")
    suspend fun getTeams(): List<Team>

    /**
     * DISTINCT only drops rows that are identical in every column.
     */
    @Query("SELECT DISTINCT * FROM TEAM WHERE recordTag = '2'")
    fun getTeamSnapshot(): ArrayList<Team>


    // The calls SportsStorageHelper, the widget update and the sports pages make (table t_club,
    // a followed club has watchStatus 1; and the writes of table t_widget).
    fun queryAllTeams(): List<Team>

    fun getAllTeamRecords(): MutableList<Team>

    /** Followed clubs, the latest followed first. */
    fun getTeamSummaries(): MutableList<Team>

    fun getTeamByName(name: String): Team?

    /** Index keys of the followed clubs, the latest followed first. */
    fun getFavClubIndexes(): List<String>

    fun getTeamsByIndex(index: String): List<Team>

    fun updateTeamDetails(watchStatus: Int?, watchTime: Long?, index: String?)

    fun updateTeamDetailsSync(watchStatus: Int?, watchTime: Long?, index: String?)

    fun updateTeamName(showStatus: Int?, index: String?)

    fun insert(widget: SportsWidget)

    fun queryByAppWidgetId(appWidgetId: Int): SportsWidget?

    fun updateAppWidgetId(originWidgetId: Int, appWidgetId: Int)

    fun updateContent(originWidgetId: Int, content: String)
}
