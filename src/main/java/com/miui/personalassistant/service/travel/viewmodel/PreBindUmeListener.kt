/*
 * Handles UME pre-bind callbacks for one TravelCpBindInfo. Success marks umePreBound, clears
 * cpBindPending, stores that bind info on the view model and updates the global authority with
 * value 2.
 */
package com.miui.personalassistant.service.travel.viewmodel

import android.util.Log
import com.miui.personalassistant.service.travel.util.bind.OnUmeBindListener
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.authority.TravelAuthority
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo

class PreBindUmeListener(
    private val viewModel: TravelCpBindViewModel,
    private val cpBindInfo: TravelCpBindInfo
) : OnUmeBindListener {
    /**
     * When notifyCpResult is false, nothing happens: no log, no message, and cpBindPending stays
     * set until preBindCpUmeBlock returns or a resume clears it.
     */
    override fun onFailure(failedMessage: String, notifyCpResult: Boolean) {
        if (notifyCpResult) {
            Log.e("Travel.TravelCpBindViewModel", "preBindCpUme failed: $failedMessage")
            viewModel.cpBindMessageData.value = Pair("norsabex", failedMessage)
            viewModel.cpBindPending = false
        }
    }

    override fun onSuccess() {
        viewModel.umePreBound = true
        viewModel.cpBindPending = false
        viewModel.cpBindInfo = cpBindInfo
        TravelAuthority.updateAuthority(TravelCenter.authority, 2)
    }
}
