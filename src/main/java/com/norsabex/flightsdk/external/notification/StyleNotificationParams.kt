/*
 * Merges always-on-display settings into a notification's extras: it writes protocol, scene,
 * aodTitle and aodPic into the custom JSON string, keeping keys already there, then stores an Icon
 * built from aodPicResource in the pics Bundle.
 */
package com.norsabex.flightsdk.external.notification

import android.content.Context
import android.graphics.drawable.Icon
import android.os.Bundle

import org.json.JSONObject

data class StyleNotificationParams(
    private val protocol: Int = 1,
    private val scene: String = "personal-assistant-travel",
    private val aodTitle: String,
    private val aodPic: String = "miui.focus.travel_aod_pic",
    private val aodPicResource: Int
) : NotificationParamsApplier {
    override fun apply(context: Context, extras: Bundle) {
        val customJsonStr = extras.getString("miui.focus.param.custom")

        // A null or empty string starts a fresh object; non-empty text that isn't valid JSON makes
        // the constructor throw JSONException.
        val customJsonObj = if (customJsonStr.isNullOrEmpty()) JSONObject() else JSONObject(customJsonStr)
        customJsonObj.put("protocol", protocol)
        customJsonObj.put("scene", scene)
        customJsonObj.put("aodTitle", aodTitle)
        customJsonObj.put("aodPic", aodPic)

        // Repeated calls overwrite the same four keys rather than duplicating them.
        extras.putString("miui.focus.param.custom", customJsonObj.toString())

        val picsBundle = extras.getBundle("miui.focus.pics")
        if (picsBundle == null) {
            extras.putBundle(
                "miui.focus.pics",
                Bundle().apply {
                    putParcelable("miui.focus.travel_aod_pic", Icon.createWithResource(context, aodPicResource))
                }
            )
        } else {
            // Other icons already in the bundle are kept; only this key is replaced.
            picsBundle.putParcelable("miui.focus.travel_aod_pic", Icon.createWithResource(context, aodPicResource))
            extras.putBundle("miui.focus.pics", picsBundle)
        }
    }
}
