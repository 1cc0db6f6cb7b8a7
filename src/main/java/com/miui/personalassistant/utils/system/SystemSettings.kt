/*
 * Reads MIUI launcher and assistant state from system settings and opens the launcher settings
 * screen. Boolean reads go through MiuiSettings.System with a caller-supplied default, while
 * desktop mode is read with Settings.System.getIntForUser and falls back to false on any error.
 */
package com.miui.personalassistant.utils.system

import android.content.Context
import android.content.Intent
import android.provider.MiuiSettings
import android.provider.Settings
import com.miui.personalassistant.utils.PALog

object SystemSettings {
    private const val TAG = "SystemSettings"

    private const val MIUI_DESKTOP_MODE = "miui_dkt_mode"

    private const val MIUI_HOME_SCREEN_CELLS_SIZE = "miui_home_screen_cells_size"

    private const val MIUI_HOME_SETTING_ACTION = "com.miui.home.Setting"

    @JvmStatic
    fun jumpLauncherSetting(context: Context) {
        // NEW_TASK allows this launch from a non-Activity context.
        context.startActivity(Intent(MIUI_HOME_SETTING_ACTION).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @JvmStatic
    fun isDeskTopMode(context: Context): Boolean {
        var desktopModeEnable = false
        try {
            // Any non-zero stored value counts as enabled; a failed read leaves the initial false.
            desktopModeEnable =
                Settings.System.getIntForUser(context.contentResolver, MIUI_DESKTOP_MODE, -2) != 0
        } catch (e: Exception) {
            PALog.e(TAG, "Failed to read MIUI_DESKTOP_MODE settings: $e")
        }
        return desktopModeEnable
    }

    @JvmStatic
    fun getHomeCellConfig(context: Context): String {
        // A missing value becomes an empty string, so callers never receive null.
        return MiuiSettings.System.getString(
            context.contentResolver,
            MIUI_HOME_SCREEN_CELLS_SIZE
        ) ?: ""
    }

    @JvmStatic
    fun isScreenCellsLocked(context: Context): Boolean {
        // Defaults to false, so an unset key means the cells are not locked.
        return getBooleanFromMIUISystemSettings(
            context,
            SystemSettingKeys.HOME_LOCK_SCREEN_CELLS,
            false
        )
    }

    /**
     * Unlike the cell lock, an unset key here counts as opened.
     */
    @JvmStatic
    fun isAssistantOpened(context: Context): Boolean {
        // 默认打开
        return getBooleanFromMIUISystemSettings(context, SystemSettingKeys.OPEN_PERSONAL_ASSISTANT, true)
    }

    private fun getBooleanFromMIUISystemSettings(
        context: Context,
        key: String,
        default: Boolean
    ): Boolean {
        return MiuiSettings.System.getBoolean(context.contentResolver, key, default)
    }
}
