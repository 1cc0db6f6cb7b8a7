package com.miui.personalassistant.service.travel.page

import com.miui.personalassistant.service.travel.util.TravelItemViewProvider as TravelListHelper

/**
 * Every invoke call builds a new TravelListHelper for the activity.
 */
class TravelListActivityHelperFactory(@JvmField val activity: TravelListActivity) : () -> TravelListHelper {
    override fun invoke(): TravelListHelper {
        return TravelListHelper(activity)
    }
}
