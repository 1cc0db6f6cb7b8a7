/*
 * Holds a button's jump type, click action, light and dark icons and background colors.
 */
package com.miui.personalassistant.service.zalneza.iot.entity

import androidx.annotation.Keep

@Keep
data class IotButtonData(
    var jumpType: String,
    var clickAction: String,
    var icon: String?,
    var iconDark: String?,
    val backgroundColor: String?,
    val backgroundColorDark: String?,
) {
    /**
     * Sets every field to an empty string.
     */
    constructor() : this("", "", "", "", "", "")
}
