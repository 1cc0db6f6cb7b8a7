/*
 * One listener serves three callbacks, and each casts the same host to a different type: a
 * calendar panel preference, the stock preference fragment or PickerContinueAddHelper. Register it
 * only for the callback that matches the host's real type, because any other cast throws
 * ClassCastException.
 */
package com.miui.personalassistant.picker.util

import android.os.Bundle
import android.util.Log
import androidx.preference.Preference
import com.miui.personalassistant.R
import com.miui.personalassistant.service.stock.page.StockPreferenceFragment
import event.EventMessage
import miuix.appcompat.app.CalendarDateTimePickerPanel
import miuix.preference.StretchableCalendarPanelPreference

class PickerSettingsListener(val host: Any):
    EventMessage.RectResultListener, Preference.OnPreferenceChangeListener,
    CalendarDateTimePickerPanel.OnExpandStateChangedListener{
    override fun onExpandStateChanged(isExpanded: Boolean, isAnimating: Boolean) {
        (host as StretchableCalendarPanelPreference).apply {
            // Both flags are copied onto the host preference unchanged.
            h0 = isExpanded
            i0 = isAnimating
        }
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val value = newValue as String?
        (host as StockPreferenceFragment).apply {
            // Values that match neither string resource change nothing.
            when {
                value == resources.getString(R.string.pa_stock_red_grow) -> settingFragment?.updateRedGrowColor(true)
                value == resources.getString(R.string.pa_stock_green_grow) -> settingFragment?.updateRedGrowColor(false)
            }
        }
        // Returning true lets the preference store the new value in every case.
        return true
    }

    override fun onResult(rect: Any?) {
        (host as PickerContinueAddHelper).apply {
            // A null bundle or a missing key yields false.
            isHomeSupportPickerContinueAdd = (rect as Bundle?)?.getBoolean("picker_continue_add_support", false) ?: false
            Log.i("PickerContinueAddHelper", "isHomeSupportPickerContinueAdd = ${isHomeSupportPickerContinueAdd}")
        }
    }

}
