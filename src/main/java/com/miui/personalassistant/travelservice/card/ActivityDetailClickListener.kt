/*
 * Opens the flight page with the deeplink for the "activityDetail" key when the card is tapped,
 * and does nothing for trips that are purely manual entries.
 */
package com.miui.personalassistant.travelservice.card

import android.view.View

class ActivityDetailClickListener(
    val displayInfo: TravelCardDisplayInfo,
    val card: TravelCardHost,
    val controller: TravelCardController
) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        if (displayInfo.isPureManualTravel()) { //手动无法跳转
            return
        }
        TravelCardLaunchUtil.launchFlightPage(
            card.packageHelper,
            controller.context,
            displayInfo.getFlightPageDeeplink("activityDetail")
        )
    }
}
