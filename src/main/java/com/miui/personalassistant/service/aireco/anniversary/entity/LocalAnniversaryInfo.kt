/*
 * Flat, immutable-free record for one local anniversary that keeps its type as a raw string. Like
 * AnniversaryInfo.countdown, daysAway defaults to Int.MIN_VALUE instead of zero.
 */
package com.miui.personalassistant.service.aireco.anniversary.entity

import androidx.annotation.Keep

@Keep
data class LocalAnniversaryInfo(
    var id: Int = 0,
    var description: String = "",
    var createTime: Long = 0,
    var nickName: String = "",
    var theme: String = "",
    var anniversaryType: String = "",
    var lunar: Boolean = false,
    var solarDate: String = "",
    var anniversaryDate: String = "",
    var daysAway: Int = Int.MIN_VALUE
)
