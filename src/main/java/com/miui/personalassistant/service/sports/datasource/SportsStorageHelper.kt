/*
 * Keeps one lazily built Room database for the sports widget and gives the rest of the app reads
 * and writes on it. The top-level functions either launch writes on a main-dispatcher coroutine
 * scope or are suspend functions. The nested bridge implements the assistant's Operator interface
 * with blocking calls on the same database, plus a widget refresh and a network service lookup.
 * Every data call dereferences database with !!, so initDatabase must run before any of them or a
 * NullPointerException is thrown.
 */
package com.miui.personalassistant.service.sports.datasource

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.room.Room
import sports.SportsApi
import com.miui.personalassistant.service.express.fragment.FragmentTaskRunnable
import com.miui.personalassistant.service.sports.db.SportsDatabase
import com.miui.personalassistant.service.sports.entity.SportsWidget
import com.miui.personalassistant.service.sports.entity.club.League
import com.miui.personalassistant.service.sports.entity.club.Team
import com.miui.personalassistant.service.sports.entity.match.SportsWidgetContent
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider
import executor.TaskExecutor
import ai.assistant.AiSportsHandler.Operator
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.db.migration.WidgetTableMigration
import app.network.retrofit.AccountClientFactory

object SportsStorageHelper {

    /**
     * Null until initDatabase builds it, then shared by every function here and by the bridge.
     */
    @JvmField
    var database: SportsDatabase? = null

    @JvmField
    val dataBridge = SportsDataBridge()

    /**
     * Writes launched on this scope return to their callers before the write finishes, so a read
     * made right afterwards may not see it yet.
     */
    @JvmField
    val scope = MainScope()

    /**
     * Blocking variant for callers outside coroutines, such as the bridge, and returns an empty
     * array when no widget rows exist.
     */
    @JvmStatic
    fun getOriginWidgetIdsSync(): IntArray {
        return mutableListOf<Int>().apply {
            for (sportsWidget in database!!.leagueDao().getAllWidgets()) {
                add(sportsWidget.originWidgetId)
            }
        }.toIntArray()
    }

    /**
     * Only watchStatus, watchTime and index are passed on, and the row is matched by index, so the
     * club's other fields are not written.
     */
    @JvmStatic
    fun favClub(club: Team) {
        scope.launch {
            database!!.widgetDao().updateTeamDetails(club.watchStatus, club.watchTime, club.index)
        }
    }

    @JvmStatic
    fun showClub(club: Team) {
        scope.launch {
            database!!.widgetDao().updateTeamName(club.showStatus, club.index)
        }
    }

    @JvmStatic
    fun favLeague(league: League?) {
        scope.launch {
            database!!.clubDao().updateLeagueAsync(league)
        }
    }

    @JvmStatic
    fun showLeague(league: League?) {
        scope.launch {
            database!!.clubDao().saveLeague(league)
        }
    }

    /**
     * Double-checked locking makes concurrent first calls build a single instance, and later calls
     * return without taking the lock. Version 1 to 2 goes through WidgetTableMigration, while a
     * downgrade wipes the database instead of failing.
     */
    @JvmStatic
    fun initDatabase(context: Context) {
        if (database == null) {
            synchronized(SportsStorageHelper::class.java) {
                if (database == null) {
                    database = Room.databaseBuilder(
                        context, SportsDatabase::class.java, "pa_sports.db")
                        .addMigrations(WidgetTableMigration(1, 2))
                        .fallbackToDestructiveMigrationOnDowngrade()
                        .build()
                }
            }
        }
    }

    suspend fun getAllOriginWidgetIds(): IntArray {
        return mutableListOf<Int>().apply {
            for (sportsWidget in database!!.leagueDao().loadAllWidgets()) {
                add(sportsWidget.originWidgetId)
            }
        }.toIntArray()
    }

