package com.miui.personalassistant.service.travel.util

import com.miui.personalassistant.service.travel.page.TravelListActivity
import com.miui.personalassistant.service.travel.viewmodel.TravelCpBindViewModel

/**
 * The travel list's cp (12306 / flight app) binding flow: the bind helper of the list page, with
 * the holder it reaches its page through.
 */
class CpCrgtBinder(activity: TravelListActivity, bindViewModel: TravelCpBindViewModel) :
    TravelCpBindHelper(activity, bindViewModel) {
    var activityRef: TravelListActivity.ActivityRef? = null

    val bindViewModel: TravelCpBindViewModel
        get() = cpBindViewModel

    /** A failed bind step: logged, shown and reported to the listener like any bind failure. */
    fun reportFailure(bizType: String, message: String) {
        onBindFailed(bizType, message)
    }
}
