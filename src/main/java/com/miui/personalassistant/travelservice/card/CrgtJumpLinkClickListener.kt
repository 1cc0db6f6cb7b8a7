/*
 * Opens the travel page from the trip's jump link, passing its deeplink URL and web URL; a tap
 * does nothing when the trip has no jump link.
 */
package com.miui.personalassistant.travelservice.card

import android.view.View

import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo

class CrgtJumpLinkClickListener(
    val travelInfo: CrgtTravelInfo,
    val controller: TravelCardController
) : View.OnClickListener {
    override fun onClick(v: View?) {
        travelInfo.jumpLink?.let {
            val context = controller.context
            TravelCardLaunchUtil.launchTravelPage(context, it.deepLink.url, it.webUrl)
        }
    }
}
