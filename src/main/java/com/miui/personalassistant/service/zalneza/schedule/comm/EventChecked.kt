/*
 * Immutable value record holding a composite id, a Long timestamp and start-time text.
 */
package com.miui.personalassistant.service.zalneza.schedule.comm

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class EventChecked(
    val compositeId: String,
    val timestamp: Long,
    val startTime: String
)
