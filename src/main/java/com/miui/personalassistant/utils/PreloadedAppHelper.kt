/*
 * Installs preloaded data apps through PreloadedAppPolicy and can open an activity once the
 * install observer reports back. The two-argument entry point checks its input and logs any
 * Throwable instead of passing it on. The four-argument form sets up an observer that calls the
 * private startActivity, which caches the cross-user permission check in a file-level variable.
 */
package com.miui.personalassistant.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.IPackageInstallObserver2
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.UserHandle
import android.text.TextUtils
import miui.content.pm.PreloadedAppPolicy

private const val TAG = "PreloadedAppHelper"


/**
 * install (Preloaded) Apps
 * */
fun installPreloadedApp(context: Context?, pkg: String?) {
    // Catching Throwable stops install failures, including errors from the platform call, from
    // reaching callers; they are only logged.
    try {
        if (context != null && !TextUtils.isEmpty(pkg)) {
            // A null intent means the observer launches nothing after the install.
            installPreloadedApp(context, pkg, null, null)
        }
    } catch (e: Throwable) {
        PALog.e(TAG, "install preloaded app (package: %s)".format(pkg), e)
    }
}

@SuppressLint("MissingPermission")
fun installPreloadedApp(context: Context, pkg: String?, intent: Intent?, options: Bundle?) =
    PreloadedAppPolicy.installPreloadedDataApp(context, pkg, object : IPackageInstallObserver2.Stub() {
        // When an intent is given, the activity is launched on every install callback, regardless of returnCode.
        override fun onPackageInstalled(basePackageName: String, returnCode: Int, msg: String, extras: Bundle) {
            if (intent != null) startActivity(context, intent, options)
        }
        override fun onUserActionRequired(intent: Intent) {
        }
    }, 1)

// can: 0, cannot: -1, invalid: -2
private var acrossUsersFullPermission = -2

@Suppress("DEPRECATION")
@SuppressLint("MissingPermission")
private fun startActivity(context: Context, intent: Intent?, options: Bundle?) {
    // The permission is checked once per process and then cached. -2 marks "not yet checked",
    // while checkSelfPermission returns 0 for granted or -1 for denied, matching the values noted
    // above.
    if (acrossUsersFullPermission == -2) {
        acrossUsersFullPermission =
            context.checkSelfPermission(Manifest.permission.INTERACT_ACROSS_USERS_FULL)
    }
    if (acrossUsersFullPermission == PackageManager.PERMISSION_GRANTED) {
        // With the permission, the activity starts for the current foreground user rather than the
        // user this process runs as.
        context.startActivityAsUser(intent!!, options, UserHandle.CURRENT)
    } else {
        // Otherwise the activity starts in this process's own user.
        context.startActivity(intent, options)
    }
}
