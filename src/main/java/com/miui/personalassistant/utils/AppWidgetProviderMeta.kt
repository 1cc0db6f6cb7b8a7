/*
 * Immutable record of a provider's isMIUIWidget flag, refresh mode and minimum refresh interval;
 * only the interval has no default.
 */
package com.miui.personalassistant.utils

data class AppWidgetProviderMeta(
    val isMIUIWidget: Boolean = false,
    val refreshMode: String = "",
    val minRefreshInterval: Int
)
