/*
 * Forwards UME bind results to TravelCpBindViewModel. Successes are ignored; real failures are
 * logged, posted to umeBindResultLiveData with the reason, and clear umeBindInProgress.
 */
package com.miui.personalassistant.service.travel.viewmodel

import android.util.Log
import com.miui.personalassistant.service.travel.util.bind.OnUmeBindListener

class TravelUmeBindCallback(private val viewModel: TravelCpBindViewModel) : OnUmeBindListener {

    override fun onBindSuccess() {}

    override fun onBindFailed(reason: String, isSuccess: Boolean) {
        // A failure report flagged as success is ignored and leaves umeBindInProgress unchanged.
        if (isSuccess) return
        val message = "postBindUme failed: $reason"
        Log.e("Travel.TravelCpBindViewModel", message)
        viewModel.umeBindResultLiveData.postValue("norsabex" to reason)
        viewModel.umeBindInProgress = false
    }
}
