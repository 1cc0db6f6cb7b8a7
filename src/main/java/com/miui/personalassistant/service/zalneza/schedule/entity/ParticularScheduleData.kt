/*
 * Room entity stored as one row per instanceId, holding a title and a nullable reminder list that
 * can be replaced.
 */
package com.miui.personalassistant.service.zalneza.schedule.entity

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
@Keep
data class ParticularScheduleData(
    @PrimaryKey
    val instanceId: String = "",

    val title: String = "",

    var scheduleReminderEvent: List<ScheduleReminderEvent>?
)
