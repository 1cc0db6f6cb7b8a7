/*
 * Forwards package added, removed or replaced broadcasts to a callback supplied by the caller,
 * which is not told which package changed.
 */
package com.miui.personalassistant.service.shortcut.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ShortcutPackageChangeReceiver(
    private val onPackageChanged: () -> Unit
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored.
        if (intent.action == Intent.ACTION_PACKAGE_REMOVED
            || intent.action == Intent.ACTION_PACKAGE_ADDED
            || intent.action == Intent.ACTION_PACKAGE_REPLACED
        ) {
            onPackageChanged.invoke()
        }
    }
}
