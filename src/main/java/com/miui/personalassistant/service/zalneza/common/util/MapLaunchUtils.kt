/*
 * Starts other apps from a context: an in-app install prompt for a package, and route views in map
 * apps reached through custom URI schemes. The map launchers catch and log every failure, so
 * callers never learn whether a launch happened.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.miui.personalassistant.service.zalneza.setting.ui.JumpInstallAppActivity

object MapLaunchUtils {
    /**
     * Only pkgName and from lack defaults, so callers must pass from, even as null; the other
     * strings default to empty and the flags value is applied unchanged.
     */
    fun startJumpInstallActivity(
        context: Context,
        pkgName: String,
        extraText: String? = "",
        from: String?,
        instanceId: String? = "",
        flags: Int = 268468224,
        title: String? = ""
    ) {
        val intent = Intent(context, JumpInstallAppActivity::class.java)
        intent.setFlags(flags)
        intent.putExtra("title", title)
        intent.putExtra("package_name", pkgName)
        intent.putExtra("extra_text", extraText)
        intent.putExtra("instance_id", instanceId)
        intent.putExtra("from", from)
        context.startActivity(intent)
    }

    @JvmStatic
    fun startGaodeMap(context: Context, latitude_gcj02: String, longitude_gcj02: String) {
        // startActivity throws when no installed app handles the URI, and the catch turns that
        // into a log line.
        try {
            val intent = Intent()
            intent.setAction("android.intent.action.VIEW")
            intent.addCategory("android.intent.category.DEFAULT")
            intent.setData(
                Uri.parse(
                    "androidamap://route/plan/?dlat=" + latitude_gcj02 + "&dlon=" + longitude_gcj02 + "&dev=0" + "&t=2"
                )
            )
            intent.setFlags(268435456)
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("LaunchUtils", "startGaodeMap error", e)
        }
    }

    @JvmStatic
    fun startBaiduMap(context: Context, latitude: String, longitude: String) {
        try {
            val intent = Intent()
            intent.setAction("android.intent.action.VIEW")
            intent.addCategory("android.intent.category.DEFAULT")
            // This URI declares wgs84 while startGaodeMap's parameters are named for GCJ-02, so
            // each caller must pass coordinates in the system its URI expects.
            intent.setData(
                Uri.parse(
                    "baidumap://map/direction?destination=" + latitude + "," + longitude + "&coord_type=wgs84" +
                        "&mode=walking&src=com.xiaomi.zalneza"
                )
            )
            intent.setFlags(268435456)
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("LaunchUtils", "startBaiduMap error", e)
        }
    }
}
