/*
 * Process-wide holder for one shared TravelCpBindUtil; null until assigned.
 */
package com.miui.personalassistant.travelservice.item

object TravelCpBindUtilHolder {
    @JvmField
    var instance: TravelCpBindUtil? = null
}
