/*
 * Decides whether focus (island-style) notifications can be used by combining three system probes:
 * a protocol version read from Settings.System, a string-array resource inside the systemui plugin
 * package, and a content-provider call about this app's permission. Each probe turns failures into
 * false or a non-positive version instead of throwing, so callers only see a Boolean. The version
 * is cached in the object, and isSupportIsland adds a minimum-version check on top of
 * checkFocusNotificationAvailable; the language check stands apart from both.
 */
package com.norsabex.flightsdk.external.notification

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import java.util.Locale

object FocusNotificationUtil {

    private const val TAG = "UmeSDK_Travel.FocusNotificationUtil"

    const val MIN_SUPPORT_ISLAND_PROTOCOL_VERSION = 3


    /**
     * 检查仿岛通知在当前环境是否可用
     * @return 仿岛通知是否可用
     */

    fun checkFocusNotificationAvailable(applicationContext: Context): Boolean {
        // 1. 确认是否支持通知焦点协议
        val isFocusNotificationSupported: Boolean = getFocusProtocolVersion(applicationContext) > 0
        // 2. 确认是否支持自定义通知布局
        val isCustomFocusNotificationLayoutSupported: Boolean = isCustomFocusNotificationLayoutSupported(applicationContext)
        // 3. 确认焦点通知权限是否开启
        val isFocusNotificationPermissionGranted: Boolean = isFocusNotificationPermissionGranted(applicationContext)
        // All three probes have already run as separate vals, so every one of them is logged even
        // when an earlier one failed.
        val isAvailable = if (isFocusNotificationSupported && isCustomFocusNotificationLayoutSupported && isFocusNotificationPermissionGranted) {
            true
        } else {
            Log.w(
                TAG,
                "checkFocusNotificationAvailable failed: " +
                        "isFocusNotificationSupported = $isFocusNotificationSupported, " +
                        "isCustomFocusNotificationLayoutSupported = $isCustomFocusNotificationLayoutSupported, " +
                        "isFocusNotificationPermissionGranted = $isFocusNotificationPermissionGranted"
            )
            false
        }
        return isAvailable
    }

    private const val PACKAGE_PLUGIN = "miui.systemui.plugin"
    private const val METHOD_CAN_SHOW_FOCUS_NOTIFICATION = "canShowFocus"
    private const val KEY_PACKAGE = "package"
    private const val URI_NOTIFICATION_PUBLIC = "content://miui.statusbar.notification.public"
    private const val ID_NAME_CAN_SHOW_CUSTOM_FOCUS_PACKAGES = "config_canShowCustomFocusPackages"
    private const val TYPE_ARRAY = "array"
    private const val PROTOCOL_FOCUS_NOTIFICATION = "notification_focus_protocol"

    // -1 表示尚未读取
    private var mFocusProtocolVersion = -1

    /**
     * Reads the integer setting once and keeps it in mFocusProtocolVersion; a missing setting
     * yields 0 and is cached, while an exception leaves -1 so the next call tries again. Both 0
     * and -1 make checkFocusNotificationAvailable report unsupported.
     */
    private fun getFocusProtocolVersion(context: Context): Int {
        if (mFocusProtocolVersion == -1) {
            try {
                mFocusProtocolVersion = Settings.System.getInt(context.contentResolver, PROTOCOL_FOCUS_NOTIFICATION, 0)
            } catch (e: Exception) {
                Log.e(TAG, "getFocusProtocolVersion: ", e)
            }
        }
        Log.d(TAG, "getFocusProtocolVersion: $mFocusProtocolVersion")
        return mFocusProtocolVersion
    }

