/*
 * Room entity keyed by instanceId that pairs an optional title with a nullable list of
 * ScheduleReminderEvent entries.
 */
package com.miui.personalassistant.service.zalneza.schedule.entity

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity
data class ScheduleWidgetData(
    @PrimaryKey
    val instanceId: String = "",
    val title: String? = "",
    var scheduleReminderEvent: List<ScheduleReminderEvent>?
)
