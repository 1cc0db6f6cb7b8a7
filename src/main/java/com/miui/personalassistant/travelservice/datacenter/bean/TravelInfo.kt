/*
 * Base type for stored trips: subclasses supply a unique code and the planned start and arrival
 * times, and this class derives ids, the effective start time, ordering and a cached display
 * wrapper from them. The unique code is generated on first need and then reused. travelId appends
 * the device OAID to it, while travelIdForTrack hashes it together with a separate identifier.
 * Room skips fields marked @Ignore, so those live only in memory.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

import android.content.res.Resources

import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.android.id.IdentifierManager
import com.miui.personalassistant.travelservice.TravelCenter
import com.norsabex.flightsdk.external.util.md5
import com.norsabex.flightsdk.external.util.TravelNotificationConstantUtil

abstract class TravelInfo : Comparable<TravelInfo> {

    abstract fun generateUniqueCode(): String

    abstract fun startTravelTime(): Long

    open fun realStartTravelTime(): Long {
        return -1L
    }

    abstract fun arriveTime(): Long

    @PrimaryKey
    open var id: Int = 0

    /**
     * Volatile, so a code generated on one thread is seen by other threads. There is no lock, so
     * two threads may each call generateUniqueCode, and ids stay stable only if it returns the
     * same value for the same trip.
     */
    @Ignore
    @Volatile
    private var uniqueCode: String? = null

    @Ignore
    var nearbyTravelInfo: TravelInfo? = null

    @Ignore
    var displayInfo: TravelDisplayInfo? = null
        private set

    @Ignore
    var destWeatherServer: TravelDestLocationInfoResponse? = null

    @Ignore
    var showAiPermissionGuide: Boolean = false

    /**
     * The default of -1 matches none of the TRAVEL_TYPE_* constants, so an unset trip takes
     * neither the flight nor the train paths in TravelDisplayInfo.
     */
    var travelType: Int = -1

    var travelSource: Int = -1

    val travelId: String
        get() {
            if (uniqueCode.isNullOrEmpty()) {
                uniqueCode = generateUniqueCode()
            }
            return "$uniqueCode&${IdentifierManager.getOAID(TravelCenter.application)}"
        }

    open fun getTravelSeatNum(resources: Resources? = null): String {
        return ""
    }

    open fun arriveStation(): String? {
        return null
    }

    open fun arriveDate(): String? {
        return null
    }

    open fun arriveCity(): String? {
        return null
    }

    open fun getDelayRefreshTimeDuringTravel(currentTime: Long): Long {
        return -1L
    }

    open fun getDestLon(): Double? {
        return null
    }

    open fun getDestLat(): Double? {
        return null
    }

    open fun getSourceForTrack(): String {
        return travelSource.toString()
    }

    open fun getTravelMainDataHash(): String = ""

    fun travelIdForTrack(): String {
        if (uniqueCode.isNullOrEmpty()) {
            uniqueCode = generateUniqueCode()
        }
        return md5("$uniqueCode&${TravelNotificationConstantUtil.getSOAID()}")
    }

    fun travelUniqueCode(): String {
        if (uniqueCode.isNullOrEmpty()) {
            uniqueCode = generateUniqueCode()
        }
        return uniqueCode!!
    }

    val realStartTime: Long
        get() {
            // A real start time of 0 or below, including the default -1, falls back to the planned
            // time; for example, a real time of -1 with a planned time of 1000 gives 1000.
            val realTime = realStartTravelTime()
            val planTime = startTravelTime()
            return if (realTime > 0) realTime else planTime
        }

    fun requireDisplayInfo(): TravelDisplayInfo {
        // Creates the TravelDisplayInfo on the first call and returns the same instance
        // afterwards, so its cached strings persist until they are cleared through it.
        return displayInfo ?: run { displayInfo = TravelDisplayInfo(this) }.run { displayInfo!! }
    }

    override fun compareTo(other: TravelInfo): Int {
        // Trips with the same planned start time compare as 0.
        return startTravelTime().compareTo(other.startTravelTime())
    }
}
