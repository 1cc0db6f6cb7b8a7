/*
 * Publishes the assistant-enabled system setting into FeatureFlags. It first initialises
 * FeatureFlags, then writes assistantOpened while holding FeatureFlags.lock, and finally refreshes
 * the flags' state. A null context makes run() do nothing.
 */
package com.miui.personalassistant.picker.business.home.pages

import android.content.Context
import android.provider.MiuiSettings
import android.util.Log
import com.miui.personalassistant.utils.FeatureFlags

internal class SystemSettingsWorker(private val applicationContext: Context?) : Runnable {
    override fun run() {
        applicationContext?.apply {
            FeatureFlags.initialize(applicationContext)
            // open assistant
            synchronized(FeatureFlags.lock) {
                FeatureFlags.assistantOpened = isAssistantOpened(
                    applicationContext, "open_personal_assistant"
                )
            }

            FeatureFlags.refreshState(applicationContext)
        }
    }

    private fun isAssistantOpened(context: Context, settingName: String?): Boolean {
        // When the setting is missing it reads as true, so the assistant counts as opened by
        // default.
        val isOpened = MiuiSettings.System.getBoolean(context.contentResolver, settingName, true)
        Log.i("SystemSettingsManager", "isAssistantOpened = $isOpened")
        return isOpened
    }
}
