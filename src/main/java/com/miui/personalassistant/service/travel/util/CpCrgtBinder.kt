package com.miui.personalassistant.service.travel.util

import com.miui.personalassistant.service.travel.page.TravelListActivity
import com.miui.personalassistant.service.travel.viewmodel.TravelCpBindViewModel
import com.miui.personalassistant.service.travel.viewmodel.UmeBindResultListener
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo

/**
 * The travel list's cp (12306 / flight app) binding flow: the bind helper of the list page, with
 * the holder it reaches its page through.
 */
class CpCrgtBinder(activity: TravelListActivity, bindViewModel: TravelCpBindViewModel) :
    TravelCpBindHelper(activity, bindViewModel) {
    var activityRef: TravelListActivity.ActivityRef? = null

    val bindViewModel: TravelCpBindViewModel
        get() = cpBindViewModel

    /** Starts the flight app's authorization; it returns to the page through [backScheme]. */
    suspend fun bindUme(activity: TravelListActivity, info: TravelCpBindInfo, backScheme: String) {
        bindViewModel.cpUmeBindHelper.preBindUme(activity, info, backScheme, UmeBindResultListener(bindViewModel))
    }

    /** Starts the 12306 pre-bind. */
    fun bindCrgt(activity: TravelListActivity, info: TravelCpBindInfo) {
        bindViewModel.preBindCpCrgt(activity, info)
    }

    /** A failed bind step: logged, shown and reported to the listener like any bind failure. */
    fun reportFailure(bizType: String, message: String) {
        onBindFailed(bizType, message)
    }
}
