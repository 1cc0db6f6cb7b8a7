/*
 * Region-level address fields plus free-text description and formatted forms, all empty strings by
 * default.
 */
package com.miui.personalassistant.service.zalneza.park_asst.entity

import androidx.annotation.Keep

@Keep
internal class ParkingStatusAddress{
    var province: String = ""
    var city: String = ""
    var district: String = ""
    var township: String = ""
    var description = ""
    var formatted = ""
    /**
     * Prints the four region levels only; description and formatted are left out.
     */
    override fun toString(): String {
        return "ParkingStatusAddress(province='$province', city='$city', district='$district', township='$township')"
    }
}
