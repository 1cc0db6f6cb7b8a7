/*
 * Medal widget payload; every nested part may be null except implUniqueCode and the two integers.
 */
package com.miui.personalassistant.service.olympic.repository.bean

data class OlympicMedalData(
    val backgroundUrl: String?,
    val business: Int,
    val experiment: Int,
    val button: Button?,
    val content: Content?,
    val implUniqueCode: String,
    val logo: Logo?,
    val title: Title?,
)
