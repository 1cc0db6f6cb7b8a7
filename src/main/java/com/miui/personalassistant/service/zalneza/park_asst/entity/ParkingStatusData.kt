/*
 * One parking record: a timestamp, two coordinate pairs, an address, and a status with message.
 */
package com.miui.personalassistant.service.zalneza.park_asst.entity

import androidx.annotation.Keep

@Keep
internal class ParkingStatusData {
    var timestamp: Long = 0L
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    /**
     * A second pair in the GCJ-02 system, alongside latitude and longitude.
     */
    var latitudeInGCJ02: Double = 0.0
    var longitudeInGCJ02: Double = 0.0

    /**
     * Starts as an empty address object, never null.
     */
    var address: ParkingStatusAddress = ParkingStatusAddress()

    var status: String = ""
    var message: String = ""


    /**
     * Omits coordinates and address, printing only timestamp, status and message.
     */
    override fun toString(): String {
        return "ParkingStatusData(timestamp=$timestamp, status='$status', message='$message')"
    }
}
