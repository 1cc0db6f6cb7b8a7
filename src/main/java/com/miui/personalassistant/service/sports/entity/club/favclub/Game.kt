/*
 * Describes a category by nullable cateName and cateId, with optional Team and League lists.
 */
package com.miui.personalassistant.service.sports.entity.club.favclub

import com.miui.personalassistant.service.sports.entity.club.League
import com.miui.personalassistant.service.sports.entity.club.Team

data class Game(
    var cateName: String?,
    var cateId: String?,
    var teamList: List<Team>?,
    var leagueList: List<League>?
)
