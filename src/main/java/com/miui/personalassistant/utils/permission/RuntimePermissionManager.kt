/*
 * Starts a runtime permission request by checking the inputs, bundling them with a random id into
 * a PermissionRequestInfo, storing that object with RuntimePermissionLocal and then launching
 * RuntimePermissionProxyActivity with it as a parcelable extra. The caller's callback is wrapped
 * together with the same id, so the stored entry, the extra and the wrapped callback all carry one
 * key. The security-package variants fix the package list to RuntimePermissions.PACKAGE_SECURITY,
 * and checkPermissionForSecurity answers synchronously through RuntimePermissionUtils.
 */
package com.miui.personalassistant.utils.permission

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.miui.personalassistant.utils.PALog
import java.util.UUID

object RuntimePermissionManager {

    private const val TAG = "RuntimePermissionManager"

    /**
     * Builds a fresh request whose id is a new random UUID, so two calls with identical arrays
     * still yield distinct requests.
     */
    private fun generatePermissionRequestInfo(
        packageNames: Array<String>,
        permissions: Array<String>,
        permissionDescriptions: Array<String>,
        needUserToSetting: Boolean,
        callback: RuntimePermissionGrantCallback
    ): PermissionRequestInfo {
        val id = UUID.randomUUID().toString()
        val requestInfo = PermissionRequestInfo()
        requestInfo.id = id
        requestInfo.packageNames = packageNames
        requestInfo.permissions = permissions
        requestInfo.permissionDescription = permissionDescriptions
        requestInfo.needUserToSetting = needUserToSetting
        // The wrapper receives the same id as the request, tying callback results back to this
        // particular request.
        requestInfo.callback = RuntimePermissionGrantCallbackWrapper(id, callback)
        return requestInfo
    }

    /**
     * Launch failures are only logged, so the caller gets no callback from this path if
     * startActivity throws.
     */
    private fun gotoPermissionProxyActivity(context: Context, requestInfo: PermissionRequestInfo) {
        try {
            val bundle = Bundle()
            bundle.putParcelable("extraRequestInfo", requestInfo)
            val i = Intent()
            i.setClass(context, RuntimePermissionProxyActivity::class.java)
            // NEW_TASK is required when the given context is not an Activity; CLEAR_TASK replaces
            // any task already hosting the proxy activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            i.putExtras(bundle)
            context.startActivity(i)
        } catch (e: Exception) {
            PALog.e(TAG, "gotoPermissionProxyActivity", e)
        }
    }

    /**
     * Throws IllegalArgumentException on an empty permission; if the permission is not defined by
     * the security package, it returns true and treats it as granted.
     */
    fun checkPermissionForSecurity(
        applicationContext: Context,
        permission: String
    ): Boolean {
        if (TextUtils.isEmpty(permission)) {
            throw IllegalArgumentException("permission must not be empty")
        }
        val isSupport = RuntimePermissionUtils.isRuntimePermissionSecuritySupport(
            applicationContext,
            permission
        )
        PALog.i(TAG, "isRuntimeRequestSupport: $isSupport")
        // Example: if getPermissionInfo fails or the permission is owned by another package,
        // isSupport is false and the result is true without checking any grant state.
        return if (!isSupport) {
            true
        } else {
            return RuntimePermissionUtils.isRuntimePermissionGrant(applicationContext, permission)
        }
    }

    /**
     * All three arrays must be non-empty or a RuntimeException is thrown before anything is stored
     * or launched.
     */
    fun tryCheckOrRequestPermissions(
        context: Context,
        packageNames: Array<String>,
        permissions: Array<String>,
        permissionDescriptions: Array<String>,
        needUserToSetting: Boolean = true,
        callback: RuntimePermissionGrantCallback
    ) {
        if (packageNames.isEmpty()) {
            throw RuntimeException("tryCheckOrRequestPermissions failed: no packageNames found")
        }

        if (permissions.isEmpty()) {
            throw RuntimeException("tryCheckOrRequestPermissions failed: no permissions found")
        }

        if (permissionDescriptions.isEmpty()) {
            throw RuntimeException("tryCheckOrRequestPermissions failed: no permissionDescription found")
        }

        val requestInfo = generatePermissionRequestInfo(
            packageNames,
            permissions,
            permissionDescriptions,
            needUserToSetting,
            callback
        )
        // The request is stored before the launch is attempted; if the launch fails, the stored
        // entry remains.
        RuntimePermissionLocal.put(requestInfo)
        gotoPermissionProxyActivity(context, requestInfo)
    }

    fun tryCheckOrRequestPermissionsForSecurity(
        context: Context,
        permissions: Array<String>,
        permissionDescriptions: Array<String>,
        needUserToSetting: Boolean = true,
        callback: RuntimePermissionGrantCallback
    ) {
        tryCheckOrRequestPermissions(
            context,
            arrayOf(RuntimePermissions.PACKAGE_SECURITY),
            permissions,
            permissionDescriptions,
            needUserToSetting,
            callback
        )
    }
}
