/*
 * Routes an unbind callback by kind. Kind 0 treats the payload as an UnBindResult for a
 * TravelCpBindFragment and flags TravelCenter for refresh. On success it shows a toast, updates
 * the matching preference and logs an analytics event per provider, while a failure only shows a
 * failure toast. Other kinds store a nullable AlertDialog as the TopActivityMonitor's promoDialog.
 */
package com.miui.personalassistant.service.travel.page

import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.bean.UnBindResult
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.util.TopActivityMonitor
import com.miui.personalassistant.utils.ToastUtils
import java.util.LinkedHashMap
import miuix.appcompat.app.AlertDialog
import app.track2.AnalyticsTracker

/**
 * kind chooses the behaviour. 0 handles an unbind result for a TravelCpBindFragment, and any other
 * value stores payload as the dialog on a TopActivityMonitor.
 */
class UnbindResultCallback(@JvmField val target: Any?, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(payload: Any?): Any? {
        val target = this.target
        when (kind) {
            0 -> {
                // Both casts throw if the payload or the target does not match kind 0.
                val result = payload as UnBindResult
                val fragment = target as TravelCpBindFragment
                // This is set before isSuccess is checked, so a failed unbind still requests a
                // refresh.
                TravelCenter.pendingRefresh.set(true)
                if (result.isSuccess) {
                    val cpCode = result.cpCode
                    // The two success branches differ only in the preference, the flag passed to
                    // handleUnbindResult and the analytics app fields.
                    if (cpCode == "12306") {
                        ToastUtils.showToastRes(R.string.pa_travel_toast_unbind_success, fragment.requireContext())
                        // The third argument is true for 12306 and false for norsabex.
                        fragment.handleUnbindResult(fragment.crgtPreference, result, true)
                        fragment.updatePreferenceContentDescription(2, fragment.crgtPreference)
                        val map = LinkedHashMap<String, String>()
                        map["app_package_name"] = "com.MobileTicket"
                        map["app_display_name"] = "12306"
                        AnalyticsTracker.trackExecute("603.1.27.1.35138", map)
                    } else if (cpCode == "norsabex") {
                        ToastUtils.showToastRes(R.string.pa_travel_toast_unbind_success, fragment.requireContext())
                        fragment.handleUnbindResult(fragment.umePreference, result, false)
                        fragment.updatePreferenceContentDescription(2, fragment.umePreference)
                        val map = LinkedHashMap<String, String>()
                        map["app_package_name"] = "com.norsabex.android.msky.app"
                        map["app_display_name"] = "\u822a\u65c5\u7eb5\u6a2a"
                        AnalyticsTracker.trackExecute("603.1.27.1.35138", map)
                    } else {
                        // A success with an unrecognised or null cpCode logs a warning and shows
                        // no toast.
                        Log.w("Travel.TravelCpBindFragment", "onUnbindCompleted: unknown cpCode: " + result.cpCode)
                    }
                } else {
                    // A failure shows this toast whatever the cpCode is.
                    ToastUtils.showToastRes(R.string.pa_travel_toast_unbind_failed, fragment.requireContext())
                }
                return Unit
            }
            else -> {
                // A null payload is allowed and clears promoDialog, while any other
                // non-AlertDialog value makes the cast throw.
                val dialog = payload as AlertDialog?
                (target as TopActivityMonitor).promoDialog = dialog
                return Unit
            }
        }
    }
}
