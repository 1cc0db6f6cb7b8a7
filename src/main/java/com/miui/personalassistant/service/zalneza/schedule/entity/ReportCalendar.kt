/*
 * Immutable record of calendar and event ids, a nullable rRule, and start and end values.
 */
package com.miui.personalassistant.service.zalneza.schedule.entity

import androidx.annotation.Keep

@Keep
data class ReportCalendar(

    val calId: Long,

    val eventId: Long,

    val rRule: String?,

    val start: Long,

    val end: Long
)
