package com.norsabex.flightsdk.notification.core.bean

import android.os.Bundle
import org.json.JSONObject

/**
 * 创建灵动通知的控制参数包
 *
 * @property timeout 灵动通知的持续时长
 * @property isFloatEnabled 是否使用悬浮通知
 * @property isUpdatable 通知是否可更新
 * @property isFilteredOnNoPermission 是否无权限过滤
 * @property shouldReopen 是否重建服务
 */
data class NotificationControllerParams(
    val timeout: Int? = null,
    val isFloatEnabled: Boolean? = null,
    val isUpdatable: Boolean? = null,
    val isFilteredOnNoPermission: Boolean? = null,
    val shouldReopen: String? = null
) {

    /**
     * 构建灵动通知控制参数
     *
     * @return bundle type of the params above
     */
    fun build(): Bundle = Bundle().apply {
        // Null properties are left out. For example, timeout = 5 and isFloatEnabled = true give
        // JSON with only the timeout and enableFloat keys.
        val jsonObj = JSONObject().apply {
            this@NotificationControllerParams.timeout?.let {
                put("timeout", it)
            }
            this@NotificationControllerParams.isFloatEnabled?.let {
                put("enableFloat", it)
            }
            this@NotificationControllerParams.isUpdatable?.let {
                put("updatable", it)
            }
            this@NotificationControllerParams.isFilteredOnNoPermission?.let {
                put("filterWhenNoPermission", it)
            }
            // This is a string, not a Boolean, so it is sent as given.
            this@NotificationControllerParams.shouldReopen?.let {
                put("reopen", it)
            }
        }
        // All settings travel as one JSON string under this single key.
        putString("miui.focus.param.custom", jsonObj.toString())
    }

}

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
