package com.norsabex.flightsdk

/**
 * Check-in and flight progress stages a trip can be in.
 */
enum class UmeCheckInStatus {
    // 未开放值机
    CHECK_IN_NOT_OPEN,
    // 未值机
    NOT_CHECKED_IN,
    // 值机成功
    CHECKED_IN,
    // 登机
    BOARDING_PASS,
    // 线下值机
    OFFLINE_CHECKED_IN,
    // 起飞
    TAKEOFF,
    // 到达
    ARRIVE,
    ERROR
}
