package com.miui.personalassistant.travelservice.item

/**
 * Lets the list tell an item view that the screen, the configuration or the dark mode changed;
 * an item reacts only to the changes it overrides.
 */
interface ExternalConfigAchieve {
    fun onScreenSizeChanged() {}

    fun onConfigChanged() {}

    fun onDarkModeChanged() {}
}
