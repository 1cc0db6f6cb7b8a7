/*
 * Two click areas, CARD and SWITCH, each holding a Chinese label in clickArea.
 */
package com.miui.personalassistant.service.zalneza.onetrack.common

enum class OneTrackClickFeatureCardArea(val clickArea: String) {
    CARD("卡片"),
    SWITCH("开关"),
}
