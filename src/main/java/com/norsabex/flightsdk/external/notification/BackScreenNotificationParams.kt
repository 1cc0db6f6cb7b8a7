/*
 * Merges back-screen settings into a notification's extras. apply parses the JSON under
 * miui.focus.param.custom, nests the constructor values in it as rear_param_v1 and writes the
 * result to miui.rear.param, leaving the custom key's string untouched. Exceptions are logged, not
 * rethrown.
 */
package com.norsabex.flightsdk.external.notification

import android.content.Context
import android.os.Bundle
import android.util.Log
import org.json.JSONObject

/**
 * 背屏扩展参数，写入 "miui.rear.param"。
 *
 * @param business 业务方标识
 * @param priority 优先级
 * @param swipeOutScreenListener 上划到背屏监听
 * @param showTimeTip 显示时间提示
 */
data class BackScreenNotificationParams(
    private val business: String = "travel",
    private val priority: Int = 500,
    private val swipeOutScreenListener: Boolean = false,
    private val showTimeTip: Boolean = true,
) : NotificationParamsApplier {

    private val TAG = "Travel.BackScreenNotificationParams"

    override fun apply(context: Context, extras: Bundle) {
        try {
            // A null or empty string starts an empty object; malformed JSON throws and lands in
            // the catch.
            val customJson = extras.getString("miui.focus.param.custom").let {
                if (it.isNullOrEmpty()) JSONObject() else JSONObject(it)
            }

            val rearParam = JSONObject().apply {
                put("business", business)
                put("priority", priority)
                put("swipe_out_screen_listener", swipeOutScreenListener)
                put("show_time_tip", showTimeTip)
                // Copied from the custom JSON's enableFloat, written under the lower-case key
                // enablefloat; false if absent.
                put("enablefloat", customJson.optBoolean("enableFloat", false))
            }
            customJson.put("rear_param_v1", rearParam)
            extras.putString("miui.rear.param", customJson.toString())
        } catch (e: Exception) {
            Log.e(TAG, "BackScreenNotificationParams error:", e)
        }
    }

}
