package com.miui.personalassistant.utils

import android.appwidget.AppWidgetProviderInfo

/**
 * The placed app widget the edit page works on, as the home screen hands it over in the
 * "editItemInfo" bundle.
 */
data class AppWidgetItemInfo2(
    val appWidgetId: Int,
    val spanX: Int,
    val spanY: Int,
    val providerInfo: AppWidgetProviderInfo,
    val appPackageName: String?,
    val appVersionCode: Int,
    val implUniqueCode: String?
)
