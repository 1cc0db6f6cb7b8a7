/*
 * Reacts to a finished provider binding on TravelCpBindFragment. It first checks that the fragment
 * is still attached and flags TravelCenter for a refresh. It then branches on the result's cpCode,
 * either opening the ticket app for a pre-bind or showing success, marking the preference bound
 * and sending an analytics event.
 */
package com.miui.personalassistant.service.travel.page

import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.bean.BindResult
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.utils.ToastUtils
import java.util.LinkedHashMap
import app.track2.AnalyticsTracker

/**
 * Handles a provider bind result for 12306 or norsabex and always returns Unit.
 */
class CpBindResultHandler(@JvmField val fragment: TravelCpBindFragment) : (Any?) -> Any? {
    override fun invoke(payload: Any?): Any? {
        val result = payload as BindResult
        // When the fragment is detached, only an error is logged: pendingRefresh stays untouched
        // and no UI call is made.
        if (!fragment.isAdded || fragment.isDetached) {
            Log.e("Travel.TravelCpBindFragment", "onCpBindCompleted failed: fragment is detached.")
        } else {
            // This is set before the cpCode check, so even an unknown code still requests a
            // refresh.
            TravelCenter.pendingRefresh.set(true)
            val cpCode = result.cpCode
            if (cpCode == "12306") {
                if (result.isPreBind) {
                    val travelCpBindViewModel = fragment.viewModel
                    // A null view model skips opening the ticket app, and the app's result goes to
                    // a CrgtAuthResultHandler for the same fragment.
                    travelCpBindViewModel?.openTicketApp(fragment.requireActivity()) { CrgtAuthResultHandler(fragment).invoke(it) }
                } else {
                    ToastUtils.showToastRes(R.string.pa_travel_toast_bind_success, fragment.requireContext())
                    TravelCpBindFragment.setBindSummary(fragment.crgtPreference, true)
                    fragment.updatePreferenceContentDescription(1, fragment.crgtPreference)
                    val map = LinkedHashMap<String, String>()
                    map["app_package_name"] = "com.MobileTicket"
                    map["app_display_name"] = "12306"
                    AnalyticsTracker.trackExecute("603.1.27.1.35137", map)
                }
            } else if (cpCode == "norsabex") {
                ToastUtils.showToastRes(R.string.pa_travel_toast_bind_success, fragment.requireContext())
                TravelCpBindFragment.setBindSummary(fragment.umePreference, true)
                fragment.updatePreferenceContentDescription(1, fragment.umePreference)
                val map = LinkedHashMap<String, String>()
                map["app_package_name"] = "com.norsabex.android.msky.app"
                map["app_display_name"] = "\u822a\u65c5\u7eb5\u6a2a"
                AnalyticsTracker.trackExecute("603.1.27.1.35137", map)
            } else {
                // Matching uses string equality, so a null cpCode also ends up here.
                Log.w("Travel.TravelCpBindFragment", "onCpBindCompleted: unknown cpCode: " + result.cpCode)
            }
        }
        return Unit
    }
}
