/*
 * Small data holder for an id, a time and a name, all nullable with defaults.
 */
package com.miui.personalassistant.service.zalneza.attendance.entity

import androidx.annotation.Keep

@Keep
data class AttendanceInfo(
    val id: String? = "",
    val time: Long? = 0,
    val name: String? = "",
)
