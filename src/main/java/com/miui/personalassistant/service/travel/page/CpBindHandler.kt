/*
 * Reacts to the end of a provider binding attempt for a given code. It does nothing but log if the
 * activity is finishing or destroyed. On success it clears cached bind info, reports a tracking
 * event with the provider's package and display name, and reloads the travel list. On failure it
 * only logs.
 */
package com.miui.personalassistant.service.travel.page

import android.util.Log
import app.track2.TrackReporter
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.utils.AppLog2

class CpBindHandler(private val activity: TravelListActivity) {

    fun onCpBindFinished(cpCode: String, cpBindSuccess: Boolean) {
        if (activity.isFinishing || activity.isDestroyed) {
            AppLog2.DEBUG
            Log.e(
                "Travel.TravelListActivity",
                "onTravelListCpBindFinished skipped: activity is finished."
            )
        } else if (cpBindSuccess) {
            AppLog2.DEBUG
            Log.i("Travel.TravelListActivity", "bind success! reload travel data.")
            // The first flag is true only for code "12306" and the second only for "norsabex"; any
            // other code passes false for both.
            TravelCenter.authority.clearTravelCpBindInfoCache(cpCode == "12306", cpCode == "norsabex")
            val isFlight = cpCode == "norsabex"
            val params = hashMapOf<String, String>()
            // Every code other than "norsabex" takes the else branch, so such a code is reported
            // with the 12306 package and name.
            if (isFlight) {
                params["app_package_name"] = "com.norsabex.android.msky.app"
                params["app_display_name"] = "\u822a\u65c5\u7eb5\u6a2a"
            } else {
                params["app_package_name"] = "com.MobileTicket"
                params["app_display_name"] = "12306"
            }
            TrackReporter.trackExecute("603.1.27.1.35137", params)
            // If the activity has no view model, the reload is skipped without any log.
            activity.viewModel?.loadTravelListItemViews(activity)
        } else {
            AppLog2.DEBUG
            Log.e("Travel.TravelListActivity", "bind fail")
        }
    }
}
