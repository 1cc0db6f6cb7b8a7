/*
 * Six states for a parking flow: a start, four record and position combinations, and an end.
 */
package com.miui.personalassistant.service.zalneza.park_asst.comm

enum class ActionStatus {
    PARK_START,
    RECORD_AND_POSITION,
    NO_RECORD_AND_POSITION,
    RECORD_AND_NO_POSITION,
    NO_RECORD_AND_NO_POSITION,
    PARK_END
}
