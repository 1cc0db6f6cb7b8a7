/*
 * Holds a league's sport, name and two deep-link strings, all nullable and mutable.
 */
package com.miui.personalassistant.service.sports.entity.match

data class LeagueDetail(
    var sports: String?,
    var name: String?,
    var matchDeepLink:String?,
    var matchDeepLinkWithoutAD:String?
)
