/*
 * Pairs an optional WatchInfo list with an optional SportsButton in one data value.
 */
package com.miui.personalassistant.service.sports.entity.club.favclub

import com.miui.personalassistant.service.sports.entity.match.SportsButton

data class ContentFavClub(var watchInfoList: List<WatchInfo>?, var button: SportsButton?)
