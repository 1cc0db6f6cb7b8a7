package com.miui.personalassistant.service.travel.util

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.util.Log

/**
 * Tells whether an activity was started by this app or by a system app, judged by the package
 * of its referrer as recorded by the system. An unknown referrer is not safe.
 */
object CallingSourceChecker {
    private const val TAG = "Travel.CallingSourceChecker"

    @JvmStatic
    fun isSafe(activity: Activity): Boolean {
        activity.intent?.removeExtra(Intent.EXTRA_REFERRER)
        activity.intent?.removeExtra(Intent.EXTRA_REFERRER_NAME)
        val caller = activity.referrer?.host
        if (caller == null) {
            Log.w(TAG, "isSafe: no referrer")
            return false
        }
        if (caller == activity.packageName) {
            return true
        }
        return try {
            val info = activity.packageManager.getApplicationInfo(caller, 0)
            (info.flags and ApplicationInfo.FLAG_SYSTEM) != 0
        } catch (e: Exception) {
            Log.w(TAG, "isSafe: unknown caller $caller", e)
            false
        }
    }
}
