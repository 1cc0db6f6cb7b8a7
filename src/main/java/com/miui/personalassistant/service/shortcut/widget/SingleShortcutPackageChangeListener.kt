/*
 * Package listener that posts a ShortcutPackageUpdateTask to TaskScheduler whenever a package is
 * added or removed. BaseShortcutWidgetProvider.onUpdate registers it with PackageInstallReceiver.
 * As an object, it is the only instance, so it holds no per-widget state.
 */
package com.miui.personalassistant.service.shortcut.widget

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem
import com.miui.personalassistant.utils.PackageInstallReceiver
import app.task2.TaskScheduler

object SingleShortcutPackageChangeListener : PackageInstallReceiver.OnPackageChangeListener {

    enum class ShortcutWidgetCategory {
        UNKNOWN, SHORTCUT, SMART_SHORTCUT
    }

    /**
     * Linear scan that returns at the first package match. An empty list gives false, and
     * TextUtils.equals treats two nulls as equal.
     */
    fun hasShortcutForPackage(packageName: String, cachedShortcuts: List<ShortcutItem>): Boolean {
        for (cachedShortcut in cachedShortcuts) {
            if (TextUtils.equals(cachedShortcut.packageName, packageName)) {
                return true
            }
        }
        return false
    }

    override fun onAppChanged(
        action: String?,
        packageName: String?,
        extra: Bundle?,
        isXspace: Boolean
    ) {
        Log.i(
            "SingleShortcutPackageChangeListener",
            "onAppChanged packageName: $packageName action: $action xspace: $isXspace"
        )

        // Every other action and any null or empty name is ignored; the isEmpty check guarantees
        // the non-null needed by the !! below.
        if (!TextUtils.isEmpty(packageName) && (
                    Intent.ACTION_PACKAGE_ADDED == action
                            || Intent.ACTION_PACKAGE_REMOVED == action)
        ) {
            val task = ShortcutPackageUpdateTask(packageName!!)
            TaskScheduler.post(task)
        }
    }
}
