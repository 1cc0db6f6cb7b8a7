/*
 * Takes a Boolean value, logs it and mirrors it onto the fragment's auto-add preference switch.
 */
package com.miui.personalassistant.service.travel.page

import android.util.Log

class AutoAddPreferenceListener(private val fragment: TravelAssistantFragment) :
    (Any?) -> Unit {

    override operator fun invoke(value: Any?) {
        val enabled = value as Boolean?
        Log.d("Travel.TravelAssistantFragment", "update auto add: $enabled")
        // The argument is only evaluated when the preference exists, so a null value throws only
        // in that case.
        fragment.autoAddTravelPreference?.setChecked(enabled!!)
    }
}
