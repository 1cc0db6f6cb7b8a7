package com.miui.personalassistant.push.cloudOffline.repository.bean

import com.google.gson.JsonObject
import com.miui.personalassistant.push.offlineMaml.OfflineMamlInfo
import com.miui.personalassistant.push.offlineWidget.OfflineWidgetInfo

/**
 * @description: 描述离线卡片的基本信息.
 */
data class OfflineWidgetEvent(
    var offlineId: String?,
    var implType: Int,
    var offlineMaml: OfflineMamlInfo?,
    var offlineWidget: OfflineWidgetInfo?,
    var title: JsonObject?,
    var description: JsonObject?
)
