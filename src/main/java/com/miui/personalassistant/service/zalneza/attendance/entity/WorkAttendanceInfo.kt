/*
 * Data holder, kept from shrinking, with a required id and an attendance type string.
 */
package com.miui.personalassistant.service.zalneza.attendance.entity

import androidx.annotation.Keep

@Keep
data class WorkAttendanceInfo(
    val id: String,
    /**
     * 打卡类型
     */
    val workAttendanceType: String,
)
