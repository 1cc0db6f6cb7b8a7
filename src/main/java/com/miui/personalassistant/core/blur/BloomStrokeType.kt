/*
 * Lists the three stroke styles available for a bloom effect.
 */
package com.miui.personalassistant.core.blur

/**
 * Bloom 描边风格类型。
 */
enum class BloomStrokeType {
    NONE,

    MIUIX,

    CUSTOM_SHADER,
}
