/*
 * Runs one of two deferred jobs chosen by kind. Kind 0 requests the AI permission for a
 * TravelAssistantFragment, and any other kind moves a TripRecordView's cursor to the end of its
 * input.
 */
package com.miui.personalassistant.service.travel.page

import android.util.Log
import com.miui.launcher.overlay.server.pane.OverlayLogger
import com.miui.personalassistant.service.travel.views.TripRecordView
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.util.TravelUtils

class TravelDeferredTask(
    private val target: Any,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val fragment = target as TravelAssistantFragment
                val resultCode = TravelUtils.requestAiPermission(
                    fragment.requireContext(),
                    TravelUtils.AI_PERMISSION_URI,
                    3007
                )
                OverlayLogger.logResult(
                    resultCode,
                    "request ai permission result code = ",
                    "Travel.TravelAssistantFragment"
                )
                // Set after the request whatever result code was logged.
                TravelCenter.pendingRefresh.set(true)
            }

            else -> {
                val view = target as TripRecordView
                // Using the text length as the selection index puts the cursor after the last
                // character; for example, "abc" gives 3.
                val selection = view.inputView.text.length
                Log.i("TripRecordView", "moveSelectionToEnd: selection = $selection")
                view.inputView.setSelection(selection)
            }
        }
    }
}
