/*
 * Converts a trip status string into an enum entry, matching either the entry's statusZhName
 * exactly or its enum name in any letter case; anything else becomes UNKNOWN.
 */
package com.norsabex.flightsdk

enum class UmeFlightStatus(val statusZhName: String) {
    /**
     * 计划
     */
    PLAN("计划"),
    /**
     * 起飞
     */
    TAKEOFF("起飞"),
    /**
     * 到达
     */
    ARRIVE("到达"),
    /**
     * 延误
     */
    DELAY("延误"),
    /**
     * 取消
     */
    CANCELED("取消"),
    /**
     * 备降
     */
    ALTERNATE("备降"),
    /**
     * 返航
     */
    BACKHAUL("返航"),
    /**
     * 失联
     */
    LOST("失联"),
    /**
     * 失事
     */
    CRUSH("失事"),

    /**
     * 预警
     */
    ALERT("预警"),


    /**
     * 未知
     */
    UNKNOWN("未知");

    /**
     * Returns false for null, because neither comparison can match a null value.
     */
    private fun statusEquals(value: String?): Boolean {
        return statusZhName == value || this.name.equals(value, ignoreCase = true)
    }

    companion object {
        /**
         * Checks entries in the written order, ALERT before CANCELED, and returns the first match.
         * For example, "takeoff", "TAKEOFF" and TAKEOFF's statusZhName all give TAKEOFF, while
         * null, an empty string or any unmatched text falls through to UNKNOWN.
         */
        fun of(value: String?): UmeFlightStatus {
            return when {
                PLAN.statusEquals(value) -> {
                    PLAN
                }
                TAKEOFF.statusEquals(value) -> {
                    TAKEOFF
                }
                ARRIVE.statusEquals(value) -> {
                    ARRIVE
                }
                ALERT.statusEquals(value) ->{
                    ALERT
                }
                CANCELED.statusEquals(value) -> {
                    CANCELED
                }
                DELAY.statusEquals(value) -> {
                    DELAY
                }
                ALTERNATE.statusEquals(value) -> {
                    ALTERNATE
                }
                BACKHAUL.statusEquals(value) -> {
                    BACKHAUL
                }
                CRUSH.statusEquals(value) ->{
                    CRUSH
                }
                LOST.statusEquals(value) ->{
                    LOST
                }
                else -> UNKNOWN
            }
        }
    }
}
