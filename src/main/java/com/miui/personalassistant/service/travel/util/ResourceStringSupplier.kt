/*
 * Supplies a string on demand through invoke, and kind picks which one. Kind 0 reads the
 * select-title plural for quantity 0 and then fills the count 0 into it. Any other kind returns
 * the flight or the train cancellation message, depending on the fragment's isFlight. The result
 * is typed Any, but each branch yields a String.
 */
package com.miui.personalassistant.service.travel.util

import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment

/**
 * For kind 0, owner must be a TravelActionModeDelegate; for any other kind, a
 * BaseAllaDorFragment. Otherwise the cast throws ClassCastException.
 */
class ResourceStringSupplier(@JvmField val owner: Any, @JvmField val kind: Int) : () -> Any {

    override fun invoke(): Any {
        var retVal: Any
        when (kind) {
            0 -> {
                val resources = (owner as TravelActionModeDelegate).activity.resources

                var selectTitle: String = resources.getQuantityString(R.plurals.pa_travel_select_title, 0)
                selectTitle = String.format(selectTitle, 0)
                retVal = selectTitle
            }
            else -> {
                val fragment = owner as BaseAllaDorFragment<*>
                retVal = if (fragment.isFlight()) {
                    fragment.getString(R.string.pa_travel_manual_verify_flight_canceled)
                } else {
                    fragment.getString(R.string.pa_travel_manual_verify_train_canceled)
                }

            }
        }
        return retVal
    }
}
