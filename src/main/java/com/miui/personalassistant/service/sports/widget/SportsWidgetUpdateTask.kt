/*
 * Refreshes one sports widget and pushes the resulting card to AppWidgetManager. It first resolves
 * the widget record, which supplies the originWidgetId and appWidgetId used by every request and
 * database write. When online, it fetches match content and a service description, stores the
 * content, and may upload all followed teams and leagues once. When offline, it skips all network
 * and storage work apart from resolving the record. The card type is chosen from connectivity and
 * content, and the shared state is the widget database behind SportsStorageHelper plus the
 * is_first_show preference that gates the favourites upload.
 */
package com.miui.personalassistant.service.sports.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.miui.personalassistant.service.sports.datasource.SportsRemoteDataSource
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.service.sports.entity.SportsRequest
import com.miui.personalassistant.service.sports.entity.SportsWidget
import com.miui.personalassistant.service.sports.entity.SportsWidgetInfo
import com.miui.personalassistant.service.sports.entity.club.League
import com.miui.personalassistant.service.sports.entity.club.Team
import com.miui.personalassistant.service.sports.entity.club.fav.ContentFav
import com.miui.personalassistant.service.sports.entity.club.fav.InfoFav
import com.miui.personalassistant.service.sports.entity.club.fav.Target
import com.miui.personalassistant.service.sports.entity.match.Match
import com.miui.personalassistant.service.sports.entity.service.ServiceDescription
import com.miui.personalassistant.utils.CollectionUtils
import com.miui.personalassistant.utils.AppWidgetOptionsHelper
import com.miui.personalassistant.utils.GsonUtils
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.PreferenceUtils
import card.RemoteCard
import prefs.DataStoreWriter
import sports.jump.SportsJumpHelper

import java.util.Locale

/**
 * Desction: 小部件更新任务
 *
 */
