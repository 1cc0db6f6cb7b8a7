/*
 * Adds a lookup to NotificationResourceProvider that turns a resource id into a content
 * description string.
 */
package com.miui.personalassistant.travelservice.focusnotification

import com.norsabex.flightsdk.external.notification.NotificationResourceProvider

/**
 * 旅行通知资源提供者接口
 * 扩展基类接口，添加额外的资源获取方法
 */
interface TravelNotificationResourceProvider : NotificationResourceProvider {
    fun provideContentDescriptionResource(resId: Int): String
}
