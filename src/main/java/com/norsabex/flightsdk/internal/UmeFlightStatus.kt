/*
 * Maps a raw flight status string to an enum constant, accepting either its Chinese label or its
 * constant name. Each constant carries the label used for matching, and the same label is stored
 * as a trip's health status in notification history.
 */
package com.norsabex.flightsdk.internal

enum class UmeFlightStatus(val statusZhName: String) {

    PLAN("计划"),

    TAKEOFF("起飞"),

    ARRIVE("到达"),

    DELAY("延误"),

    CANCELED("取消"),

    ALTERNATE("备降"),

    BACKHAUL("返航"),

    LOST("失联"),

    CRUSH("失事"),

    ALERT("预警"),

    UNKNOWN("未知");

    /**
     * Null never matches, since both the label and the name are non-null. A name match ignores
     * case.
     */
    private fun statusEquals(originStatus: String?) : Boolean = originStatus == statusZhName || this.name.equals(originStatus, ignoreCase = true)

    companion object {
        fun of(originStatus: String?): UmeFlightStatus =
            when {
                // Checks run in this fixed order and the first match wins. For example, "delay"
                // and "延误" both give DELAY, while null, "" or any other text gives UNKNOWN.
                PLAN.statusEquals(originStatus) -> PLAN
                TAKEOFF.statusEquals(originStatus) -> TAKEOFF
                ARRIVE.statusEquals(originStatus) -> ARRIVE
                ALERT.statusEquals(originStatus) -> ALERT
                CANCELED.statusEquals(originStatus) -> CANCELED
                DELAY.statusEquals(originStatus) -> DELAY
                ALTERNATE.statusEquals(originStatus) -> ALTERNATE
                BACKHAUL.statusEquals(originStatus) -> BACKHAUL
                CRUSH.statusEquals(originStatus) -> CRUSH
                LOST.statusEquals(originStatus) -> LOST
                else -> UNKNOWN
            }
    }
}
