/*
 * Wraps platform and AndroidX permission calls so that each check turns exceptions into a logged
 * false instead of propagating them. Support checks ask the package manager which package defines
 * a permission and compare it against one package or a list. The other helpers open a MIUI
 * permission editor, request permissions from an Activity and decide whether a rationale should be
 * shown.
 */
package com.miui.personalassistant.utils.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.BuildCompat
import com.miui.personalassistant.utils.PALog
import com.miui.personalassistant.utils.SystemInfo

object RuntimePermissionUtils {

    private const val TAG = "RuntimePermissionUtils"

    /**
     * Returns false for a null or empty array or value; otherwise scans linearly with
     * null-tolerant TextUtils.equals and stops at the first match.
     */
    private fun contains(arrays: Array<String>?, value: String?): Boolean {
        if (arrays.isNullOrEmpty() || value.isNullOrEmpty()) {
            return false
        }
        var isContain = false
        for (item in arrays) {
            if (TextUtils.equals(item, value)) {
                isContain = true
                break
            }
        }
        return isContain
    }

    /**
     * Any exception while checking is treated as not granted.
     */
    fun isRuntimePermissionGrant(applicationContext: Context, permission: String): Boolean {
        return try {
            ContextCompat.checkSelfPermission(
                applicationContext,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        } catch (e: Exception) {
            PALog.e(TAG, "isRuntimePermissionGrant", e)
            false
        }
    }

    fun isRuntimePermissionSecuritySupport(applicationContext: Context, permission: String): Boolean {
        return isRuntimePermissionSupport(applicationContext, RuntimePermissions.PACKAGE_SECURITY, permission)
    }

    /**
     * getPermissionInfo throws for an undefined permission, which lands in the catch and returns
     * false; true only when the defining package equals packageName, e.g. a permission defined by
     * "android" checked against PACKAGE_SECURITY gives false.
     */
    fun isRuntimePermissionSupport(applicationContext: Context, packageName: String, permission: String): Boolean {
        return try {
            val permissionInfo = applicationContext.packageManager.getPermissionInfo(permission, 0)
            permissionInfo != null && TextUtils.equals(packageName, permissionInfo.packageName)
        } catch (e: Exception) {
            PALog.e(TAG, "isRuntimePermissionSupport", e)
            false
        }
    }

    fun isRuntimePermissionSupport(applicationContext: Context, packageNames: Array<String>, permission: String): Boolean {
        return try {
            // An empty list returns false before the package manager is queried.
            if (packageNames.isEmpty()) {
                return false
            }
            val permissionInfo = applicationContext.packageManager.getPermissionInfo(permission, 0)
            permissionInfo != null && contains(packageNames, permissionInfo.packageName)
        } catch (e: Exception) {
            PALog.e(TAG, "isRuntimePermissionSupport", e)
            false
        }
    }

    /**
     * Returns false on MIUI version codes below 11, when no activity resolves the editor intent,
     * or when starting it throws; true only after startActivity succeeds.
     */
    fun launchPermissionSettings(applicationContext: Context, packageName: String?): Boolean {
        if (SystemInfo.getMIUIVersionCode() < 11) {
            return false
        }
        try {
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // The package extra is added only when a non-empty name is given; otherwise the editor
            // is opened without it.
            if (!TextUtils.isEmpty(packageName)) {
                intent.putExtra("extra_pkgname", packageName)
            }
            if (intent.resolveActivity(applicationContext.packageManager) != null) {
                applicationContext.startActivity(intent)
                return true
            }
        } catch (e: Exception) {
            PALog.e(TAG, "launchPermissionSettings", e)
        }
        return false
    }

    /**
     * True means only that the request was issued without throwing; the user's answer arrives
     * through the activity's permission result callback.
     */
    fun requestRuntimePermissions(activity: Activity, permissions: Array<String>): Boolean {
        try {
            ActivityCompat.requestPermissions(activity, permissions, 1000)
            return true
        } catch (e: Exception) {
            PALog.e(TAG, "requestRuntimePermissions: $permissions", e)
        }
        return false
    }

    fun shouldShowRequestPermissionRationale(activity: Activity, permission: String): Boolean {
        // Before Android 13, POST_NOTIFICATIONS is not a runtime permission, so no rationale is
        // shown for it there; every other case defers to ActivityCompat.
        return if (!BuildCompat.isAtLeastT()) {
            if (TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)) {
                false
            } else {
                ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
            }
        } else {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        }
    }

}
