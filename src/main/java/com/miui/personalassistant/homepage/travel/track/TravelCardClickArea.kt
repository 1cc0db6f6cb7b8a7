/*
 * Enumerates the card regions that click listeners are tagged with when wrapped.
 */
package com.miui.personalassistant.homepage.travel.track

/**
 * 行程卡片点击具体区域
 */
enum class TravelCardClickArea {
    CURRENT_AREA,
    BIND_AREA,
    WEATHER_AREA,
    NEAR_AREA_TOP,
    START_BUTTON_AREA,
    MIDDLE_BUTTON_AREA,
    RIGHT_BUTTON_AREA,
    NEAR_AREA,
    TITLE_AREA,
    UNKNOWN
}
