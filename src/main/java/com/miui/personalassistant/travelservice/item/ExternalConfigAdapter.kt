/*
 * Forwards screen-size changes to a ManualItemViewBinder, which re-applies
 * setDeptStationMarginStart and setStationsMaxWidth to its wrapper.
 */
package com.miui.personalassistant.travelservice.item

import android.util.Log

/**
 * 用于将选项功能交给[ItemViewController]
 */
class ExternalConfigAdapter(
    private val controller: ManualItemViewBinder,
) : ExternalConfigAchieve {
    override fun onConfigChanged() {
        // nothing to update for this item
    }

    override fun onScreenSizeChanged() {
        try {
            with(controller) {
                setDeptStationMarginStart(wrapper)
                setStationsMaxWidth(wrapper)
            }
        } catch (e: Exception) {
            // Errors are logged, not rethrown; if setStationsMaxWidth throws, the margin change
            // already made by the first call stays.
            Log.e("Travel.ManualItemViewBinder", "onScreenSizeChanged err", e)
        }
    }
}
