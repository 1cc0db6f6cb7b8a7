/*
 * Builds the custom focus-notification settings as a JSON object and stores it as a string in the
 * notification extras under EXTRA_FOCUS_PARAM_CUSTOM. Nullable fields are written only when
 * non-null, so passing null leaves that key out of the JSON. StyleNotificationParams reads this
 * same string and merges its own fields into it, so this applier has to run first, or it will
 * overwrite those fields.
 */
package com.norsabex.flightsdk.notification.core.bean

import android.content.Context
import android.os.Bundle

import org.json.JSONException
import org.json.JSONObject

const val EXTRA_FOCUS_PARAM_CUSTOM = "miui.focus.param.custom"
const val NOTIFICATION_REOPEN = "reopen"
const val NOTIFICATION_CLOSE = "close"

data class CustomNotificationParams(
    // 超时时间
    val timeout: Int? = 0,
    // 魔法悬浮开关
    val isFloatEnabled: Boolean? = false,
    // 可更新通知
    val isUpdatable: Boolean? = true,
    // 无通知权限不推送
    val isFilteredOnNoPermission: Boolean? = null,
    // 是否重新弹出
    val shouldReopen: Boolean = true,
) : NotificationParamsApplier {
    @Throws(JSONException::class)
    override fun apply(context: Context, extras: Bundle) {
        val param = JSONObject().also {
            // timeout defaults to 0, so "timeout":0 is written unless null is passed explicitly.
            timeout?.let { v -> it.put("timeout", v) }
            isFloatEnabled?.let { v -> it.put("enableFloat", v) }
            isUpdatable?.let { v -> it.put("updatable", v) }
            // Defaults to null, so by default no filterWhenNoPermission key appears in the JSON.
            isFilteredOnNoPermission?.let { v -> it.put("filterWhenNoPermission", v) }
            // Always written: true gives "reopen", false gives "close".
            it.put("reopen", if (shouldReopen) NOTIFICATION_REOPEN else NOTIFICATION_CLOSE)
        }
        // Replaces any string already stored under this key.
        extras.putString(EXTRA_FOCUS_PARAM_CUSTOM, param.toString())
    }

    override fun toString(): String {
        return "CustomNotificationParams(timeout=$timeout, isFloatEnabled=$isFloatEnabled, isUpdatable=$isUpdatable, isFilteredOnNoPermission=$isFilteredOnNoPermission, shouldReopen=$shouldReopen)"
    }
}
