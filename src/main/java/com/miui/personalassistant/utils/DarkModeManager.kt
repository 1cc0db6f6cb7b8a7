/*
 * Reports night mode by masking the uiMode night bits of a configuration; only UI_MODE_NIGHT_YES
 * gives true.
 */
package com.miui.personalassistant.utils

import android.content.Context
import android.content.res.Configuration

object DarkModeManager {
    @JvmStatic
    fun isNightMode(context: Context): Boolean {
        val configuration = context.resources.configuration
        return isNightMode(configuration)
    }

    @JvmStatic
    fun isNightMode(config: Configuration): Boolean {
        return (config.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
}
