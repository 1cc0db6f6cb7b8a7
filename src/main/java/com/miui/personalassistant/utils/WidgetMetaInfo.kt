package com.miui.personalassistant.utils

/**
 * The widget meta-data an app widget provider declares on its receiver: the refresh mode, its
 * minimum refresh interval and whether the provider is a MIUI widget.
 */
data class WidgetMetaInfo(
    val minInterval: Int,
    val refresh: String,
    val isMiuiWidget: Boolean
)