    /**
     * Adds every team stored under each favourite index, then drops later rows that repeat an
     * index. For example, indexes [a, b] where a matches two rows give three entries, trimmed to
     * the first a row and the b row.
     */
    suspend fun getFavClubs(): MutableList<Team?> {
        val list = mutableListOf<Team?>()
        for (key in database!!.widgetDao().getFavClubIndexes()!!) {
            list.addAll(database!!.widgetDao().getTeamsByIndex(key)!!)
        }
        // Keep only the first club for each index
        val seen = HashSet<String>()
        val iterator = list.listIterator()
        while (iterator.hasNext()) {
            // A null element or a null index makes the !! here or below throw.
            val index = iterator.next()!!.index
            if (index !in seen) {
                seen.add(index!!)
            } else {
                iterator.remove()
            }
        }
        return list
    }

    /**
     * Unlike getFavClubs, rows repeating an index are kept.
     */
    suspend fun getFavLeagues(): MutableList<League> {
        val list = mutableListOf<League>()
        for (key in database!!.clubDao().getFavLeagueIndexes()!!) {
            list.addAll(database!!.clubDao().getLeaguesByIndex(key)!!)
        }
        return list
    }

    /**
     * Clears both tables first and then inserts each inner list in its own call, so empty
     * collections leave both tables empty.
     */
    suspend fun refreshAllClubsAndLeagues(clubs: Collection<List<Team>>, leagues: Collection<List<League>>) {
        database!!.widgetDao().deleteAllTeams()
        database!!.clubDao().deleteAllLeagues()
        for (clubList in clubs) {
            database!!.widgetDao().insertTeams(clubList)
        }
        for (leagueList in leagues) {
            database!!.clubDao().insertLeagues(leagueList)
        }
    }

    /**
     * Its methods run their queries on the calling thread, unlike the launched writes in the outer
     * object.
     */
    class SportsDataBridge : Operator {

        fun initDatabase(context: Context) {
            SportsStorageHelper.initDatabase(context)
        }

        override fun getWidgetIds(): IntArray {
            return getOriginWidgetIdsSync()
        }

        override fun getFavoriteTeams(): MutableList<Team> {
            return database!!.widgetDao().getTeamSummaries()
        }

        override fun getFavoriteLeagues(): MutableList<League> {
            return database!!.clubDao().getLeagueRecords()
        }

        override fun getAllLeagues(): MutableList<League> {
            return database!!.clubDao().getLeagueList()
        }

        override fun getAllTeams(): MutableList<Team> {
            return database!!.widgetDao().getAllTeamRecords()
        }

        override fun findTeamByName(subCategory: String): Team? {
            return database!!.widgetDao().getTeamByName(subCategory)
        }

        /**
         * Rows whose name is null are skipped.
         */
        override fun getLeagueNames(): MutableList<String> {
            return database!!.widgetDao().getAllTeams().mapNotNull { it.name }.toMutableList()
        }

        override fun getWidget(originWidgetId: Int): SportsWidget? {
            return database!!.leagueDao().getWidgetByOriginId(originWidgetId)
        }

        override fun saveLeague(league: League) {
            database!!.clubDao().insertLeague(league)
        }

        override fun updateLeague(league: League) {
            database!!.clubDao().updateLeagueSync(league)
        }

        /**
         * Blocking counterpart of favClub that writes the same three values.
         */
        override fun saveTeam(team: Team) {
            database!!.widgetDao().updateTeamDetailsSync(team.watchStatus, team.watchTime, team.index)
        }

        override fun getWidgetData(context: Context): SportsApi? {
            return AccountClientFactory.getInstance(context).getService(SportsApi::class.java)
        }

        /**
         * Collects the ids of every placed SportsWidgetProvider instance and hands an update
         * intent carrying them, addressed to that provider, to TaskExecutor.
         */
        override fun notifyChanged(context: Context) {
            val updatedIds = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, SportsWidgetProvider::class.java.name))
            val intent = Intent("miui.appwidget.action.APPWIDGET_UPDATE")
            intent.putExtra("appWidgetIds", updatedIds)
            intent.component = ComponentName(context, SportsWidgetProvider::class.java.name)
            TaskExecutor.execute(FragmentTaskRunnable(2, context, intent))
        }

        override fun getWidgetContent(context: Context): SportsWidgetContent? {
            return SportsRequestHelper.requestMatches(context, -1, -1)
        }

    }
}
