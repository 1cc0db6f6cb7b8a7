/*
 * Rebuilds the favourites view model's maps from stored favourite leagues and clubs, then posts
 * showClubs to the main thread. Unlike the all-clubs path, leagues and teams are grouped by sport
 * here, not by league id.
 */
package com.miui.personalassistant.service.sports.page.model

import android.text.TextUtils
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.service.sports.entity.club.allclub.CategoryItem
import com.miui.personalassistant.utils.MainThreadHandler

/**
 * Rebuilds favourites from storage, and favClubs must be non-null. Leagues are grouped by sport in
 * leaguesByCategory, and teams in teamsByCategory.
 */
internal suspend fun SportsFavClubViewModel.requestFromDB() {
    // All three maps are emptied first, so a favourite that is no longer stored drops out of the
    // result.
    clubsById!!.clear()
    teamsByCategory.clear()
    leaguesByCategory.clear()
    SportsStorageHelper.getFavLeagues().forEach { league ->
        val sports = league.sports
        // The first league or team of a sport sets that sport's CategoryItem name. Later ones with
        // a different category don't change it.
        clubsById!!.getOrPut(sports) {
            CategoryItem(league.category, sports)
        }
        leaguesByCategory.getOrPut(sports) { ArrayList() }.add(league)
    }
    SportsStorageHelper.getFavClubs().filterNotNull().forEach { team ->
        val sports = team.sports
        clubsById!!.getOrPut(sports) {
            CategoryItem(team.category, sports)
        }
        val teams = teamsByCategory.getOrPut(sports) { ArrayList() }
        TextUtils.isEmpty(team.leagueListJSON)
        teams.add(team)
    }
    MainThreadHandler.post { showClubs() }
}
