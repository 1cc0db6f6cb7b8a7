package com.miui.personalassistant.utils.system

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import settings.ThemeCtaCache

/**
 * The theme app's CTA switch is cached (ThemeCtaCache). When the theme app's data is cleared or
 * the app is replaced, the switch may have changed, so the cache is marked stale.
 */
class ThemeCtaCacheReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val packageName = intent?.data?.schemeSpecificPart
        if (packageName == "com.android.thememanager") {
            Log.i("SystemSettingsManager", "thememanager ${intent.action}, invalidating CTA cache")
            ThemeCtaCache.ctaCacheValid = false
        }
    }
}
