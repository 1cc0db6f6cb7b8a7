/*
 * Routes Crgt pre-bind callbacks into the view model. Failure posts the error keyed "12306" to
 * cpBindMessageData, and success posts the BindResult to cpBindNotifier. Both paths clear
 * crgtPreBound.
 */
package com.miui.personalassistant.service.travel.viewmodel

import android.util.Log
import com.miui.personalassistant.service.travel.bean.BindResult
import com.miui.personalassistant.service.travel.util.bind.OnCrgtPreBindListener

class PreBindCrgtListener(
    private val viewModel: TravelCpBindViewModel
) : OnCrgtPreBindListener {
    override fun onFailure(errorMsg: String) {
        Log.e("Travel.TravelCpBindViewModel", "preBindCpCrgt failed: $errorMsg")
        viewModel.cpBindMessageData.value = Pair("12306", errorMsg)
        viewModel.crgtPreBound = false
    }

    override fun onSuccess(result: BindResult) {
        Log.i("Travel.TravelCpBindViewModel", "preBindCpCrgt success")
        viewModel.cpBindNotifier.value.value = result
        viewModel.crgtPreBound = false
    }
}
