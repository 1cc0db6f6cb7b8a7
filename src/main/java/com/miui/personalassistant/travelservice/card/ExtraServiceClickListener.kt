/*
 * Handles a tap on one extra-service entry: it first reports the click to the card host, then
 * opens that service's travel page.
 */
package com.miui.personalassistant.travelservice.card

import android.view.View
import android.widget.TextView

import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo

class ExtraServiceClickListener(
    val card: TravelCardHost,
    val extraServices: ArrayList<CrgtTravelInfo.ExtraServices>,
    val position: Int,
    val textView:TextView
) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        card.onServiceClick(v!!)
        // An out-of-range position yields null, so only the host callback runs.
        extraServices.getOrNull(position)?.run {
            TravelCardLaunchUtil.launchTravelPage(
                textView.context,
                uri,
                webUrl
            )
        }
    }
}
