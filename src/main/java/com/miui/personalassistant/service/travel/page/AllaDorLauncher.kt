/*
 * Starts the manual trip screen from the travel list for request 1001 and records a click when a
 * tracker is set. After 300 ms it posts TravelDeferredAction kind 0, which dismisses the list
 * activity's cardAdapter.
 */
package com.miui.personalassistant.service.travel.page

import android.content.Intent
import android.os.Bundle
import com.miui.personalassistant.travelservice.util.AllaDorTracker
import app.track2.AnalyticsTracker

class AllaDorLauncher(private val activity: TravelListActivity) {
    fun launchManual(flight: Int) {
        // Only 1 selects a flight; for example, 0 or 2 opens the train form.
        val isFlight = flight == 1
        with(activity) {
            val intent = Intent(activity, AllaDorActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putBoolean("isEdit", false)
                    putBoolean("isFlight", isFlight)
                }
                putExtras(bundle)
            }
            // AllaDorActivity returns RESULT_OK through finishWithResult for request 1001.
            startActivityForResult(intent, 1001)
            if (AllaDorTracker.tracker != null) {
                AnalyticsTracker.trackClick("603.36.2.1.41687", AllaDorTracker.buildStrokeTypeMap(isFlight) as Map<String, Any>)
            }
            mContentLayout.postDelayed(TravelDeferredAction(activity, 0), 300L)
        }
    }
}