    /**
     * Loads the plugin package's own resources through a package context created with
     * CONTEXT_IGNORE_SECURITY and reports whether a fixed package name appears in one of its
     * string arrays.
     */
    private fun isCustomFocusNotificationLayoutSupported(context: Context): Boolean {
        try {
            // 1. 获取 miui.systemui.plugin 包的 Resources；
            val packageContext = context.createPackageContext(PACKAGE_PLUGIN, Context.CONTEXT_IGNORE_SECURITY)
            val resources = packageContext.resources

            // 2. 找到 string-array：ID_NAME_CAN_SHOW_CUSTOM_FOCUS_PACKAGES；
            //    资源类型是 TYPE_ARRAY，所属包名是 PACKAGE_PLUGIN。
            val resId = resources.getIdentifier(
                ID_NAME_CAN_SHOW_CUSTOM_FOCUS_PACKAGES,
                TYPE_ARRAY,
                PACKAGE_PLUGIN
            )
            // If getIdentifier found nothing it returns 0, getStringArray then throws, and the
            // catch below reports false.
            val supportPackages = resources.getStringArray(resId)

            if (supportPackages.isEmpty()) {
                Log.i(TAG, "isCustomFocusNotificationLayoutSupported: supportPackages is empty, return false.")
                return false
            }

            // 3. 判断 supportPackages 中是否包含 “com.miui.personalassistant”
            return supportPackages.contains("com.miui.personalassistant")
        } catch (e: Exception) {
            Log.e(TAG, "isCustomFocusNotificationLayoutSupported err", e)
            return false
        }
    }

    private fun isFocusNotificationPermissionGranted(context: Context): Boolean {
        try {
            // 1. 构造一个 Uri，用来指向 MIUI 系统里的“通知状态”内容提供者
            val uri = Uri.parse(URI_NOTIFICATION_PUBLIC)
            // 2. 准备一个 Bundle，往里面放入当前应用的包名，让系统知道“要查哪个 app 的权限”。
            val extras = Bundle().apply {
                putString(KEY_PACKAGE, context.packageName)
            }
            // 3. 通过 ContentResolver 发起一次调用：
            //    方法名是 canShowFocus（METHOD_CAN_SHOW_FOCUS_NOTIFICATION）
            val resultExtras = context.contentResolver.call(
                uri,
                METHOD_CAN_SHOW_FOCUS_NOTIFICATION,
                null,
                extras
            )
            // 4. 如果 resultExtras 为 null，说明系统没有返回任何结果：
            if (resultExtras == null) {
                Log.e(TAG, "isFocusNotificationPermissionGranted: resultExtras = null")
                return false
            }
            // 5. 从 resultExtras 里取布尔数据 canShowFocus：
            return resultExtras.getBoolean(METHOD_CAN_SHOW_FOCUS_NOTIFICATION, false)
        } catch (e: Exception) {
            // Any failure, such as no provider answering at that authority, is treated as
            // permission not granted.
            Log.e(TAG, "isFocusNotificationPermissionGranted err", e)
            return false
        }
    }

    /**
     * 不支持焦点通知的语言
     */
    private val UNSUPPORTED_NOTIFICATION_LANGUAGES = setOf(
        // 维吾尔语
        "ug",
        // 阿拉伯语
        "ar",
    )

    // 对于不支持的语言，直接返回false
    fun isLanguageSupportFocusNotification(): Boolean {
        // Only the language part of the default locale is compared, so every regional variant of a
        // listed language is rejected whatever its country.
        val language = Locale.getDefault().language
        val isSupported = !UNSUPPORTED_NOTIFICATION_LANGUAGES.contains(language)
        if (!isSupported) {
            Log.i(TAG, "language '$language' is not supported for focus notification")
        }
        return isSupported
    }

    /**
     * Needs the availability check plus a protocol version of at least 3; the second version read
     * is served from the cache. For example, version 2 with permission granted returns false,
     * while version 3 returns true.
     */
    fun isSupportIsland(context: Context): Boolean {
        return checkFocusNotificationAvailable(context) && getFocusProtocolVersion(context) >= MIN_SUPPORT_ISLAND_PROTOCOL_VERSION
    }
}
