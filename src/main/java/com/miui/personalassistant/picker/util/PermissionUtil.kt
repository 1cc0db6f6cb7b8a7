/*
 * Checks, through RuntimePermissionUtils, whether runtime permission requests are supported and
 * logs the result before deciding what the installed-apps permission check returns.
 */
package com.miui.personalassistant.picker.util

import android.content.Context
import android.util.Log
import app.permission.RuntimePermissionUtils

object PermissionUtil {

    @JvmStatic
    fun isInstalledPackagesPermissionRequired(context: Context): Boolean {
        try {
            val permission = "com.android.permission.GET_INSTALLED_APPS"
            require(permission.isNotEmpty()) { "permission must not be empty" }
            val supported = RuntimePermissionUtils.isPermissionSupported(context)
            Log.i("RuntimePermissionManager", "isRuntimeRequestSupport: $supported")
            // Returns true when runtime requests are unsupported and otherwise the granted state;
            // any exception is logged and yields false.
            return if (!supported) {
                true
            } else {
                RuntimePermissionUtils.isPermissionGranted(context)
            }
        } catch (e: Exception) {
            Log.e("PermissionUtil", "isInstalledPackagesPermissionRequired", e)
            return false
        }
    }
}
