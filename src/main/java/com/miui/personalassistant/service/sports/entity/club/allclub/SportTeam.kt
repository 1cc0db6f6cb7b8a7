/*
 * Describes a team by name and type, with optional League and Competition lists.
 */
package com.miui.personalassistant.service.sports.entity.club.allclub

import com.miui.personalassistant.service.sports.entity.club.League

data class SportTeam(
    var name: String,
    var type: String,
    var leagueList: List<League>?,
    var competitionList: List<Competition>?
)
