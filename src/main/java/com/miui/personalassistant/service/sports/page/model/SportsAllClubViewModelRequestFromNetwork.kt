/*
 * Loads the all-clubs catalogue from the server, rebuilds the view model's maps from it, and then
 * persists what it built. A null response returns early after informing the network listener,
 * before any map is cleared. Otherwise each sport type becomes a CategoryItem, and its leagues and
 * competitions become SubCategoryItems in leaguesById. The teams and matches under them are
 * stamped with their sport, category and league, and are stored by league id in teamsById and
 * matchesById. The UI post comes first, then the storage refresh reads from the same maps.
 */
package com.miui.personalassistant.service.sports.page.model

import android.content.Context
import app.callbacks.DelayedAction
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.datasource.SportsRequestHelper
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.service.sports.entity.club.allclub.CategoryItem
import com.miui.personalassistant.service.sports.entity.club.allclub.SubCategoryItem
import com.miui.personalassistant.utils.MainThreadHandler
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ToastUtils
import sports.jump.SportsJumpHelper

internal suspend fun SportsAllClubViewModel.requestFromNetwork() {
    val context: Context = getApplication()
    val result = SportsRequestHelper.requestAllClubs(context, originWidgetId, widgetId)
    // This returns before clearCaches, so the maps keep whatever they held from the last load.
    if (result == null) {
        if (NetworkUtils.isNetworkConnected(context)) {
            networkListener?.get()?.onNoNetwork()
        } else {
            notifyNetworkListener()
            if (networkListener?.get() != null) {
                ToastUtils.showToastRes(
                    R.string.pa_net_unavailable,
                    context
                )
            }
        }
        return
    }
    // Cleared only once a non-null result arrives. A response with no sportTeams leaves every map
    // empty.
    clearCaches()
    val sportTeams = result.sportTeams
    if (!sportTeams.isNullOrEmpty()) {
        for (sportTeam in sportTeams) {
            val clubItem = CategoryItem(sportTeam.name, sportTeam.type)
            // Keyed by type, so a later sportTeam with the same type replaces the earlier
            // CategoryItem.
            clubsById[sportTeam.type] = clubItem
            val leagueList = sportTeam.leagueList
            if (!leagueList.isNullOrEmpty()) {
                val leagueItems: MutableList<SubCategoryItem> = ArrayList()
                for (league in leagueList) {
                    // The sub-category is added even for a league with no teams. The continue
                    // below only skips the team tagging.
                    leagueItems.add(SubCategoryItem(sportTeam.type, league.name, league.id))
                    val teamList = league.teamList
                    if (teamList.isNullOrEmpty()) {
                        continue
                    }
                    for (team in teamList) {
                        // Each team gets the same fields that requestFromDB groups stored teams
                        // by, so a later offline load can rebuild these groups.
                        team.sports = sportTeam.type
                        team.category = sportTeam.name
                        team.cateId = league.id
                        team.subCategory = league.name
                        team.index = SportsJumpHelper.getTeamKey(team)
                        SportsJumpHelper.hasMultipleLeagues(team)
                    }
                    // The response's own list object is stored, not a copy.
                    teamsById[league.id] = teamList
                }
                leaguesById[sportTeam.type] = leagueItems
            }
            val competitionList = sportTeam.competitionList
            // Competitions also yield sub-categories. Each one may carry matches in its
            // leagueList, teams in its teamList, or both.
            if (!competitionList.isNullOrEmpty()) {
                val competitionItems: MutableList<SubCategoryItem> = ArrayList()
                for (league in competitionList) {
                    competitionItems.add(SubCategoryItem(sportTeam.type, league.name, league.id))
                    val leagueList = league.leagueList
                    if (!leagueList.isNullOrEmpty()) {
                        for (matchItem in leagueList) {
                            matchItem.sports = sportTeam.type
                            matchItem.category = sportTeam.name
                            // Matches take the competition's id as cateId, which is also their key
                            // in matchesById.
                            matchItem.cateId = league.id
                            matchItem.subCategory = league.name
                        }
                        matchesById[league.id] = leagueList
                    }
                    val teamList = league.teamList
                    if (!teamList.isNullOrEmpty()) {
                        for (team in teamList) {
                            team.sports = sportTeam.type
                            team.category = sportTeam.name
                            team.cateId = league.id
                            team.subCategory = league.name
                            team.index = SportsJumpHelper.getTeamKey(team)
                        }
                        teamsById[league.id] = teamList
                    }
                }
                // For a type with both leagueList and competitionList, the sub-categories stored
                // from leagueList are kept ahead of the competitions. teamsById entries from both
                // stay unless ids collide.
                if (!leagueList.isNullOrEmpty()) {
                    // For example, leagues A and B plus competition C give [A, B, C]. Without this
                    // step, the assignment below would drop A and B.
                    leaguesById[sportTeam.type]?.let { competitionItems.addAll(0, it) }
                }
                leaguesById[sportTeam.type] = competitionItems
            }
        }
    }
    MainThreadHandler.post(DelayedAction(this, 2))
    // Only the team and match lists are passed. requestFromDB later rebuilds clubsById and
    // leaguesById from their sport, category and cateId fields.
    SportsStorageHelper.refreshAllClubsAndLeagues(teamsById.values, matchesById.values)
}
