/*
 * Gson target for an offline-widget push payload: the JSON key offlineArea fills offlineRange, and
 * deleteWay and the notification texts can be changed after parsing.
 */
package com.miui.personalassistant.push.offlineWidget

import com.google.gson.annotations.SerializedName

data class OfflineWidgetInfo(
    var notificationDes: String,
    var notificationTitle: String,
    val packageName: String,
    val type: Int,
    val versionList: List<String>,
    // all、dev、stable
    val romType: String,
    val widgetProviderName: String,
    @SerializedName("offlineArea")
    var offlineRange: Int,
    var deleteWay: String?
)
