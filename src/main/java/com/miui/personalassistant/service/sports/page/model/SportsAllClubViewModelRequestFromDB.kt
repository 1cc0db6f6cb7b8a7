/*
 * Rebuilds the all-clubs view model's maps from the local database, with no network call. Stored
 * leagues, then stored teams, are grouped by sport into clubsById and leaguesById, and by cateId
 * into matchesById and teamsById. selectedIds records the cateIds that already have a
 * SubCategoryItem, so each cateId gets one per run.
 */
package com.miui.personalassistant.service.sports.page.model

import android.text.TextUtils
import app.callbacks.DelayedAction
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.service.sports.entity.club.League
import com.miui.personalassistant.service.sports.entity.club.Team
import com.miui.personalassistant.service.sports.entity.club.allclub.CategoryItem
import com.miui.personalassistant.service.sports.entity.club.allclub.SubCategoryItem
import com.miui.personalassistant.utils.MainThreadHandler

internal suspend fun SportsAllClubViewModel.requestFromDB() {
    clearCaches()
    // Cleared before the loops, so cateIds from an earlier load are not taken as already added.
    selectedIds.clear()
    SportsStorageHelper.database!!.clubDao().queryAllLeagues()?.forEach { league: League ->
        val sports = league.sports
        clubsById.getOrPut(sports) { CategoryItem(league.category, sports) }
        val leagueItems = leaguesById.getOrPut(sports) { arrayListOf() }
        // Leagues and teams share this check, so a team whose cateId matches a stored league adds
        // no second sub-category.
        if (!selectedIds.contains(league.cateId)) {
            selectedIds.add(league.cateId)
            leagueItems.add(SubCategoryItem(sports, league.subCategory, league.cateId))
        }
        val matches = matchesById.getOrPut(league.cateId) { arrayListOf() }
        matches.add(league)
    }
    SportsStorageHelper.database!!.widgetDao().queryAllTeams()?.forEach { team: Team ->
        val sports = team.sports
        clubsById.getOrPut(sports) { CategoryItem(team.category, sports) }
        val leagueItems = leaguesById.getOrPut(sports) { arrayListOf() }
        if (!selectedIds.contains(team.cateId)) {
            selectedIds.add(team.cateId)
            leagueItems.add(SubCategoryItem(sports, team.subCategory, team.cateId))
        }
        val teams = teamsById.getOrPut(team.cateId) { arrayListOf() }
        TextUtils.isEmpty(team.leagueListJSON)
        teams.add(team)
    }
    // Posted only after both loops finish, so the maps are complete when the main thread handles
    // it.
    MainThreadHandler.post(DelayedAction(this, 2))
}
