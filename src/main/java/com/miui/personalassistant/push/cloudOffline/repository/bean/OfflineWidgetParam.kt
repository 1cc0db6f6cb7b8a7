package com.miui.personalassistant.push.cloudOffline.repository.bean

/**
 * @description: 用于和服务端通信的离线卡片 info.
 * @param info : 离线卡片 implList.
 * @param supportIntentService ：是否支持 IntentService.
 */
data class OfflineWidgetParam(val info: OfflineWidgetImplInfo, var supportIntentService: Boolean = false)
