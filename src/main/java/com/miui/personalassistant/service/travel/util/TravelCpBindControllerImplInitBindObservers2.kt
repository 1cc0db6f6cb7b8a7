/*
 * Handles a completed bind result from the helper. A pre-bind result with code "12306" opens the
 * ticket app through the bind view model, and its outcome is handled by
 * TravelCpBindControllerImplPostBindCpCrgt1. Any other pre-bind code is only logged. A post-bind
 * result shows a success toast and tells the helper's listener that the bind finished.
 */
package com.miui.personalassistant.service.travel.util

import android.util.Log

import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.bean.BindResult
import com.miui.personalassistant.utils.ToastUtils

class TravelCpBindControllerImplInitBindObservers2(private val controller: TravelCpBindHelper) : (BindResult) -> Unit {
    override fun invoke(result: BindResult) {
        val message = "cp bind complete -> isPreBind: ${result.isPreBind}, cpCode: ${result.cpCode}"
        Log.i("travelService_TravelListCpBindImpl", message)
        if (result.isPreBind) {
            // pre bind
            when (result.cpCode) {
                "12306" -> {
                    val activity = controller.activity
                    // The callback gets the outcome of opening the ticket app and either flags
                    // bind checking or reports a failure.
                    val onResult = TravelCpBindControllerImplPostBindCpCrgt1(controller)
                    controller.cpBindViewModel.openTicketApp(activity, onResult)
                }
                else -> {
                    Log.e("travelService_TravelListCpBindImpl", "cpBindLiveData notify: unsupported cpCode: ${result.cpCode}")
                }
            }
        } else {
            // post bind
            ToastUtils.showToastById(R.string.pa_travel_toast_bind_success,controller.activity)
            val itemEditable = controller.listener
            // With no listener set, the toast is the only effect of a post-bind result.
            itemEditable?.onCpBindFinished(result.cpCode,true)
        }
    }
}
