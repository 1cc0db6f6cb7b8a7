/*
 * Lists flight states, each with a server code and a Chinese label; of turns a server code into a
 * constant.
 */
package com.miui.personalassistant.travelservice.card

enum class FlightStatus(val statusServerCode: Int, val umeStatusZh: String) {
    /** 计划 */
    PLAN(1, "计划"),

    /** 起飞 */
    TAKEOFF(2, "起飞"),

    /** 到达 */
    ARRIVE(3, "到达"),

    /** 延误 */
    DELAY(4, "延误"),

    /** 取消 */
    CANCELED(5, "取消"),

    /** 备降 */
    ALTERNATE(6, "备降"),

    /** 返航 */
    BACKHAUL(7, "返航"),

    /** 备降 */
    LOST(8, "备降"),

    /** 失事 */
    CRUSH(9, "失事"),

    /** 预警 */
    ALERT(100, "预警"),

    /** 未知 */
    UNKNOWN(-1, "未知");


    companion object {
        /**
         * Uses the same numbers as statusServerCode; null or any unlisted code, including -1,
         * gives UNKNOWN. For example, of(100) is ALERT and of(10) is UNKNOWN.
         */
        infix fun of(code: Int?) = when (code) {
            1 -> PLAN
            2 -> TAKEOFF
            3 -> ARRIVE
            100 -> ALERT
            5 -> CANCELED
            4 -> DELAY
            6 -> ALTERNATE
            7 -> BACKHAUL
            9 -> CRUSH
            8 -> LOST
            else -> UNKNOWN
        }
    }

    /**
     * A null label gives false; otherwise it is true for the exact Chinese label or the constant
     * name in any case, e.g. "delay" matches DELAY.
     */
    private infix fun statusEquals(label: String?) =
        label?.run { this == umeStatusZh || equals(name, true) } ?: false
}
