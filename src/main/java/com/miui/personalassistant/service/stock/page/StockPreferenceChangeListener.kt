/*
 * Handles toggling of a stock switch preference: it blocks enabling while offline, updates the
 * setting fragment and a secure setting, dispatches a SwitchStatusTask, then records the accepted
 * value in a shared boolean holder.
 */
package com.miui.personalassistant.service.stock.page

import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.preference.Preference
import app.task2.TaskDispatcher
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.NetworkUtils2
import kotlin.jvm.internal.Ref
import miuix.preference.DropDownPreference
import stock.report.SwitchStatusTask

/**
 * checkedState is a mutable holder shared with whoever builds this listener, so it keeps the last
 * accepted value across calls.
 */
class StockPreferenceChangeListener(
    private val checkedState: Ref.BooleanRef,
    private val fragment: StockPreferenceFragment,
    private val colorSchemePreference: DropDownPreference?
) : Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val isChecked = newValue as Boolean

        // Only a switch that is currently off is checked for network; returning false rejects the
        // change, leaving the switch off.
        if (!checkedState.element && !NetworkUtils2.isNetworkAvailable(fragment.activity)) {
            Toast.makeText(fragment.context, R.string.pa_comm_web_no_network, Toast.LENGTH_SHORT).show()
            return false
        }

        fragment.settingFragment?.let { settingFragment ->
            settingFragment.context?.let { ctx ->
                if (isChecked) {
                    settingFragment.onRearStockEnabled(ctx)
                } else {
                    settingFragment.stockInfoContainer.visibility = View.GONE
                    settingFragment.stockViewModel
                    Settings.Secure.putInt(ctx.contentResolver, "key_back_screen_rear_stock_reminder_enabled", 0)
                }
            }
        }

        val task = SwitchStatusTask(isChecked, false)
        TaskDispatcher.execute(task)

        colorSchemePreference?.J(isChecked)

        // Stored last, so the next call's offline check sees this accepted state.
        checkedState.element = isChecked
        return true
    }
}
