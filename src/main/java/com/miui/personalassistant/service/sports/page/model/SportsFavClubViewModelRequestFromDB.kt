package com.miui.personalassistant.service.sports.page.model

import android.text.TextUtils
import com.miui.maml.elements.pag.HideSnapshotRunnable
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.service.sports.entity.club.allclub.CategoryItem
import com.miui.personalassistant.utils.MainThreadHandler

/**
 * Rebuilds favourites from storage, and favClubs must be non-null. Leagues are grouped by sport in
 * favTeams, and teams in favLeagues.
 */
private suspend fun SportsFavClubViewModel.requestFromDB() {
    favClubs!!.clear()
    favLeagues.clear()
    favTeams.clear()
    SportsStorageHelper.getFavLeagues().forEach { league ->
        val sports = league.sports
        favClubs!!.getOrPut(sports) {
            CategoryItem(league.category, sports)
        }
        favTeams.getOrPut(sports) { ArrayList() }.add(league)
    }
    SportsStorageHelper.getFavTeams().forEach { team ->
        val sports = team.sports
        favClubs!!.getOrPut(sports) {
            CategoryItem(team.category, sports)
        }
        val teams = favLeagues.getOrPut(sports) { ArrayList() }
        TextUtils.isEmpty(team.leagueListJSON)
        teams.add(team)
    }
    // Posted once all three maps are filled.
    MainThreadHandler.post(HideSnapshotRunnable(this, 4))
}
