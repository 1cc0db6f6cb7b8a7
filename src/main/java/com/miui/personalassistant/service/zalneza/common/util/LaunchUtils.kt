/*
 * Starts activities through explicit or URI intents: an install-jump screen with its extras, and
 * walking-route requests to external map apps via custom URI schemes. The map launchers catch and
 * log every failure, including ActivityNotFoundException when no app handles the scheme.
 * Exceptions from the install launcher propagate to the caller.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.miui.personalassistant.service.zalneza.setting.ui.JumpInstallAppActivity

object LaunchUtils {
    /**
     * The default flags include NEW_TASK, which startActivity needs when context is not an
     * Activity, and CLEAR_TASK, which empties the target task first. Callers that pass their own
     * flags lose both.
     */
    fun startJumpInstallActivity(
        context: Context,
        pkgName: String,
        extraText: String = "",
        from: String,
        instanceId: String = "",
        flags: Int = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
        title: String = ""
    ) {
        val intent = Intent(context, JumpInstallAppActivity::class.java).apply {
            setFlags(flags)
            putExtra("title", title)
            putExtra("package_name", pkgName)
            putExtra("extra_text", extraText)
            putExtra("instance_id", instanceId)
            putExtra("from", from)
        }
        context.startActivity(intent)
    }


    fun startBaiduMap(context: Context, latitude:String,longitude: String) {
        try {
            //启动百度地图进行步行导航
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // Coordinates are joined as "latitude,longitude" and declared WGS84. For example, 39.9
            // and 116.4 give destination=39.9,116.4. The values are not URL-encoded.
            intent.data =
                Uri.parse(
                    "baidumap://map/direction?" +
                            "destination=" + latitude + "," + longitude + "&coord_type=wgs84&mode=walking&src=com.xiaomi.zalneza"
                )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("LaunchUtils", "startBaiduMap error", e)
        }
    }
    fun startGaodeMap(context: Context,latitude_gcj02:String,longitude_gcj02:String){
        try {
            //启动高德地图进行步行导航
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // The values go in unchanged as dlat and dlon. No coordinate conversion happens here.
            intent.data =
                Uri.parse(
                    "androidamap://route/plan/?" +
                            "dlat=" + latitude_gcj02 + "&dlon=" + longitude_gcj02 + "&dev=0&t=2"
                )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: java.lang.Exception) {
            Log.e("LaunchUtils", "startGaodeMap error", e)
        }
    }
}
