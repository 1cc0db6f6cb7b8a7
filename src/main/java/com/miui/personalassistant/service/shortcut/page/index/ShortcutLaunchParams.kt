/*
 * Immutable bundle of style, count limit, widget id and mode.
 */
package com.miui.personalassistant.service.shortcut.page.index

data class ShortcutLaunchParams(
    val widgetStyle: Int,
    val countLimit: Int,
    val appWidgetId: Int,
    val mode: Int
)
