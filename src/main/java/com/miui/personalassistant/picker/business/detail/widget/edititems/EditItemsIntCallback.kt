package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.util.Log
import com.miui.launcher.overlay.server.pane.OverlayLogger
import com.miui.personalassistant.service.zalneza.travel.page.TravelFragment

/**
 * kind 0 forwards the Int to EditColorGroupView; any other kind treats it as a TravelFragment
 * status code.
 */
class EditItemsIntCallback(val target: Any, val kind: Int) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        val integer = p1 as Int
        when (kind) {
            0 -> return (target as EditColorGroupView).onDataChanged(integer, false, false)
            else -> {
                val i = integer
                val travelFragment = target as TravelFragment
                val tag = travelFragment.TAG
                Log.i(tag, "integer = $i")
                // Only 200 counts as success. Any other code hides the bubble, which is skipped when
                // bubblePreference is null, and logs the code.
                if (i != 200) {
                    travelFragment.bubblePreference?.isVisible = false
                    OverlayLogger.log(i, "updateTravelDataError = ", tag)
                }
            }
        }
        return Unit
    }
}
