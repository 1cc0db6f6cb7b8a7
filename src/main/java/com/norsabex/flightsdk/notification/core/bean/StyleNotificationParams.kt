/*
 * Merges style settings into the custom focus JSON already in the extras, and attaches the
 * lock-screen picture as an Icon in a nested Bundle. It parses the existing string and rewrites
 * it, so fields written earlier, such as those from CustomNotificationParams, are kept. A
 * malformed existing string makes the JSONObject constructor throw JSONException.
 */
package com.norsabex.flightsdk.notification.core.bean

import android.content.Context
import android.graphics.drawable.Icon
import android.os.Bundle

import org.json.JSONException
import org.json.JSONObject

data class StyleNotificationParams(
    private val protocol: Int = 1,
    private val scene: String = "personal-assistant-travel",
    private val aodTitle: String,
    private val aodPic: String = "miui.focus.travel_aod_pic",
    private val aodPicResource: Int,
) : NotificationParamsApplier {
    companion object {
        private const val KEY_PICS = "miui.focus.pics" // 超级岛图片字段
        const val KEY_AOD_PIC = "miui.focus.travel_aod_pic" // 超级岛图片字段
    }

    @Throws(JSONException::class)
    override fun apply(context: Context, extras: Bundle) {
        // 基础配置项
        val custom = extras.getString(EXTRA_FOCUS_PARAM_CUSTOM)
        // A missing or empty string starts a fresh object instead of failing to parse.
        val json = if (custom.isNullOrEmpty()) {
            JSONObject()
        } else {
            JSONObject(custom)
        }
        json.apply {
            put("protocol", protocol)
            put("scene", scene)
            put("aodTitle", aodTitle)
            // The default name equals KEY_AOD_PIC, the key the Icon is stored under below; a
            // different aodPic breaks that match.
            put("aodPic", aodPic) // 超级岛图片字段,建议name使用 miui.focus.travel_aod_pic
        }

        extras.putString(EXTRA_FOCUS_PARAM_CUSTOM, json.toString())

        // 锁屏封面icon
        val picBundle = Bundle().apply {
            putParcelable(KEY_AOD_PIC, Icon.createWithResource(context, aodPicResource))
        }
        // Replaces any Bundle already under KEY_PICS instead of adding to it.
        extras.putBundle(KEY_PICS, picBundle)

    }

    override fun toString(): String {
        return "StyleNotificationParams(protocol=$protocol, scene=$scene, aodTitle=$aodTitle, aodPic=$aodPic, aodPicResource=$aodPicResource)"
    }
}
