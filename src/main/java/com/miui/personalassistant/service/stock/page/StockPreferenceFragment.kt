/*
 * Builds the rear-screen stock settings page from a preference XML resource. It has a checkbox
 * that stores the reminder flag in secure settings and a colour-scheme drop-down whose changes go
 * to PickerSettingsListener. setupPreferences decides which of the two is visible, based on the
 * hosting activity, a system property and the OS version code. onDestroyView detaches both
 * listeners so the preferences no longer point back at this fragment once its view is gone.
 */
package com.miui.personalassistant.service.stock.page

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.SystemProperties
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.util.PickerSettingsListener
import com.miui.personalassistant.settings.BasePreferenceFragment
import com.miui.personalassistant.utils.DeviceVersion
import miuix.preference.CheckBoxPreference
import miuix.preference.DropDownPreference

class StockPreferenceFragment : BasePreferenceFragment() {

    private val stockViewModel by activityViewModels<StockViewModel>()

    var settingFragment: StockSettingFragment? = null

    companion object {
        const val DEFAULT_VALUE = 0
        private const val TAG = "StockPreferenceFragment"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        settingFragment = null
        findPreference<CheckBoxPreference>("rear_stock_checkbox")?.setOnPreferenceChangeListener(null)
        findPreference<DropDownPreference>("color_schema_container")?.setOnPreferenceChangeListener(null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        // The ?. skips this setup when the layout has no recycler_view; otherwise nested scrolling
        // is turned off and MoveTouchListener receives its touch events.
        recyclerView?.apply {
            isNestedScrollingEnabled = false
            setOnTouchListener(MoveTouchListener())
        }
        // activity!! throws if the fragment is not attached; the navigation bar takes the same
        // surface colour as the page.
        activity!!.window.navigationBarColor = ContextCompat.getColor(activity!!, R.color.pa_miuix_surface_low)
    }

    override fun setupPreferences() {
        addPreferencesFromResource(R.xml.pa_rear_stock_setting_preference)

        val rearStockCheckbox = findPreference<CheckBoxPreference>("rear_stock_checkbox")
        val colorSchemaContainer = findPreference<DropDownPreference>("color_schema_container")
        // 确保 Activity 范围的 ViewModel 已创建
        stockViewModel
        // Reads the stored reminder flag, defaulting to 0 when the key is absent, so only a stored
        // 1 counts as checked below.
        val lastChecked = Settings.Secure.getInt(
            requireContext().contentResolver,
            "key_back_screen_rear_stock_reminder_enabled",
            0
        )
        Log.i(TAG, "lastChecked $lastChecked")

        // The checkbox can appear only under RearStockSettingActivity; in any other host it is
        // hidden and only the drop-down's listener is attached.
        if (context is RearStockSettingActivity) {
            var checked = lastChecked == 1
            val supportAppCard = SystemProperties.getBoolean("persist.sys.app.widget.enable", true)
            val osVersion = DeviceVersion.getMiOsVersionCode()
            // The property defaults to true when unset, so the result then hinges on the version
            // code. For example, with the property unset and version code 3 this is false and the
            // checkbox branch runs, while version code 4 hides the checkbox and always shows the
            // drop-down.
            val isNewBackScreen = supportAppCard && osVersion >= 4
            Log.i(
                "BackScreenBridge",
                "isNewBackScreen: $isNewBackScreen, supportAppCard=$supportAppCard, osVersion=$osVersion"
            )
            if (isNewBackScreen) {
                rearStockCheckbox?.isVisible = false
                colorSchemaContainer?.isVisible = true
            } else {
                rearStockCheckbox?.isVisible = true
                rearStockCheckbox?.setChecked(checked)
                colorSchemaContainer?.isVisible = checked
                // Each toggle writes 1 or 0 back to the same secure key and shows the drop-down
                // only while checked; returning true lets the preference keep the new value.
                rearStockCheckbox?.setOnPreferenceChangeListener { _, newValue ->
                    checked = newValue == true
                    Settings.Secure.putInt(
                        requireContext().contentResolver,
                        "key_back_screen_rear_stock_reminder_enabled",
                        if (checked) 1 else 0
                    )
                    colorSchemaContainer?.isVisible = checked
                    // 切换选项后，同步到列表页（刷新）
                    requireActivity().setResult(Activity.RESULT_OK)
                    true
                }
            }
        } else {
            rearStockCheckbox?.isVisible = false
        }

        // Attached in every branch, including when the drop-down is hidden.
        colorSchemaContainer?.setOnPreferenceChangeListener(PickerSettingsListener(this))
    }

    fun getTitleRes(): Int {
        return 0
    }
}
