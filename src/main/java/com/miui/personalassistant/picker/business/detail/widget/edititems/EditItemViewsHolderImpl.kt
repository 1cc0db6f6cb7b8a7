/*
 * Forwards lifecycle and state calls to every edit item view in the inherited editViews map: it
 * releases them on clear, combines their availability, passes on screen and UI-mode changes, and
 * resets them. Each method returns at once when the map is empty.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.util.Log

class EditItemViewsHolderImpl : EditItemViewsHolder() {
    /**
     * Each view is released before the map is emptied, so no released view stays reachable through
     * the holder.
     */
    override fun clear() {
        Log.i("EditItemViewsHolder", "clear")
        if (editViews.isEmpty()) {
            return
        }
        for (editView in editViews.values) {
            Log.i("EditItemViewsHolder", "clear: $editView")
            editView.release()
        }
        editViews.clear()
    }

    /**
     * Availability is the AND of all items: the loop stops at the first unavailable item, and an
     * empty holder counts as available.
     */
    override fun isEditItemAvailable(): Boolean {
        if (editViews.isEmpty()) {
            return true
        }
        for (value in editViews.values) {
            if (!value.isEditItemAvailable) {
                return false
            }
        }
        return true
    }

    override fun onScreenConfigurationChanged() {
        if (editViews.isEmpty()) {
            return
        }
        for (value in editViews.values) {
            value.onScreenConfigurationChanged()
        }
    }

    override fun onUIModeChanged(nightMode: Boolean) {
        if (editViews.isEmpty()) {
            return
        }
        for (value in editViews.values) {
            value.onUIModeChanged(nightMode)
        }
    }

    override fun reset() {
        if (editViews.isEmpty()) {
            return
        }
        for (value in editViews.values) {
            value.reset()
        }
    }

    /**
     * Only items that are EditIntentConfigItemView are reset here; every other item type keeps its
     * current state.
     */
    fun updateIntentConfigIfExist() {
        if (editViews.isEmpty()) {
            return
        }
        for (value in editViews.values) {
            if (value is EditIntentConfigItemView) {
                Log.i(
                    "EditItemViewsHolder",
                    "updateIntentConfigIfExist: will update IntentConfig = $value"
                )
                (value as EditIntentConfigItemView).reset()
            }
        }
    }
}
