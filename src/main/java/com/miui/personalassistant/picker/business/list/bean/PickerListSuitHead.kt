/*
 * Carries an optional title for the head of a suit entry.
 */
package com.miui.personalassistant.picker.business.list.bean

data class PickerListSuitHead @JvmOverloads constructor(
    val title: String? = null
)
