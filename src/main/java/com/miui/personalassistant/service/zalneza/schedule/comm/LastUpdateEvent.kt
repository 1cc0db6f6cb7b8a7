/*
 * Four Long fields; all but filterStartTime can be reassigned after construction.
 */
package com.miui.personalassistant.service.zalneza.schedule.comm

import androidx.annotation.Keep

@Keep
data class LastUpdateEvent(
    var maxEventId: Long,
    var newAddEventId: Long,
    val filterStartTime: Long,
    var updateTime: Long
)
