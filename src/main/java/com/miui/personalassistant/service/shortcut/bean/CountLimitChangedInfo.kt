package com.miui.personalassistant.service.shortcut.bean

/**
 * Tells whether the count limit of a widget style changed
 */
data class CountLimitChangedInfo(
    val changed: Boolean,
    val widgetStyle: Int,
    val countLimit: Int
)
