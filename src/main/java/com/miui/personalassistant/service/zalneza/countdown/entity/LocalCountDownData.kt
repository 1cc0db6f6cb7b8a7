/*
 * Immutable countdown record whose daysAway falls back to Int.MIN_VALUE when omitted.
 */
package com.miui.personalassistant.service.zalneza.countdown.entity

import androidx.annotation.Keep

@Keep
data class LocalCountDownData(
    val countdownDate: String,
    val createTime: Long,
    val name: String,
    val daysAway: Int = Int.MIN_VALUE
)
