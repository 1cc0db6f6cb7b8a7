/*
 * Holds one schedule event as a mutable data class where every property has a default, so it can
 * be built empty and filled in field by field.
 */
package com.miui.personalassistant.service.zalneza.schedule.entity

import androidx.annotation.Keep

/**
 * Equality and hashCode cover every property, including the checked and isComingReminder flags.
 */
@Keep
data class ScheduleReminderEvent(
    var instanceID: Long = 0,
    var calID: Long = 0,
    var eventID: Long = 0,
    var title: String = "",
    var description: String = "",
    var eventLocation: String = "",
    var startTime: Long = 0,
    var endTime: Long = 0,
    var duration: String = "",
    var eventTimeZone: String = "",
    var eventEndTimeZone: String = "",
    var allDay: Int = 0,
    var rRule: String = "",
    var rDate: String = "",
    var accountName: String = "",
    var accountType: String = "",
    var calendarColor: Int = 0,
    var calendarDisplayName: String = "",
    var eventType: Int = 0,
    var extendedProperties: String = "",
    var reminders: String = "",
    var isNewAddEvent: Boolean = false,
    var checked: Boolean = false,
    var isComingReminder: Boolean = false,
)
