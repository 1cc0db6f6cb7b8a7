package com.miui.personalassistant.picker.business.detail.widget

/**
 * Log tag; internal, so any file in this module can use it.
 */
internal const val TAG = "EditWidgetContainer"
