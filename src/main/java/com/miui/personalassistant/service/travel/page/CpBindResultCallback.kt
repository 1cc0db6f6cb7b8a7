/*
 * Handles the outcome of a single provider bind on the bind fragment. Once the fragment is known
 * to be attached, it marks travel data as needing a refresh and branches on the provider code. A
 * pre-bind result for the first code hands off to the view model, which launches the provider's
 * app with an auth callback. A completed bind shows a success toast, marks the matching preference
 * as bound, updates its content description and reports a tracking event.
 */
package com.miui.personalassistant.service.travel.page

import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.bean.BindResult
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.utils.ToastUtils
import app.track2.TrackReporter

class CpBindResultCallback(private val fragment: TravelCpBindFragment) :
    Function1<BindResult, Unit> {

    override fun invoke(bindResult: BindResult) {
        if (!fragment.isAdded || fragment.isDetached) {
            Log.e(TAG, "onCpBindCompleted failed: fragment is detached.")
            return
        }
        // This is set before the branch, so a pre-bind hand-off or an unknown code also flags a
        // refresh.
        TravelCenter.needRefresh.set(true)
        when (bindResult.cpCode) {
            "12306" -> {
                // With a null view model, a pre-bind result does nothing beyond setting the
                // refresh flag.
                if (bindResult.isPreBind) {
                    fragment.viewModel?.let { viewModel ->
                        viewModel.launchMobileTicket(
                            fragment.requireActivity(),
                            TravelCpBindAuthCallback(fragment)
                        )
                        // Leaves invoke right after the launch is requested, and
                        // TravelCpBindAuthCallback carries the flow on from there.
                        return
                    }
                } else {
                    val currentFragment = fragment
                    ToastUtils.showToastById(
                        R.string.pa_travel_toast_bind_success,
                        currentFragment.requireContext()
                    )
                    // Sets the summary first, and then the content description for the same
                    // preference.
                    TravelCpBindFragment.setPreferenceSummary(currentFragment.crgtPreference, true)
                    currentFragment.updatePreferenceContentDescription(
                        1,
                        currentFragment.crgtPreference
                    )
                    // The tracking event carries the provider's package and display name. The
                    // norsabex branch sends the same event id with its own values.
                    val param = mutableMapOf<String?, String?>()
                    param["app_package_name"] = "com.MobileTicket"
                    param["app_display_name"] = "12306"
                    TrackReporter.trackExecute("603.1.27.1.35137", param)
                }
            }

            "norsabex" -> {
                val currentFragment = fragment
                ToastUtils.showToastById(
                    R.string.pa_travel_toast_bind_success,
                    fragment.requireContext()
                )
                TravelCpBindFragment.setPreferenceSummary(currentFragment.umePreference, true)
                currentFragment.updatePreferenceContentDescription(
                    1,
                    currentFragment.umePreference
                )
                val param = mutableMapOf<String?, String?>()
                param["app_package_name"] = "com.norsabex.android.msky.app"
                param["app_display_name"] = "航旅纵横"
                TrackReporter.trackExecute("603.1.27.1.35137", param)
            }

            else -> {
                // An unknown code leaves every preference untouched, although the refresh flag is
                // already set.
                Log.w(
                    TAG,
                    "onCpBindCompleted: unknown cpCode: ${bindResult.cpCode}"
                )
            }
        }
    }

    companion object {
        private const val TAG = "Travel.TravelCpBindFragment"
    }
}
