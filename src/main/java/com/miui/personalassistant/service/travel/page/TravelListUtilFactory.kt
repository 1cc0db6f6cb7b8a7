/*
 * Each invocation builds a new TravelListUtil bound to the given travel list activity.
 */
package com.miui.personalassistant.service.travel.page

import com.miui.personalassistant.service.travel.util.TravelItemViewProvider2 as TravelListUtil

class TravelListUtilFactory(private val activity: TravelListActivity) : () -> TravelListUtil {
    override fun invoke(): TravelListUtil {
        return TravelListUtil(activity)
    }
}
