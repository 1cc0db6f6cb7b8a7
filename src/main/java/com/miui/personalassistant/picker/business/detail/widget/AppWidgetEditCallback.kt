package com.miui.personalassistant.picker.business.detail.widget

import android.os.Bundle

// Notified with the changed edit config of a widget
interface AppWidgetEditCallback {
    /**
     * Implementations receive the changed config as a Bundle, so its keys form the contract.
     */
    fun onAppWidgetEditChanged(bundle: Bundle)
}
