package com.miui.personalassistant.service.travel.viewmodel

import com.miui.personalassistant.service.travel.util.bind.OnUmeBindListener
import com.miui.personalassistant.utils.DebugLog

class UmeBindResultListener(private val vm: TravelCpBindViewModel) : OnUmeBindListener {

    override fun onBindResult(message: String, success: Boolean) {
        // Only failures are acted on. The message is posted tagged "norsabex", and the pending flag
        // is cleared so a later list load does not replay the bind.
        if (!success) {
            DebugLog.e(TAG, "postBindUme failed: $message")
            vm.cpBindMessageData.postValue("norsabex" to message)
            vm.umeBindPending = false
        }
    }

    override fun onBindComplete() {}

    companion object {
        private const val TAG = "Travel.TravelCpBindViewModel"
    }
}
