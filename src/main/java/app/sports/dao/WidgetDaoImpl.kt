package app.sports.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import com.miui.personalassistant.service.sports.entity.SportsWidget
import com.miui.personalassistant.service.sports.entity.club.Team

/**
 * t_club and the writes of t_widget for SportsDatabase.widgetDao(). A followed club has
 * watchStatus 1; a club row is found by its index key.
 */
class WidgetDaoImpl(private val db: RoomDatabase) : TeamDao {

    override fun queryAllTeams(): List<Team> =
        SportsRows.query(db, "SELECT * FROM t_club", emptyArray<Any?>(), SportsRows::team)

    override fun getAllTeamRecords(): MutableList<Team> = queryAllTeams().toMutableList()

    override fun getAllTeams(): ArrayList<Team> = ArrayList(queryAllTeams())

    override fun getTeamSummaries(): MutableList<Team> =
        SportsRows.query(db, "SELECT * FROM t_club WHERE watchStatus = ? ORDER BY watchTime DESC", arrayOf(1), SportsRows::team)

    override fun getTeamRecords(): ArrayList<Team> = ArrayList(getTeamSummaries())

    override fun getTeamSnapshot(): ArrayList<Team> = ArrayList(queryAllTeams())

    override suspend fun getTeams(): List<Team> = getTeamSummaries()

    override fun getTeamByName(name: String): Team? =
        SportsRows.query(db, "SELECT * FROM t_club WHERE name = ?", arrayOf(name), SportsRows::team).firstOrNull()

    override fun getTeamById(id: String): Team? =
        SportsRows.query(db, "SELECT * FROM t_club WHERE teamId = ?", arrayOf(id), SportsRows::team).firstOrNull()

    override suspend fun getTeamsByLeagueId(key: String?): List<Team> =
        SportsRows.query(db, "SELECT * FROM t_club WHERE leagueId = ?", arrayOf(key), SportsRows::team)

    override suspend fun getTeamNames(): List<String> =
        SportsRows.query(db, "SELECT name FROM t_club", emptyArray<Any?>()) { it.getString(0) }

    override fun getFavClubIndexes(): List<String> = SportsRows.query(
        db, "SELECT `index` FROM t_club WHERE watchStatus = ? GROUP BY `index` ORDER BY MAX(watchTime) DESC", arrayOf(1)
    ) { it.getString(0) }

    override fun getTeamsByIndex(index: String): List<Team> =
        SportsRows.query(db, "SELECT * FROM t_club WHERE `index` = ?", arrayOf(index), SportsRows::team)

    override suspend fun insertTeams(data: List<Team>?) {
        data?.forEach { SportsRows.db(db).insert("t_club", SQLiteDatabase.CONFLICT_ABORT, SportsRows.values(it)) }
    }

    override fun updateTeamDetails(watchStatus: Int?, watchTime: Long?, index: String?) {
        val values = ContentValues()
        values.put("watchStatus", watchStatus)
        values.put("watchTime", watchTime)
        SportsRows.db(db).update("t_club", SQLiteDatabase.CONFLICT_ABORT, values, "`index` = ?", arrayOf(index))
    }

    override fun updateTeamDetailsSync(watchStatus: Int?, watchTime: Long?, index: String?) =
        updateTeamDetails(watchStatus, watchTime, index)

    override fun updateTeamName(showStatus: Int?, index: String?) {
        val values = ContentValues()
        values.put("showStatus", showStatus)
        SportsRows.db(db).update("t_club", SQLiteDatabase.CONFLICT_ABORT, values, "`index` = ?", arrayOf(index))
    }

    override suspend fun updateTeamStatus(value: Int?, name: String?) {
        val values = ContentValues()
        values.put("showStatus", value)
        SportsRows.db(db).update("t_club", SQLiteDatabase.CONFLICT_ABORT, values, "name = ?", arrayOf(name))
    }

    override fun deleteTeams(type: Int?, id: Long?, name: String?) {
        SportsRows.db(db).delete("t_club", "_id = ? AND NOT name = ?", arrayOf(id, name))
    }

    override suspend fun deleteByTypeAndName(type: Int?, id: Long?, name: String?) {
        SportsRows.db(db).delete("t_club", "_id = ? AND name = ?", arrayOf(id, name))
    }

    override suspend fun deleteAllTeams() {
        SportsRows.db(db).delete("t_club", null, null)
    }

    override fun insert(widget: SportsWidget) {
        val values = ContentValues()
        values.put("originWidgetId", widget.originWidgetId)
        values.put("appWidgetId", widget.appWidgetId)
        values.put("content", widget.content)
        SportsRows.db(db).insert("t_widget", SQLiteDatabase.CONFLICT_ABORT, values)
    }

    override fun queryByAppWidgetId(appWidgetId: Int): SportsWidget? =
        SportsRows.query(db, "SELECT * FROM t_widget WHERE appWidgetId = ?", arrayOf(appWidgetId), SportsRows::widget).firstOrNull()

    override fun updateAppWidgetId(originWidgetId: Int, appWidgetId: Int) {
        val values = ContentValues()
        values.put("appWidgetId", appWidgetId)
        SportsRows.db(db).update("t_widget", SQLiteDatabase.CONFLICT_ABORT, values, "originWidgetId = ?", arrayOf(originWidgetId))
    }

    override fun updateContent(originWidgetId: Int, content: String) {
        val values = ContentValues()
        values.put("content", content)
        SportsRows.db(db).update("t_widget", SQLiteDatabase.CONFLICT_ABORT, values, "originWidgetId = ?", arrayOf(originWidgetId))
    }
}
