/*
 * Ignores the Boolean result. While the settings fragment has a view, it creates or updates the
 * widget through StockViewModel, shows the stock info container and sends a rear stock
 * notification. That happens when app widgets are allowed on OS version code 4 or later. Otherwise
 * it happens only if the stored rear stock checkbox is on, and in that case it also sets the
 * secure reminder flag to 1.
 */
package com.miui.personalassistant.service.stock.page

import android.content.Context
import android.os.SystemProperties
import android.provider.Settings
import android.util.Log
import androidx.core.util.Consumer
import androidx.core.view.isVisible
import com.miui.personalassistant.utils.DeviceVersion
import backscreen.stock.StockRearNotifier
import app.task2.TaskScheduler

class StockWidgetUpdateConsumer(
    private val context: Context,
    private val settingFragment: StockSettingFragment,
    private val bridge: StockViewModel,
) : Consumer<Boolean> {
    override fun accept(value: Boolean) {

        // stockInfoContainer is reached through the view, so a detached fragment returns early.
        if (!settingFragment.isAdded || settingFragment.view == null) {
            Log.w("StockSettingFragment", "createOrUpdateWidget: Fragment view is unavailable")
            return
        }

        val allowedBySystem = SystemProperties.getBoolean("persist.sys.app.widget.enable", true)
        val version = DeviceVersion.getMiOsVersionCode()
        // An unset property counts as allowed. For example, property true with version 3 gives
        // false and falls through to the checkbox path.
        val widgetShouldRun = allowedBySystem && version >= 4

        Log.i(
            "BackScreenBridge",
            "isNewBackScreen: $widgetShouldRun, " +
                    "supportAppCard=$allowedBySystem, osVersion=$version",
        )

        if (widgetShouldRun) {
            TaskScheduler.post { bridge.createOrUpdateWidget() }
            settingFragment.stockInfoContainer.isVisible = true
            StockRearNotifier.sendRearStockNotification(Int.MIN_VALUE, context)
            return
        }

        // Mode 0 is MODE_PRIVATE.
        val storedCheckboxState = context.getSharedPreferences(
            "${context.packageName}_preferences",
            0,
        ).getBoolean("rear_stock_checkbox", false)

        if (!storedCheckboxState) {
            return
        }

        TaskScheduler.post { bridge.createOrUpdateWidget() }
        settingFragment.stockInfoContainer.isVisible = true
        Settings.Secure.putInt(
            context.contentResolver,
            "key_back_screen_rear_stock_reminder_enabled",
            1,
        )
        StockRearNotifier.sendRearStockNotification(Int.MIN_VALUE, context)
    }
}
