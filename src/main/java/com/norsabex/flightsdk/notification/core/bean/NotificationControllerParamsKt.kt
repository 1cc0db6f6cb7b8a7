@file:JvmName("NotificationControllerParamsKt")

package com.norsabex.flightsdk.notification.core.bean

import android.os.Bundle

/**
 * Controller parameters for travel notifications
 *
 * @param isFloatEnabled 服务内灵动通知是否以悬浮通知的样式展示
 * @param timeout 灵动通知的持续时长
 */
fun createTravelNotificationControllerParams(
    isFloatEnabled: Boolean,
    timeout: Int? = null
): Bundle = NotificationControllerParams(
    timeout = timeout,
    isFloatEnabled = isFloatEnabled,
    isUpdatable = true,
    shouldReopen = NOTIFICATION_REOPEN
).build()

internal const val NOTIFICATION_CLOSE: String = "close"
/**
 * Passed as shouldReopen by createTravelNotificationControllerParams. That function also sets
 * updatable to true and leaves filterWhenNoPermission out.
 */
internal const val NOTIFICATION_REOPEN: String = "reopen"
