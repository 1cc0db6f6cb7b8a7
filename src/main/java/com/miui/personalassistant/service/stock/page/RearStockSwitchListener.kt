/*
 * Handles changes to the rear-screen stock switch. Switching on from off while offline is rejected
 * with a toast. An accepted change either loads stock data or hides the info container and writes
 * 0 to the secure reminder setting, then posts a SwitchStatusTask and stores the value in
 * enabledRef, so that ref holds the last accepted state.
 */
package com.miui.personalassistant.service.stock.page

import android.provider.Settings
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.preference.Preference
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.NetworkUtils
import kotlin.jvm.internal.Ref
import miuix.preference.DropDownPreference
import app.task2.TaskScheduler
import collections.SwitchStatusTask

class RearStockSwitchListener(
    private val enabledRef: Ref.BooleanRef,
    private val fragment: StockPreferenceFragment,
    private val reminderPreference: DropDownPreference?,
) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(
        preference: Preference,
        newValue: Any?,
    ): Boolean {
        // Throws if newValue is null or not a Boolean.
        val newChecked = newValue as Boolean
        if (!enabledRef.element &&
            !NetworkUtils.isNetworkAvailable(
                fragment.activity,
            )
        ) {
            Toast.makeText(
                fragment.context,
                R.string.pa_comm_web_no_network,
                Toast.LENGTH_SHORT,
            ).show()
            // Returning false keeps the preference's old value, so the switch stays off.
            return false
        } else {
            // If settingFragment or its context is null, this step is skipped, but the task and
            // the ref update below still run.
            fragment.settingFragment?.run {
                context?.let { context ->
                    if (newChecked) {
                        loadStockData(context)
                    } else {
                        stockInfoContainer.isVisible = false
                        Settings.Secure.putInt(
                            context.contentResolver,
                            "key_back_screen_rear_stock_reminder_enabled",
                            0,
                        )
                    }
                }
            }

            TaskScheduler.post(SwitchStatusTask(newChecked, false))
            reminderPreference?.J(newChecked)

            enabledRef.element = newChecked
            return true
        }
    }
}
