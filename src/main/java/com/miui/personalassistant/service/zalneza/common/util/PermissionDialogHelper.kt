/*
 * Builds settings intents and permission-explanation dialogs. showPermissionDialog always gives
 * the dialog a refuse button and a cancel listener, then lets the permission string choose the
 * title, the message and the listener on the go-to-settings button.
 * createNotificationSettingsIntent returns an intent for this app's notification settings page.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.content.Context
import android.content.Intent
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import miuix.appcompat.app.AlertDialog

object PermissionDialogHelper {

    @JvmStatic
    fun createNotificationSettingsIntent(): Intent {
        val intent = Intent()
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("android.provider.extra.APP_PACKAGE", PAApplication.instance.packageName)
        // Assigning flags rather than adding them leaves only FLAG_ACTIVITY_NEW_TASK set, which
        // lets the intent start from a non-Activity context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("is_from_settings_homepage", true)
        return intent
    }

    @JvmStatic
    fun showPermissionDialog(context: Context, permission: String) {
        val builder = AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight)
        builder.setNegativeButton(context.getString(R.string.pa_comm_refuse), DismissClickListener())
        builder.setOnCancelListener(DismissCancelListener())
        // Matching is exact: for example, android.permission.ACCESS_FINE_LOCATION matches no
        // branch, and the dialog then shows only the refuse button with no title or message.
        if (permission.equals("android.permission.ACCESS_COARSE_LOCATION")) {
            builder.setTitle(context.getString(R.string.pa_feature_dialog_location_title))
            builder.setMessage(context.getString(R.string.pa_feature_dialog_location_message))
            builder.setPositiveButton(context.getString(R.string.pa_comm_to_setting), PermissionDialogClickListener(context, 0))
        } else if (permission.equals("android.permission.BLUETOOTH_CONNECT")) {
            builder.setTitle(R.string.pa_feature_dialog_bluetooth_title)
            builder.setMessage(R.string.pa_feature_dialog_bluetooth_message)
            builder.setPositiveButton(R.string.pa_comm_to_setting, BluetoothPermissionClickListener(context))
        } else if (permission.equals("android.permission.READ_CALENDAR")) {
            builder.setTitle(R.string.pa_feature_dialog_calendar_title)
            builder.setMessage(R.string.pa_feature_dialog_calendar_message)
            builder.setPositiveButton(R.string.pa_comm_to_setting, CalendarPermissionClickListener(context))
        } else if (permission.equals("android.permission.POST_NOTIFICATIONS")) {
            builder.setTitle(R.string.pa_feature_dialog_notification_title)
            builder.setMessage(R.string.pa_feature_dialog_notification_message)
            builder.setPositiveButton(R.string.pa_comm_to_setting, OpenSettingsListener(context))
        } else if (permission.equals("post_notifications_dialog")) {
            builder.setTitle(R.string.pa_feature_dialog_notification_title)
            builder.setMessage(R.string.pa_feature_dialog_notification_message)
            builder.setPositiveButton(R.string.pa_comm_to_setting, OpenSettingsRetryListener(context))
        }

        // The dialog is created and shown at once, and no reference to it is kept, so callers
        // cannot dismiss it later.
        builder.create().show()
    }
}
