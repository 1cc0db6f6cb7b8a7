package com.miui.personalassistant.push.cloudOffline.repository.bean

/**
 * @description: 从服务器获取的离线卡片事件列表.
 * @param offlineList: 离线卡片事件列表.
 */
data class OfflineWidgetEntity(val offlineList: List<OfflineWidgetEvent>?)
