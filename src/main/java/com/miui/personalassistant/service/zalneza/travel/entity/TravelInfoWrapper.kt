/*
 * Pairs optional travel information with an optional string-to-string travel mode map.
 */
package com.miui.personalassistant.service.zalneza.travel.entity

import androidx.annotation.Keep

@Keep
data class TravelInfoWrapper(
    val travelInformation: TravelInformation?,
    val travelMode: Map<String, String>?
)
