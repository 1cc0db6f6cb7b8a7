package com.miui.personalassistant.service.zalneza.common.util

import android.content.ActivityNotFoundException
import android.content.Context
import com.miui.personalassistant.utils.AppInfoUtil
import com.miui.personalassistant.utils.AppLog

object AppSelectUtils {
    private const val TAG = "AppSelectUtils"

    /**
     * Opens the app [pkg] at its launcher activity. An app that is not installed, or has no
     * launcher activity, is only logged.
     */
    @JvmStatic
    fun openApp(context: Context, pkg: String) {
        val intent = AppInfoUtil.getLaunchIntent(context, pkg)
        if (intent == null) {
            AppLog.info(TAG, "openApp no launch intent for $pkg")
            return
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppLog.errorWithException(TAG, "openApp $pkg failed", e)
        }
    }
}
