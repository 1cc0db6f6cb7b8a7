package com.miui.personalassistant.travelservice.item

/**
 * The one item-view callback shared by every travel item view built for the list and the cards;
 * made on first use.
 */
object TravelItemCallbackHolder {
    @JvmStatic
    var callback: TravelCpBindUtil? = null
}
