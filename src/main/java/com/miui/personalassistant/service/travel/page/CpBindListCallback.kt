/*
 * Applies the list of per-provider bind states returned to the bind fragment. Each known provider
 * code sets the summary of one preference. An absent or empty list instead marks both preferences
 * as unknown and shows a toast. Whichever branch runs, the fragment then starts its automatic
 * bind, refreshes content descriptions and finally flags the list request as completed.
 */
package com.miui.personalassistant.service.travel.page

import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.bean.CpBindResult
import com.miui.personalassistant.service.travel.views.ImageTextPreferenceView
import com.miui.personalassistant.utils.ToastUtils

class CpBindListCallback(private val fragment: TravelCpBindFragment) :
    Function1<List<CpBindResult>?, Unit> {

    override fun invoke(cpBindList: List<CpBindResult>?) {
        // The early return changes no state, so bindListRequestCompleted stays unset when the
        // fragment is gone.
        if (!fragment.isAdded || fragment.isDetached) {
            Log.i(TAG, "onRequestCpBindsComplete failed: fragment is detached.")
            return
        }
        if (cpBindList != null && cpBindList.isNotEmpty()) {
            // Entries are applied in list order, so if a code repeats, the last entry for it
            // decides the summary.
            for (cpBindResult in cpBindList) {
                when (cpBindResult.cpCode) {
                    "12306" -> {
                        val umePreference =
                            fragment.umePreference
                        TravelCpBindFragment.setPreferenceSummary(
                            umePreference,
                            cpBindResult.isBind
                        )
                    }

                    "norsabex" -> {
                        val crgtPreference =
                            fragment.crgtPreference
                        TravelCpBindFragment.setPreferenceSummary(
                            crgtPreference,
                            cpBindResult.isBind
                        )
                    }

                    else -> {
                        Log.w(
                            TAG,
                            "onRequestCpBindCompleted: unknown cpCode: ${cpBindResult.cpCode}"
                        )
                    }
                }
            }
        } else {
            Log.w(
                TAG,
                "onRequestCpBindsComplete: cpBindList is empty, show query failed state."
            )
            val crgtPreference: ImageTextPreferenceView? =
                fragment.crgtPreference
            // Either preference may be null here, and a null one is skipped without error.
            crgtPreference?.setSummary(R.string.pa_travel_bind_state_none, false)
            val umePreference: ImageTextPreferenceView? =
                fragment.umePreference
            umePreference?.setSummary(R.string.pa_travel_bind_state_none, false)
            ToastUtils.showToastById(
                R.string.pa_travel_toast_unknown_bind_state,
                fragment.requireContext().applicationContext
            )
        }
        // These calls run on both branches, after the summaries are set. The completion flag is
        // written last.
        fragment.performAutoBind()
        fragment.refreshContentDescriptions()
        fragment.bindListRequestCompleted = true
    }

    companion object {
        private const val TAG = "Travel.TravelCpBindFragment"
    }
}
