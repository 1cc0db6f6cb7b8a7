/*
 * Reports night mode from the context's current resource configuration.
 */
package com.miui.personalassistant.utils

import android.content.Context
import android.content.res.Configuration

object DarkModeUtils {
    /**
     * 夜间模式
     *
     * @return true if is night mode
     */
    @JvmStatic
    fun isNightMode(context: Context): Boolean {
        val configuration: Configuration = context.resources.configuration
        // Masks uiMode so that only UI_MODE_NIGHT_YES counts; NIGHT_NO and NIGHT_UNDEFINED both
        // give false.
        return (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
}
