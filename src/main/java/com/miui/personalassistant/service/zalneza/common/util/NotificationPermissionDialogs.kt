/*
 * Builds the intent that opens this app's notification settings, and shows a permission
 * explanation dialog. The dialog's title, message and positive button depend on the permission
 * string. Every dialog gets the same refuse button and cancel listener, and only the positive
 * action differs.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.content.Context
import android.content.Intent
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.search.fragment.delegate.PickerSearchClickListener
import miuix.appcompat.app.AlertDialog

/**
 * FLAG_ACTIVITY_NEW_TASK lets any context start this intent, not only an activity.
 */
fun createNotificationSettingsIntent(): Intent {
    return Intent().apply {
        action = "android.settings.APP_NOTIFICATION_SETTINGS"
        putExtra(
            "android.provider.extra.APP_PACKAGE",
            PAApplication.instance.packageName
        )
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        putExtra("is_from_settings_homepage", true)
    }
}

/**
 * An unknown permission string still shows a dialog, but with only the refuse button and no title
 * or message.
 */
fun showPermissionDialog(context: Context, permission: String) {
    val builder = AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight)
    builder.setNegativeButton(
        context.getString(R.string.pa_comm_refuse),
        DismissClickListener()
    )
    builder.setOnCancelListener(DismissCancelListener())
    // The location branch resolves its strings through getString, while the other branches pass
    // resource ids to the builder directly.
    if ("android.permission.ACCESS_COARSE_LOCATION" == permission) { // 定位
        builder.setTitle(context.getString(R.string.pa_feature_dialog_location_title))
        builder.setMessage(context.getString(R.string.pa_feature_dialog_location_message))
        builder.setPositiveButton(
            context.getString(R.string.pa_comm_to_setting),
            PermissionDialogClickListener(context, 0)
        )
    } else if ("android.permission.BLUETOOTH_CONNECT" == permission) { // 蓝牙
        builder.setTitle(R.string.pa_feature_dialog_bluetooth_title)
        builder.setMessage(R.string.pa_feature_dialog_bluetooth_message)
        builder.setPositiveButton(
            R.string.pa_comm_to_setting,
            PermissionSettingsClickListener(context)
        )
    } else if ("android.permission.READ_CALENDAR" == permission) { // 日历
        builder.setTitle(R.string.pa_feature_dialog_calendar_title)
        builder.setMessage(R.string.pa_feature_dialog_calendar_message)
        builder.setPositiveButton(
            R.string.pa_comm_to_setting,
            PermissionOrJsResultClickListener(context, 0)
        )
    } else if ("android.permission.POST_NOTIFICATIONS" == permission) {// 通知
        builder.setTitle(R.string.pa_feature_dialog_notification_title)
        builder.setMessage(R.string.pa_feature_dialog_notification_message)
        builder.setPositiveButton(
            R.string.pa_comm_to_setting,
            PickerSearchClickListener(context, 1)
        )
    } else if ("post_notifications_dialog" == permission) { // 通知
        builder.setTitle(R.string.pa_feature_dialog_notification_title)
        builder.setMessage(R.string.pa_feature_dialog_notification_message)
        builder.setPositiveButton(
            R.string.pa_comm_to_setting,
            OpenPermissionSettingsListener(context)
        )
    }
    builder.create().show()
}
