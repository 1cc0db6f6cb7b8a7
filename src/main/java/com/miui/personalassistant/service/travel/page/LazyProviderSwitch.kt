/*
 * Produces a value on demand, chosen by index: 0 builds an item view provider for the list
 * activity, and any other index returns the source's promo dialog.
 */
package com.miui.personalassistant.service.travel.page

import com.miui.personalassistant.service.travel.util.TravelItemViewProvider2
import com.miui.personalassistant.travelservice.util.TopActivityMonitor

class LazyProviderSwitch(private val source: Any, private val index: Int) :
    () -> Any? {

    override operator fun invoke(): Any? {
        return when (index) {
            // Each call with index 0 creates a new provider. The source must match the cast for
            // its index, or the call throws.
            0 -> TravelItemViewProvider2(source as TravelListActivity)
            else -> (source as TopActivityMonitor).promoDialog

        }
    }
}
