/*
 * Lists the four dimensions a filter can sift by: size, colour, type and pay.
 */
package com.miui.personalassistant.picker.track.util

enum class FilterSiftDimension {
    /**
     * 尺寸。
     */
    SIZE,
    /**
     * 颜色。
     */
    COLOUR,
    /**
     * 类型。
     */
    TYPE,
    /**
     * 付费。
     */
    PAY
}
