/*
 * Holds one team's fields, each nullable and mutable, including its leagues; equality and copying
 * go by these values.
 */
package com.miui.personalassistant.service.sports.entity.match

data class Team(
    var cateName: String?,
    var leagueId: String?,
    var leagueList: MutableList<SportsWidgetLeague>?,
    var logoLink: String?,
    var name: String?,
    var showStatus: Int?,
    var teamId: String?,
    var watchStatus: Int?,
    var watchTime: Int?
)
{
    /**
     * An id and name pair, listed in leagueList.
     */
    data class SportsWidgetLeague(
        var id: String?,
        var name: String?
    )
}
