/*
 * Opens the theme manager app from the picker. startThemeAppCta tries three intents in a fixed
 * order and starts the first one that resolves. startThemeAppLogIn starts a login intent bound to
 * the theme manager package. If nothing resolves or starting throws, both show the same
 * version-error toast. Both first turn off the caller's auto-exit, though startThemeAppCta does so
 * only when the context implements AutoExitable.
 */
package com.miui.personalassistant.picker.util

import android.content.Context
import android.content.Intent
import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.utils.ToastUtils

object TransToThemeHelper {
    @JvmStatic
    fun startThemeAppCta(context: Context) {
        if (context is AutoExitable) {
            // Turned off before any start attempt, and not turned back on here even when nothing
            // is started.
            context.autoExitHelper.autoExit = false
        }
        val allCtaAndNetworkIntent = Intent().apply {
            action = "miui.thememanager.ALL_CTA_AND_NETWORK"
            // FLAG_ACTIVITY_NEW_TASK lets the start work even when the context is not an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val showCtaIntent = Intent().apply {
            action = "miui.thememanager.SHOW_CTA"
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val themeResourceTabIntent = Intent().apply {
            setClassName(
                "com.android.thememanager",
                "com.android.thememanager.ThemeResourceTabActivity"
            )
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            // Order decides the target: the CTA-and-network action wins over SHOW_CTA, and
            // SHOW_CTA wins over the explicit ThemeResourceTabActivity component.
            when {
                allCtaAndNetworkIntent.resolveActivity(context.packageManager) != null -> {
                    context.startActivity(allCtaAndNetworkIntent)
                }

                showCtaIntent.resolveActivity(context.packageManager) != null -> {
                    context.startActivity(showCtaIntent)
                }

                themeResourceTabIntent.resolveActivity(context.packageManager) != null -> {
                    context.startActivity(themeResourceTabIntent)
                }

                else -> {
                    ToastUtils.showToastRes(R.string.pa_picker_theme_app_version_error, context)
                }
            }
        } catch (e: Exception) {
            // Catches errors thrown while starting, such as an intent that resolved but still
            // could not start. They get the same toast as the no-match case.
            Log.e(TAG, "startThemeAppCta fail ${e.message ?: ""}")
            ToastUtils.showToastRes(R.string.pa_picker_theme_app_version_error, context)
        }
    }

    @JvmStatic
    fun startThemeAppLogIn(activity: PickerHomeActivity) {
        activity.autoExitHelper.autoExit = false
        val logInIntent = Intent().apply {
            action = "miui.thememanager.Login"
            // With the package set, only the theme manager can resolve this action. No new-task
            // flag is added because an activity starts it.
            `package` = "com.android.thememanager"
        }
        try {
            if (logInIntent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(logInIntent)
            } else {
                ToastUtils.showToastRes(R.string.pa_picker_theme_app_version_error, activity)
            }
        } catch (e: Exception) {
            Log.e(TAG, "startThemeAppLogIn fail ${e.message ?: ""}")
            ToastUtils.showToastRes(R.string.pa_picker_theme_app_version_error, activity)
        }
    }

    private const val TAG = "TransToThemeHelper"
}
