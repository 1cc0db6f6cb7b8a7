/*
 * Fetches the favourites from the server and rebuilds the favourites view model's maps from the
 * response. A null result returns before anything is cleared, so the previous maps are kept.
 * Otherwise the button text becomes clubName and is published through clubIdLiveData. Each watched
 * sport's games are flattened into one league list and one team list, and each item is stamped
 * with its sport and its game's category. showClubs is posted once all sports are processed.
 */
package com.miui.personalassistant.service.sports.page.model

import com.miui.personalassistant.service.sports.datasource.SportsRequestHelper
import com.miui.personalassistant.service.sports.entity.club.League
import com.miui.personalassistant.service.sports.entity.club.Team
import com.miui.personalassistant.service.sports.entity.club.allclub.CategoryItem
import com.miui.personalassistant.utils.MainThreadHandler
import sports.jump.SportsJumpHelper

internal suspend fun SportsFavClubViewModel.requestFromNetwork() {
    val context: android.content.Context = getApplication()
    val result = SportsRequestHelper.requestFavClubs(context, originWidgetId, widgetId)
    if (result == null) return
    clubsById!!.clear()
    teamsByCategory.clear()
    leaguesByCategory.clear()
    // A response without a button sets clubName to null, and null is published below.
    clubName = result.button?.buttonContent
    clubIdLiveData.value = clubName
    val watchInfoList = result.watchInfoList
    if (!watchInfoList.isNullOrEmpty()) {
        for (watchInfo in watchInfoList) {
            val clubItem = CategoryItem(watchInfo.name, watchInfo.type)
            // A sport whose gameList is empty still gets a CategoryItem, but no entries in
            // leaguesByCategory or teamsByCategory.
            clubsById!![watchInfo.type] = clubItem
            val gameList = watchInfo.gameList
            if (!gameList.isNullOrEmpty()) {
                val leagueItems: MutableList<League> = ArrayList()
                val teamItems: MutableList<Team> = ArrayList()
                // Every game of a sport feeds the same two lists, so items from different games
                // are told apart only by cateId and subCategory.
                for (game in gameList) {
                    val leagueList = game.leagueList
                    if (!leagueList.isNullOrEmpty()) {
                        for (l in leagueList) {
                            l.sports = watchInfo.type
                            l.category = watchInfo.name
                            l.cateId = game.cateId
                            l.subCategory = game.cateName
                            leagueItems.add(l)
                        }
                    }
                    val teamList = game.teamList
                    if (!teamList.isNullOrEmpty()) {
                        for (t in teamList) {
                            t.sports = watchInfo.type
                            t.category = watchInfo.name
                            t.cateId = game.cateId
                            t.subCategory = game.cateName
                            t.index = SportsJumpHelper.getTeamKey(t)
                            teamItems.add(t)
                            SportsJumpHelper.hasMultipleLeagues(t)
                        }
                    }
                }
                // Keyed by sport type. Leagues go under leaguesByCategory and teams under teamsByCategory.
                leaguesByCategory[watchInfo.type] = leagueItems
                teamsByCategory[watchInfo.type] = teamItems
                // Sorting after the put still changes the stored entries, because the maps hold
                // these same list objects.
                leagueItems.sortWith(FunctionComparator(WatchTimeComparator()))
                teamItems.sortWith(FunctionComparator(WatchTimeComparator()))
            }
        }
    }
    MainThreadHandler.post { showClubs() }
}
