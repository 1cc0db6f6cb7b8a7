/*
 * Two switch states, OPEN and CLOSE, each with a one-character Chinese label.
 */
package com.miui.personalassistant.service.zalneza.onetrack.common

enum class OneTrackFeatureSwitchStatus(val switchStatus: String) {
    OPEN("开"),
    CLOSE("关"),
}
