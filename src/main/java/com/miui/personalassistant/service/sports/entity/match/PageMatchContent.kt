/*
 * Pairs a nullable match list with nullable league detail entries.
 */
package com.miui.personalassistant.service.sports.entity.match

data class PageMatchContent(
    var matchList: List<Match>?,
    var leagueDetails: List<SportsLeague>?
)
