package com.miui.personalassistant.push.cloudOffline.repository.bean

/**
 * @description: 离线卡片 info.
 */
data class OfflineWidgetImplInfo(val implList: List<OfflineWidgetUploadInfo>)
