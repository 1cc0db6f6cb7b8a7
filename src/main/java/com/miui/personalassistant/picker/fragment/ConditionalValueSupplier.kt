/*
 * Lazily resolves one of two values from a wrapped object, switching on an integer flag: a region
 * navigator picked by fold status, or a localized string picked by a report flag.
 */
package com.miui.personalassistant.picker.fragment

import com.miui.personalassistant.R
import com.miui.personalassistant.device.DeviceScreenMode
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import functions.NoArgSupplier

class ConditionalValueSupplier(
    val value: Any,
    val routingDispatcherResFlag: Int,
) : NoArgSupplier {
    override fun invoke(): Any {
        return when (routingDispatcherResFlag) {
            0 -> {
                // Flag 0 requires a PickerFragmentNavigator. Any other flag requires a
                // BaseAllaDorFragment. A mismatched value throws ClassCastException.
                val navigator = value as PickerFragmentNavigator
                (if (navigator.deviceManager.foldStatus.value == DeviceScreenMode.LargeScreen) {
                    navigator.menuRegionNavigator
                } else {
                    navigator.contentRegionNavigator
                })
            }

            else -> {
                val fragment = value as BaseAllaDorFragment
                (if (fragment.isReportRequired) {
                    fragment.getString(R.string.pa_travel_manual_verify_flight_canceled)
                } else {
                    fragment.getString(R.string.pa_travel_manual_verify_train_canceled)
                })
            }
        }
    }
}
