/*
 * Groups optional Game entries under a required type and a nullable name.
 */
package com.miui.personalassistant.service.sports.entity.club.favclub

data class WatchInfo(var name:String?, var type: String, var gameList: List<Game>?)
