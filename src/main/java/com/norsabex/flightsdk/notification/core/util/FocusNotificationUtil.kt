/*
 * Decides whether a focus-style notification can be shown by combining three checks, all of which
 * must pass: a system setting flag, a string array in another package's resources that must list
 * the personal-assistant package, and a content-provider call that answers for this app's package.
 * Only the setting check is cached, in a process-wide nullable field, after its first call. The
 * other two checks are queried again on every call of checkFocusNotificationAvailable. Each check
 * turns any thrown exception into false, so the public method returns false instead of throwing.
 */
package com.norsabex.flightsdk.notification.core.util

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log

object FocusNotificationUtil {
    private const val TAG = "Travel.FocusNotificationUtil"
    private const val PROTOCOL_FOCUS_NOTIFICATION = "notification_focus_protocol"
    private const val PACKAGE_PERSONAL_ASSISTANT = "com.miui.personalassistant"
    private const val PACKAGE_PLUGIN = "miui.systemui.plugin"
    private const val URI_NOTIFICATION_PUBLIC = "content://miui.statusbar.notification.public"
    private const val METHOD_CAN_SHOW_FOCUS_NOTIFICATION = "canShowFocus"
    private const val KEY_PACKAGE = "package"
    private const val ID_NAME_CAN_SHOW_CUSTOM_FOCUS_PACKAGES = "config_canShowCustomFocusPackages"
    private const val TYPE_ARRAY = "array"

    /* 【default】是否支持焦点通知，仅需要查一次 */
    private var isFocusNotificationSupported: Boolean? = null

    /**
     * All three checks run before their results are combined, so each one is evaluated even when
     * an earlier one already failed; the method returns true only when all three are true.
     */
    fun checkFocusNotificationAvailable(applicationContext: Context): Boolean {
        /* 是否支持焦点通知 */
        val isFocusNotificationSupported = isFocusNotificationSupported(applicationContext)
        /* 【miui系统】 —— 是否支持自定义焦点通知布局 */
        val isCustomFocusNotificationLayoutSupported = isCustomFocusNotificationLayoutSupported(applicationContext)
        /* 【miui系统】 —— 是否有焦点通知权限 */
        val isFocusNotificationPermissionGranted = isFocusNotificationPermissionGranted(applicationContext)

        return (isFocusNotificationSupported && isCustomFocusNotificationLayoutSupported &&
            isFocusNotificationPermissionGranted)
            .also {
                // The three separate results are logged only on failure, so a false answer can be
                // traced to the check that caused it.
                if (!it) {
                    Log.d(
                        TAG,
                        "checkFocusNotificationAvailable failed: isFocusNotificationSupported = $isFocusNotificationSupported," +
                            " isCustomFocusNotificationLayoutSupported = $isCustomFocusNotificationLayoutSupported," +
                            " isFocusNotificationPermissionGranted = $isFocusNotificationPermissionGranted",
                    )
                }
            }
    }

    /**
     * 是否支持焦点通知
     *
     * 优先采用 缓存校验结果。
     */
    private fun isFocusNotificationSupported(context: Context): Boolean {
        // Null means the setting has not been queried yet. After the first call, the stored true
        // or false is reused for the life of the process, so a later change to the setting is not
        // seen.
        if (isFocusNotificationSupported == null) {
            isFocusNotificationSupported = requireFocusNotificationSupported(context)
        }
        return isFocusNotificationSupported!!
    }

    /**
     * 是否支持焦点通知
     *
     * 仅供[isFocusNotificationSupported]调用。
     */
    private fun requireFocusNotificationSupported(context: Context): Boolean {
        return try {
            // A missing setting reads as the default 0, so only a stored value above zero counts
            // as supported: for example 1 gives true, while 0 or a negative value gives false.
            Settings.System.getInt(context.contentResolver, PROTOCOL_FOCUS_NOTIFICATION, 0) > 0
        } catch (err: Exception) {
            Log.e(TAG, "requireFocusNotificationSupported err", err)
            false
        }
    }

    /* 【miui 系统】 —— 自定义焦点通知布局是否可用 */
    private fun isCustomFocusNotificationLayoutSupported(context: Context): Boolean {
        return try {
            // If the plugin package is not installed, creating its context throws and the catch
            // returns false.
            val pluginContext: Context = context.createPackageContext(
                /* packageName = */
                PACKAGE_PLUGIN,
                /* flags = */
                Context.CONTEXT_IGNORE_SECURITY,
            )
            val resource = pluginContext.resources
            val resId = resource.getIdentifier(
                /* name = */ ID_NAME_CAN_SHOW_CUSTOM_FOCUS_PACKAGES,
                /* defType = */ TYPE_ARRAY,
                /* defPackage = */ PACKAGE_PLUGIN,
            )
            // getIdentifier yields 0 when the array resource is absent, and getStringArray then
            // throws, which also ends in the catch and false.
            val focusPackages = resource.getStringArray(resId)

            /* focusPackages 包含 “com.miui.personalassistant” 才显示 */
            if (focusPackages.isEmpty()) {
                Log.i(TAG, "isCustomFocusNotificationLayoutSupported: supportPackages is empty, return false.")
                false
            } else {
                // This is an exact string match against the personal-assistant package name. The
                // empty case above would give false here too and is split out only to log it.
                focusPackages.contains(PACKAGE_PERSONAL_ASSISTANT)
            }
        } catch (err: Exception) {
            Log.e(TAG, "isCustomFocusNotificationLayoutSupported err", err)
            false
        }
    }

    /* 【miui 系统】 —— 当前 app 是否具有焦点通知权限 */
    private fun isFocusNotificationPermissionGranted(context: Context): Boolean {
        return try {
            val contentResolver = context.contentResolver
            val uri: Uri = Uri.parse(URI_NOTIFICATION_PUBLIC)
            // The provider receives this app's package name under the package key, so its answer
            // is specific to the calling app.
            val args = Bundle().apply {
                putString(KEY_PACKAGE, context.packageName)
            }
            val resultExtras = contentResolver.call(uri, METHOD_CAN_SHOW_FOCUS_NOTIFICATION, null, args)
            // A null result Bundle counts as no permission, and this return leaves the whole
            // method from inside the try.
            if (null == resultExtras) {
                Log.e(TAG, "isFocusNotificationPermissionGranted: resultExtras = null")
                return false
            }
            // The provider's answer is read under a key equal to the method name, and a missing
            // key reads as false.
            resultExtras.getBoolean(METHOD_CAN_SHOW_FOCUS_NOTIFICATION, false)
        } catch (err: Exception) {
            Log.e(TAG, "isFocusNotificationPermissionGranted err", err)
            false
        }
    }
}
