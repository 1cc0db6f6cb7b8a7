/*
 * Carries one match's teams, scores, timing, status text, deep links and image strings, with each
 * side given both as a Team object and as a separate id string.
 */
package com.miui.personalassistant.service.sports.entity.match

/**
 * Only chinaStartTime and matchStatus are non-null and must always be supplied; every other
 * property accepts null.
 */
data class Match(
    var awayScore: Int?,
    var awayTeam: Team?,
    var awayTeamId: String?,
    var chinaStartTime: Long,
    var homeScore: Int?,
    var homeTeam: Team?,
    var homeTeamId: String?,
    var leagueId: String?,
    var liveDeepLink: SportsLeague?,
    var matchId: String?,
    var matchStage: String?,
    var matchStageName: String?,
    var matchStatus: Int,
    var matchTime: String?,
    var showStatusName: String?,
    var sports: String?,
    var stageTypeName: String?,
    var startDate: String?,
    var startTime: String?,
    var statusName: String?,
    var installStatusPic: String?,
    var uninstallStatusPic: String?,
    var matchDetail: String?
)
