package com.miui.personalassistant.service.travel.viewmodel

import com.miui.personalassistant.service.travel.util.bind.OnUmeBindListener
import com.miui.personalassistant.utils.DebugLog

class UmeBindResultListener(private val vm: TravelCpBindViewModel) : OnUmeBindListener {

    /** The view model whose bind state the result updates; the bind callback reads it. */
    val viewModel: TravelCpBindViewModel get() = vm

    override fun onFailed(errMsg: String, isAllPreBindFailed: Boolean) {
        // Only failures are acted on. The message is posted tagged "norsabex", and the pending flag
        // is cleared so a later list load does not replay the bind.
        DebugLog.e(TAG, "postBindUme failed: $errMsg")
        vm.cpBindMessageData.postValue("norsabex" to errMsg)
        vm.umeBindPending = false
    }

    override fun onSuccess() {}

    companion object {
        private const val TAG = "Travel.TravelCpBindViewModel"
    }
}
