package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.util.Log
import com.miui.launcher.overlay.server.pane.OverlayLogger
import com.miui.personalassistant.service.zalneza.travel.page.TravelFragment

/**
 * kind 0 forwards the Int to EditColorGroupView; any other kind treats it as a TravelFragment
 * status code.
 */
class EditItemsIntCallback(val target: Any, val kind: Int) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        val integer = value as Int
        when (kind) {
            0 -> return (target as EditColorGroupView).onDataChanged(integer, false, false)
            else -> {
                val statusCode = integer
                val travelFragment = target as TravelFragment
                val tag = travelFragment.TAG
                Log.i(tag, "integer = $statusCode")
                // Only 200 counts as success. Any other code hides the bubble, which is skipped when
                // bubblePreference is null, and logs the code.
                if (statusCode != 200) {
                    travelFragment.bubblePreference?.isVisible = false
                    OverlayLogger.log(statusCode, "updateTravelDataError = ", tag)
                }
            }
        }
        return Unit
    }
}
