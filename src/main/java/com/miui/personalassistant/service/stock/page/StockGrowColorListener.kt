/*
 * Turns the chosen grow-color preference string into a boolean for the settings fragment: red
 * gives true and green gives false.
 */
package com.miui.personalassistant.service.stock.page

import androidx.preference.Preference
import com.miui.personalassistant.R

class StockGrowColorListener(val stockPreferenceFragment: StockPreferenceFragment) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Compares against resource strings. A null value or one matching neither leaves the color
        // unchanged.
        val growColor = newValue as String?
        when (growColor) {
            stockPreferenceFragment.resources.getString(R.string.pa_stock_red_grow) -> {
                // Nothing is updated when settingFragment is null.
                stockPreferenceFragment.settingFragment?.updateGrowColor(true)
            }
            stockPreferenceFragment.resources.getString(R.string.pa_stock_green_grow) -> {
                stockPreferenceFragment.settingFragment?.updateGrowColor(false)
            }
        }
        // Returns true in every case, so the preference accepts even an unmatched value.
        return true
    }
}
