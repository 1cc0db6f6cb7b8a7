/*
 * Handles the result of a multi-permission request, reacting only to the notification permission.
 * onRequested runs first on every result, onGranted runs when the permission was granted, and a
 * denial without a rationale opens PermissionDialogHelper's dialog.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import android.Manifest
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentActivity
import com.miui.personalassistant.service.zalneza.common.util.PermissionDialogHelper
import com.miui.personalassistant.utils.AppLog

class NotificationPermissionCallback(val activity: FragmentActivity?,
                                     val onRequested: (() -> Unit)?,
                                     val onGranted: (() -> Unit)?) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        onRequested?.invoke()
        // An empty map stops here, after onRequested has already run, so neither branch below
        // fires.
        if (result.isNullOrEmpty()) {
            return
        }
        if (result[Manifest.permission.POST_NOTIFICATIONS] == true) {
            AppLog.info(TAG, "onPermissionsRequestResult has permission")
            onGranted?.invoke()
        } else if (activity != null) {
            AppLog.info(TAG, "onPermissionsRequestResult no permission")
            // After a denial, a missing rationale usually means the system will no longer prompt,
            // so the dialog takes over.
            if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                AppLog.info(TAG, "onPermissionsRequestResult user denied")
                PermissionDialogHelper.showPermissionDialog(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                )
            }
        }
    }

    companion object {
        private const val TAG = "ZalneZa_FrontLocationPermissionCallback"
    }
}
