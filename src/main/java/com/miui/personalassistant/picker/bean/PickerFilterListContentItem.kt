/*
 * A single filter choice: every field is nullable and defaults to null when omitted.
 */
package com.miui.personalassistant.picker.bean

data class PickerFilterListContentItem(
    val name: String? = null,
    val icon: String? = null,
    val color: String? = null,
    val value: String? = null,
    val selected: Int? = null,
    val type: Int? = null,
)
