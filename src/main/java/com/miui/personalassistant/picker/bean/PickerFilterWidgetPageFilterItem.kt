/*
 * A filter entry pairing a nullable type with a nullable string value.
 */
package com.miui.personalassistant.picker.bean

data class PickerFilterWidgetPageFilterItem(
    val type: Int?,
    val value: String?
)
