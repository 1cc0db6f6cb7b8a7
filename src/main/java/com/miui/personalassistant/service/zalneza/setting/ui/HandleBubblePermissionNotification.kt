/*
 * Asks for notification permission, re-checking the current state first so that nothing happens
 * when it is already granted. Below API 33 there is no runtime permission, so a settings dialog is
 * shown through PermissionDialogHelper. From API 33 the fragment's notificationPermissionRequest
 * launcher asks for POST_NOTIFICATIONS.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.util.PermissionDialogHelper
import com.miui.personalassistant.utils.AppLog

internal fun RecommendationFragment.requestNotificationPermission() {
    AppLog.info(tag, "requestNotificationPermission()")
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        val isGranted = PAApplication.instance?.let {
            NotificationManagerCompat.from(it).areNotificationsEnabled()
        }?: false
        if (!isGranted) {
            // Without an attached context no dialog is shown.
            context?.let {
                PermissionDialogHelper.showPermissionDialog(it, "post_notifications_dialog")
            }
        }
    } else if (ContextCompat.checkSelfPermission(
            PAApplication.instance!!,
            Manifest.permission.POST_NOTIFICATIONS
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        notificationPermissionRequest.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
    }
}
