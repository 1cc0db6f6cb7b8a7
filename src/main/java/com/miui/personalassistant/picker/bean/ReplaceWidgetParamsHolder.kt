/*
 * Immutable bundle of a widget's identifiers, item type and style.
 */
package com.miui.personalassistant.picker.bean

data class ReplaceWidgetParamsHolder(
    val implUniqueCode: String,
    val miuiWidgetId: Int,
    val itemType: Int,
    val style: Int
)
