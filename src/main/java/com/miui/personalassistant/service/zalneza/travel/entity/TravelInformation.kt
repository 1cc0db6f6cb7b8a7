/*
 * Holds nullable lists of cars, company and family addresses, plus nullable trip information.
 */
package com.miui.personalassistant.service.zalneza.travel.entity

import androidx.annotation.Keep

@Keep
data class TravelInformation(
    val car: List<CarData>?,
    val company_address: List<AddressData>?,
    val family_address: List<AddressData>?,
    val trip_information: TripInformation?
)
