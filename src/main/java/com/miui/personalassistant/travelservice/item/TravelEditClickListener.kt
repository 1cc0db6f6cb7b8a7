/*
 * On click, opens the manual trip editor for the bound trip. It then records a click event, but
 * only when the tracker exists.
 */
package com.miui.personalassistant.travelservice.item

import android.view.View
import com.miui.personalassistant.travelservice.util.AllaDorTracker
import app.track2.AnalyticsTracker

class TravelEditClickListener(private val binder: ManualItemViewBinder) :
    View.OnClickListener {
    override fun onClick(view: View) {
        binder.launcher.launchTripEdit(binder.containerContext, binder.wrapper.travelInfo)
        // The tracker is used only as a gate, and the event carries the stroke-type map built from
        // the flight flag.
        binder.wrapper.isFlight.let { isFlight ->
            AllaDorTracker.tracker?.let {
                AnalyticsTracker.trackClick(
                    "603.36.6.1.41703",
                    AllaDorTracker.buildStrokeTypeMap(isFlight)
                )
            }
        }
    }
}
