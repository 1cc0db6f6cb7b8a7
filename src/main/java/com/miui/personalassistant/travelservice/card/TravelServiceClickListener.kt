/*
 * Opens the flight page for one configured service, using the deeplink for the item's dpKey and
 * falling back to its h5Url when no deeplink is returned.
 */
package com.miui.personalassistant.travelservice.card

import android.view.View

import com.miui.personalassistant.travelservice.datacenter.bean.TravelServiceConfig

class TravelServiceClickListener(
    val cardDelegate: TravelCardHost,
    val controller: TravelCardController,
    val serviceItem: TravelServiceConfig.TravelServiceItem
) : View.OnClickListener {

    override fun onClick(v: View?) {
        TravelCardLaunchUtil.launchFlightPage(
            cardDelegate.packageHelper, controller.context,
            controller.displayInfo.getFlightPageDeeplink(serviceItem.dpKey)
                ?: serviceItem.h5Url
        )
    }
}
