package com.miui.personalassistant.views.floating

import android.content.ComponentCallbacks
import android.content.res.Configuration
import com.miui.personalassistant.views.floating.TitleBarFloatingController.FloatingState

/**
 * Reacts to configuration changes and reapplies the current floating state.
 * This ensures that the visual effects are updated correctly when the device's state changes.
 */
class ConfigChangeListener(
    /** The state of the floating controller, containing the necessary information to apply visibility changes. */
    val state: FloatingState,
) : ComponentCallbacks {
    override fun onConfigurationChanged(newConfig: Configuration) {
        // A released state must not restart effects on views it has let go.
        if (state.destroyed) return
        // Nothing is applied before the first apply, when lastExpanded is still null.
        state.lastExpanded?.let { expanded -> state.applyVisibility(expanded) }
    }

    override fun onLowMemory() {
        // No-op.
    }
}
