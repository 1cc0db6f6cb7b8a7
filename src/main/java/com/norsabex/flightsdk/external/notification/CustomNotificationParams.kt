/*
 * Turns the non-null settings into one JSON object and stores it as a string under the custom
 * focus-parameter key, replacing the previous value, including any param_island that IslandParams
 * merged in earlier.
 */
package com.norsabex.flightsdk.external.notification

import android.content.Context
import android.os.Bundle
import org.json.JSONObject

/**
 * 自定义通知参数
 * shouldReopen 是否需要再次打开
 * business 业务类型
 */
data class CustomNotificationParams(
    val timeout: Int? = 0,
    val isFloatEnabled: Boolean? = false,
    val isUpdatable: Boolean? = true,
    val isFilteredOnNoPermission: Boolean? = null,
    val shouldReopen: Boolean = true,
    val business: String = "travel"
) : NotificationParamsApplier {
    override fun apply(context: Context, extras: Bundle) {
        val customJson = JSONObject()

        // Null fields are left out of the JSON; with the defaults, timeout 0, enableFloat false
        // and updatable true are still written.
        timeout?.let { customJson.put("timeout", it) }
        isFloatEnabled?.let { customJson.put("enableFloat", it) }
        isUpdatable?.let { customJson.put("updatable", it) }
        isFilteredOnNoPermission?.let { customJson.put("filterWhenNoPermission", it) }
        customJson.put("reopen", if (shouldReopen) "reopen" else "close")

        customJson.put("business", business)
        extras.putString("miui.focus.param.custom", customJson.toString())
    }
}
