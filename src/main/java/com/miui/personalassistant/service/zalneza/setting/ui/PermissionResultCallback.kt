/*
 * Handles the result of a multiple-permission request, looking only at the notification
 * permission. onResultReceived runs first on every call, then onGranted runs if notification
 * access was granted; otherwise the app's own permission dialog is shown when the system will no
 * longer show a rationale.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import android.Manifest
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentActivity
import com.miui.personalassistant.service.zalneza.common.util.PermissionDialogHelper
import com.miui.personalassistant.utils.AppLog

class PermissionResultCallback(
    val activity: FragmentActivity?,
    val onResultReceived: (() -> Unit)?,
    val onGranted: (() -> Unit)?,
) : ActivityResultCallback<Map<String, Boolean>> {

    override fun onActivityResult(result: Map<String, Boolean>?) {
        onResultReceived!!()
        // A null or empty result stops here, right after onResultReceived.
        if (result.isNullOrEmpty()) {
            return
        }
        if (result[Manifest.permission.POST_NOTIFICATIONS] != null && result[Manifest.permission.POST_NOTIFICATIONS] == true) {
            AppLog.info("ZalneZa_FrontLocationPermissionCallback", "onPermissionsRequestResult has permission")
            onGranted!!()
            return
        }
        val currentActivity = activity ?: return
        AppLog.info("ZalneZa_FrontLocationPermissionCallback", "onPermissionsRequestResult no permission")
        // After a denial, a false result here means the system will not ask again, so
        // PermissionDialogHelper takes over.
        if (!currentActivity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            AppLog.info("ZalneZa_FrontLocationPermissionCallback", "onPermissionsRequestResult user denied")
            PermissionDialogHelper.showPermissionDialog(currentActivity, Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
