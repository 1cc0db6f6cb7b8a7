/*
 * Declares callbacks for screen configuration changes and for switching into or out of dark mode.
 */
package com.miui.personalassistant.picker.business.detail.utils

interface OnConfigurationChanged {
    fun onScreenConfigurationChanged()
    fun onUIModeChanged(isDarkMode: Boolean)
}
