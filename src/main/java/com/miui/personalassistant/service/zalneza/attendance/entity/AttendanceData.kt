/*
 * Room entity for one attendance check-in record. Every field has a default, so it can be built
 * without arguments. Only complete and instanceId are var, which lets them change after creation
 * while the rest stay fixed.
 */
package com.miui.personalassistant.service.zalneza.attendance.entity

import androidx.annotation.Keep
import androidx.room.Entity

@Keep
@Entity
data class AttendanceData(

    /**
     * 打卡id
     */
    val workId: String = "",

    /**
     * 备注名称
     */
    val name: String? = "",

    /**
     * 打卡时间
     */
    val attendanceTime: Long? = 0,

    /**
     * 是否周边打卡
     */
    val isNearCompany: Boolean? = false,

    val hasCompanyAddress: Boolean? = false,

    val predictNearCompanyStatus: String = "",

    /**
     * 打卡类型
     */
    val workAttendanceType: Int = 0,

    val pkgName: String? = "",

    val pkg: String? = "",

    /**
     * 打卡是否完成
     */
    var complete: Int? = 0,

    /**
     * 打卡实例id
     */
    var instanceId: String = ""
)
