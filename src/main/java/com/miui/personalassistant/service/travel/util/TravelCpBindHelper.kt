/*
 * Ties TravelListActivity to TravelCpBindViewModel. Construction adds a ViewLifecycleObserver to
 * the activity and observes the view model's bind notifier and bind message with the activity as
 * owner, each through a handler built around this helper. onBindFailed ends a bind with failure.
 */
package com.miui.personalassistant.service.travel.util

import android.util.Log

import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.page.CpBindHandler
import com.miui.personalassistant.service.travel.page.TravelListActivity
import com.miui.personalassistant.service.travel.viewmodel.TravelCpBindViewModel
import com.miui.personalassistant.service.travel.viewmodel.ViewLifecycleObserver
import com.miui.personalassistant.utils.ToastUtils

open class TravelCpBindHelper(val activity: TravelListActivity, val cpBindViewModel: TravelCpBindViewModel) {
    var listener: CpBindHandler? = null

    init {
        activity.lifecycle.addObserver(ViewLifecycleObserver(activity, cpBindViewModel))
        cpBindViewModel.cpBindNotifier.observe(activity, TravelCpBindControllerImplInitBindObservers2(this)::invoke)
        cpBindViewModel.cpBindMessageData.observe(activity, TravelCpBindControllerImplInitBindObservers1(this)::invoke)
    }

    fun onBindFailed(bizType: String, message: String) {
        Log.e("travelService_TravelListCpBindImpl", message)
        ToastUtils.showToastById(R.string.pa_travel_toast_bind_failed, activity)
        // Both flags are cleared before the listener is told; with no listener, only the log,
        // toast and resets happen.
        cpBindViewModel.umeBindPending = false
        cpBindViewModel.launchingCpApp = false
        listener?.onCpBindFinished(bizType, false)
    }
}
