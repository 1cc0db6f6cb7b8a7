/*
 * Holds the list of edit-config entries, and the list itself may be null.
 */
package com.miui.personalassistant.picker.business.detail.bean

data class AppWidgetEditConfig(
    val editConfig: List<EditConfigContent>?
)