class SportsWidgetUpdateTask(
    private val appWidgetId: Int,
    private val originWidgetId: Int,
    private val context: Context,
    private val cardProvider: SportsWidgetTypeProvider,
    private val appWidgetManager: AppWidgetManager
) : Runnable {

    /**
     * Every request below uses a blocking execute() call. The widget is redrawn only after all of
     * them finish, so one run takes as long as its requests combined.
     */
    override fun run() {
        val widget = getWidget()
        val info = SportsWidgetInfo()
        info.widget = widget
        // remoteCard is a val that each branch assigns exactly once, so Kotlin's
        // definite-assignment check forces every path to choose a card before the widget is
        // updated.
        val remoteCard: RemoteCard<*>
        if (!NetworkUtils.isNetworkConnected(context)) {
            // The offline branch leaves info.content and info.description unset; the log calls
            // this card NoNetworkCard.
            remoteCard = cardProvider.createCard(context, 2, info)
            Log.i("SportsWidgetController", "getCard : NoNetworkCard")
        } else {
            // The ids come from the resolved record rather than the constructor fields, so a
            // widget found by queryByAppWidgetId sends its stored originWidgetId.
            val content = SportsRemoteDataSource.requestWidgetContent(context, widget.originWidgetId, widget.appWidgetId)
            if (content != null) {
                // The locale is stamped onto content before serialization, so the stored JSON
                // records the device language and country at fetch time.
                content.language = Locale.getDefault().language
                content.country = Locale.getDefault().country
            }
            // Gson turns a null content into the text "null", but that text is only written when
            // content is non-null below.
            val contentJson = GsonUtils.gson.toJson(content)
            //每次赛程更新，都把事件添加到EventCenter
            if (content?.eventPriority != null) {
                // Event priority is keyed by appWidgetId, while the content is stored under
                // originWidgetId.
                AppWidgetOptionsHelper.updateEventPriority(
                        context,
                        widget.appWidgetId,
                        content.eventPriority!!
                )
            }
            // This is skipped when the content request returned null, so the stored content is
            // kept. It throws if the storage database is not set up.
            if (content != null) {
                SportsStorageHelper.database!!.widgetDao().updateContent(widget.originWidgetId, contentJson!!)
            }

            // Unlike the favourites request further down, this request passes null in place of an
            // InfoFav payload.
            val descriptionRequest = SportsRequest(context, widget.originWidgetId, widget.appWidgetId, null)
            val tag = SportsRemoteDataSource.TAG
            Log.i(tag, "requestServiceDescription, param: $descriptionRequest")
            // A thrown exception, an unsuccessful or null response, and an empty body all collapse
            // to a null description, and the card is still built afterwards.
            val description: ServiceDescription? = try {
                val response = SportsRemoteDataSource.getSportsService(context)
                        .requestServiceDescription(descriptionRequest)
                        .execute()
                if (response != null && response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        Log.i(tag, "request service description, content: $body")
                        body
                    } else {
                        Log.w(tag, "requestServiceDescription, content == null")
                        null
                    }
                } else {
                    Log.w(tag, "requestServiceDescription, response == null || !response.isSuccessful")
                    null
                }
            } catch (e: Exception) {
                Log.e(tag, "requestServiceDescription failed.", e)
                null
            }

            // Both preferences default to true when absent, so a device with neither key enters
            // this block. Only is_first_show is written here, and only after a successful upload;
            // first_upgrade_leisu is never written in this file.
            if (PreferenceUtils.preferences.getBoolean(
                            "is_first_show",
                            true
                    ) && PreferenceUtils.preferences.getBoolean(
                            "first_upgrade_leisu",
                            true
                    )
            ) {
                // 第一次展示，上报所有关注
                val teams = SportsStorageHelper.database!!.widgetDao().queryAllTeams()
                val leagues = SportsStorageHelper.database!!.clubDao().queryAllLeagues()
                val fav = InfoFav()
                fav.type = 3
                fav.widgetId = widget.appWidgetId
                fav.originWidgetIds = SportsStorageHelper.getOriginWidgetIdsSync()

                // Teams are grouped so that sports "game" uses cateId as its key and every other
                // sport uses its sports value. For example, two football teams and one game team
                // with cateId "x" give groups "football" and "x".
                val teamList = ArrayList<Team>()
                if (!teams.isEmpty()) {
                    // 电竞按 cateId 分组，其他按 sports 分组
                    val teamsByCategory = HashMap<String?, MutableList<Team>>()
                    for (team: Team in teams) {
                        val cateId = if (TextUtils.equals(team.sports, "game")) team.cateId else team.sports
                        val categoryTeams = teamsByCategory[cateId]
                        if (categoryTeams == null) {
                            val newCategoryTeams = ArrayList<Team>()
                            newCategoryTeams.add(team)
                            teamsByCategory[cateId] = newCategoryTeams
                        } else {
                            categoryTeams.add(team)
                        }
                    }
                    // addedTeamIds spans all groups, so each teamId yields at most one Target
                    // across the whole list. A later row with the same id, even one in another
                    // group, is skipped.
                    val addedTeamIds = ArrayList<String?>()
                    // HashMap iteration order is unspecified, so the order of teamList entries
                    // need not match the query order.
                    for ((key, value) in teamsByCategory) {
                        val favTeam = Team()
                        // Every group was created holding one team, so sports is copied from its
                        // first member. cateId is then rebuilt as the group key for "game" and as
                        // the sports value otherwise.
                        if (!CollectionUtils.isEmpty(value)) {
                            favTeam.sports = value[0].sports
                        }
                        if ("game" == favTeam.sports) {
                            favTeam.cateId = key
                        } else {
                            favTeam.cateId = favTeam.sports
                        }
                        favTeam.targets = ArrayList()
                        for (categoryTeam: Team in value) {
                            val teamId = categoryTeam.teamId
                            if (!addedTeamIds.contains(teamId)) {
                                addedTeamIds.add(teamId)
                                favTeam.targets.add(Target(teamId, categoryTeam.leagueId))
                            }
                        }
                        teamList.add(favTeam)
                    }
                } else {
                    // With no stored teams, teamList stays empty but is still sent in the request.
                    Log.w("b", "teams convert to fav param failed, teams was null or empty")
                }
                fav.teamList = teamList

                val leagueList = ArrayList<League>()
                if (leagues.isEmpty()) {
                    Log.w("b", "leagues convert to fav param failed, leagues was null or empty")
                } else {
                    // Leagues are grouped by cateId alone with no deduplication, so two rows with
                    // the same id in one category produce two Targets.
                    val leaguesByCategory = HashMap<String?, MutableList<League>>()
                    for (league: League in leagues) {
                        val categoryLeagues = leaguesByCategory[league.cateId]
                        if (categoryLeagues == null) {
                            val newCategoryLeagues = ArrayList<League>()
                            newCategoryLeagues.add(league)
                            leaguesByCategory[league.cateId] = newCategoryLeagues
                            continue
                        }
                        categoryLeagues.add(league)
                    }
                    for ((key, value) in leaguesByCategory) {
                        val favLeague = League()
                        favLeague.cateId = key
                        if (!CollectionUtils.isEmpty(value)) {
                            favLeague.sports = value[0].sports
                        }
                        favLeague.targets = ArrayList()
                        for (categoryLeague: League in value) {
                            favLeague.targets.add(Target(categoryLeague.id))
                        }
                        leagueList.add(favLeague)
                    }
                }
                fav.leagueList = leagueList

                val favRequest = SportsRequest(context, widget.originWidgetId, widget.appWidgetId, fav)
                Log.i(tag, "all fav: request param: $favRequest")
                val contentFav: ContentFav? = try {
                    val response = SportsRemoteDataSource.getSportsService(context)
                            .uploadAllFavs(favRequest)
                            .execute()
                    if (response != null && response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            Log.i(tag, "fav content: $body")
                            body
                        } else {
                            Log.w(tag, "fav failed. content == null")
                            null
                        }
                    } else {
                        Log.w(tag, "uploadAllFavs, response == null || !response.isSuccessful")
                        null
                    }
                } catch (e: Exception) {
                    Log.e(tag, "uploadAllFavs failed.", e)
                    null
                }
                // A non-null parsed body is the only outcome that clears is_first_show; otherwise
                // the ContentFav result is unused.
                if (contentFav != null) {
                    DataStoreWriter.putBoolean("is_first_show", false)
                }
            }
            // Both fields are set even when null, so the card builder must handle a missing
            // content or description.
            info.content = content
            info.description = description
            // A null content, a null matchList, and an empty matchList all select the card the log
            // calls EmptyCard.
            if (content == null || content.matchList == null || content.matchList!!.isEmpty()) {
                remoteCard = cardProvider.createCard(context, 1, info)
                Log.i("SportsWidgetController", "getCard : EmptyCard")
            } else {
                // One description string is built per match, in matchList order, and the strings
                // are handed to the card through info.itemContentDescriptions.
                val pushedAllMatchDescriptions: MutableList<String> = ArrayList()
                val matchList = content.matchList
                if (matchList != null) {
                    for (match: Match in matchList) {
                        // Fields are comma-joined and empty ones are skipped. For example, detail
                        // "R3", home "A" scoring 2, away "B" scoring 1, status "End" with
                        // matchStatus 4 gives "R3,A,2,B,1,End". With matchStatus 3 the scores are
                        // left out, giving "R3,A,B,End". An empty status leaves a trailing comma.
                        val singleMatchDescription = StringBuilder()
                        if (!TextUtils.isEmpty(match.matchDetail)) {
                            singleMatchDescription.append(match.matchDetail).append(",")
                        }
                        if (!TextUtils.isEmpty(match.homeTeam?.name)) {
                            singleMatchDescription.append(match.homeTeam?.name).append(",")
                        }
                        if (match.homeScore != null && match.matchStatus >= 4) {
                            singleMatchDescription.append(match.homeScore).append(",")
                        }
                        if (!TextUtils.isEmpty(match.awayTeam?.name)) {
                            singleMatchDescription.append(match.awayTeam?.name).append(",")
                        }

                        if (match.awayScore != null && match.matchStatus >= 4) {
                            singleMatchDescription.append(match.awayScore).append(",")
                        }
                        if (!TextUtils.isEmpty(match.showStatusName)) {
                            singleMatchDescription.append(match.showStatusName)
                        }
                        pushedAllMatchDescriptions.add(singleMatchDescription.toString())
                    }
                }
                info.itemContentDescriptions = pushedAllMatchDescriptions
                remoteCard = cardProvider.createCard(context, 3, info)
                Log.i("SportsWidgetController", "getCard : NormalCard")
            }
        }

        // The options bundle is read, given a settings URI under "miuiEditUri", and written back
        // before the card's views replace the widget content.
        val optionsWidget = appWidgetManager.getAppWidgetOptions(appWidgetId)
        optionsWidget.putString("miuiEditUri", SportsJumpHelper.buildSettingsUri(this.originWidgetId, appWidgetId).toString())
        appWidgetManager.updateAppWidgetOptions(appWidgetId, optionsWidget)
        this.appWidgetManager.updateAppWidget(appWidgetId, remoteCard.createRemoteViews(appWidgetId))
    }

    /**
     * There are three cases. A non-zero originWidgetId builds the record from both ids and
     * rewrites the stored appWidgetId for that origin. With zero, the record is looked up by
     * appWidgetId. If no record is found, one is inserted with appWidgetId as its own origin, so
     * id 57 becomes SportsWidget(57, 57).
     */
    private fun getWidget(): SportsWidget {
        val finalOriginId: Int
        var widget: SportsWidget?
        if (originWidgetId != 0) {
            // 原始ID不是0，说明是经历了PA和Home之间的桌面拖拽
            finalOriginId = originWidgetId
            widget = SportsWidget(finalOriginId, appWidgetId)
            SportsStorageHelper.database!!.widgetDao().updateAppWidgetId(widget.originWidgetId, widget.appWidgetId)
            Log.i("SportsWidgetController", "getWidget :drag between PA and home, finalOriginId: $finalOriginId")
        } else {
            widget = SportsStorageHelper.database!!.widgetDao().queryByAppWidgetId(appWidgetId)
            if (widget != null) {
                finalOriginId = widget.originWidgetId
            } else {
                finalOriginId = appWidgetId
                widget = SportsWidget(finalOriginId, appWidgetId)
                SportsStorageHelper.database!!.widgetDao().insert(widget)
            }

            Log.i("SportsWidgetController", "getWidget :not drag between PA and home, finalOriginId: $finalOriginId")
        }

        return widget
    }

}
