package com.miui.personalassistant.service.travel.util

import android.app.Activity
import android.view.ActionMode
import com.miui.personalassistant.R

/**
 * Gives the travel list's action mode the cancel button of the current light/dark mode; an action
 * mode without title buttons is left as it is.
 */
class ActionModeStyler(private val actionMode: ActionMode?) {
    fun applyStyle(activity: Activity, isDarkMode: Boolean) {
        val mode = actionMode as? miuix.view.d_2 ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        mode.h(
            android.R.id.button1,
            null,
            if (isDarkMode) {
                R.drawable.miuix_appcompat_action_mode_title_button_cancel_dark
            } else {
                R.drawable.miuix_appcompat_action_mode_title_button_cancel_light
            }
        )
    }
}
