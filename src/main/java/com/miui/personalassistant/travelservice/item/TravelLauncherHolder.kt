/*
 * Process-wide holder for a TravelCpBindUtil launcher, null until something assigns it.
 */
package com.miui.personalassistant.travelservice.item

object TravelLauncherHolder {
    var launcher: TravelCpBindUtil? = null
}
