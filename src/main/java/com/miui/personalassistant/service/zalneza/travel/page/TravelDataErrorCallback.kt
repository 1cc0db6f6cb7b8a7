/*
 * Reacts to a travel-data status code for the fragment by logging it; any code other than 200
 * hides the bubble preference and logs the code as an error.
 */
package com.miui.personalassistant.service.zalneza.travel.page

import android.util.Log
import com.miui.launcher.overlay.server.pane.StringLogUtils

class TravelDataErrorCallback(private val fragment: TravelFragment) : (Int?) -> Unit {
    override fun invoke(code: Int?) {
        val integer = code!!
        fragment.run {
            Log.i(logTag, "integer = $integer")
            if (integer != 200) {
                bubblePreference?.isVisible = false
                StringLogUtils.logInt(integer, "updateTravelDataError = ", logTag)
            }
        }
    }
}
