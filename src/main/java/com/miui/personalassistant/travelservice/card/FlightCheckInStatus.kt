package com.miui.personalassistant.travelservice.card

/**
 * Check-in stages of a flight, with ERROR kept as a separate state.
 */
enum class FlightCheckInStatus {
    /** 暂未开放 */
    CHECK_IN_NOT_OPEN,
    /** 未值机 */
    NOT_CHECKED_IN,
    /** 已值机 */
    CHECKED_IN,
    /** 已起飞 */
    TAKE_OFF,
    /** 错误 */
    ERROR;

}
