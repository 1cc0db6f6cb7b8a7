/*
 * On a tap, opens the flight page with the deeplink for the "chedkIn" key, reading the
 * controller's display info at click time rather than at construction.
 */
package com.miui.personalassistant.travelservice.card

import android.view.View

class CheckInClickListener(val controller: TravelCardController, val card: TravelCardHost) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val packageHelper = card.packageHelper
        val context = controller.context
        val displayInfo = controller.displayInfo
        TravelCardLaunchUtil.launchFlightPage(
            packageHelper,
            context,
            displayInfo.getFlightPageDeeplink("chedkIn")
        )
    }
}
