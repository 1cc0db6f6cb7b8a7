/*
 * Turns a TravelInfo of any kind into the strings and dates a trip card shows: trip number,
 * departure and arrival station and time, and the day offset between them. Each value is worked
 * out on first read by a when over the concrete TravelInfo type and its travelType, then kept in a
 * backing field so later reads skip the work. Unknown kinds are logged, and their strings become
 * an empty string rather than null. clearArrivalInfo and clearCache drop the cached values, so the
 * next read reflects any change made to travelInfo since then.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

import android.util.Log


import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import com.miui.personalassistant.travelservice.util.stripAirportAndAppend

import java.time.LocalDate
import java.time.temporal.ChronoUnit

private const val TAG = "Travel.TravelDisplayInfo"

open class TravelDisplayInfo(val travelInfo: TravelInfo) {

    /**
     * Fixed at construction and true only for a ManualTravelInfo that reports itself pure manual;
     * when true, it sends the station, date and arrival time lookups down their manual branches.
     */
    private val isPureManualTravel: Boolean = travelInfo is ManualTravelInfo && travelInfo.isPureManualTravel

    /**
     * Computed lazily from requireTravelNo, which may return null; a null result is not cached, so
     * the lookup runs again on each read until it returns a value.
     */
    var travelNo: String? = null
        private set
        get() {
            if (field == null) {
                field = requireTravelNo()
            }
            return field
        }

    /**
     * Backing caches for the departure and arrival getters below. Once read, the string caches
     * hold an empty string rather than null, so each is computed at most once between clears.
     */
    private var travelDepartureTime: String? = null

    private var travelDepartureStation: String? = null

    /**
     * Unlike the strings, the dates stay null when parsing fails, so getDepartureDate and
     * getArrivalDate run the parse again on each call.
     */
    private var travelDepartureDate: LocalDate? = null

    private var travelArrivalTime: String? = null

    private var travelArrivalStation: String? = null

    private var travelArrivalDate: LocalDate? = null

    /**
     * ***注意：跨天时、travelDays会携带“+”字符***
     */
    var travelDays: String? = null
        private set
        get() {
            // The day count is computed only here, and travelCrossDays is refreshed alongside it.
            // For example, arriving two calendar days after departure gives 2 and the text "+2". A
            // same-day span gives 0, and an arrival before departure gives a negative count; both
            // produce the empty string, which is cached like any other value.
            if (field == null) {
                travelCrossDays = calculateTravelDays()
                field = if (travelCrossDays > 0) "+${travelCrossDays}" else ""
            }
            return field
        }

    private var travelCrossDays: Long = 0

    val travelType: Int
        get() = travelInfo.travelType

    /**
     * Multiplied by 1000, which reads the raw TravelInfo time as seconds and exposes it in
     * milliseconds; arriveTime does the same.
     */
    val startTime: Long
        get() = travelInfo.startTravelTime() * 1000

    val arriveTime: Long
        get() = travelInfo.arriveTime() * 1000

    /**
     * Precondition: travelInfo must be a CrgtTravelInfo, because the hard cast throws
     * ClassCastException for any other kind; a null date becomes the empty string.
     */
    val depDate: String
        get() = (travelInfo as CrgtTravelInfo).startDepDate() ?: ""

    val arrivalStation: String?
        get() {
            if (travelArrivalStation == null) {
                travelArrivalStation = requireArrivalStation()
            }
            return travelArrivalStation
        }

    val departureTime: String?
        get() {
            if (travelDepartureTime == null) {
                travelDepartureTime = requireDepartureTime()
            }
            return travelDepartureTime
        }

    val departureStation: String?
        get() {
            if (travelDepartureStation == null) {
                travelDepartureStation = requireDepartureStation()
            }
            return travelDepartureStation
        }

    val arrivalTime: String?
        get() {
            if (travelArrivalTime == null) {
                travelArrivalTime = requireArrivalTime()
            }
            return travelArrivalTime
        }

    val isArrivalStationSelected: Boolean
        get() {
            // Returns false only for a LocalTravelInfo train that is not pure manual, has server
            // train data and has no arrival schedule yet; every other trip counts as selected.
            if (travelInfo is LocalTravelInfo) {
                val isSmsTrain = travelInfo.travelType == TRAVEL_TYPE_TRAIN
                val isArrivalStationInvalid =
                    travelInfo.arriveTrainSchedule == null && travelInfo.trainInfoFromServer != null
                if (isSmsTrain && isArrivalStationInvalid && !isPureManualTravel) return false
            }
            return true
        }

    private fun getDepartureDate(): LocalDate? {
        return travelDepartureDate ?: run {
            travelDepartureDate = parseDepartureDate()
            travelDepartureDate
        }
    }

    private fun getArrivalDate(): LocalDate? {
        return travelArrivalDate ?: run {
            travelArrivalDate = parseArrivalDate()
            travelArrivalDate
        }
    }

    private fun parseArrivalDate(): LocalDate? {
        // Pure manual trips are checked before the type switch and read destDate directly.
        // CrgtTravelInfo derives the date from arriveTime(), and other local trips go through
        // parseArrivalDateForSmsTravelInfo.
        if (isPureManualTravel) {
            return TravelTimeUtil.dateStrToLocalDate((travelInfo as ManualTravelInfo).destDate, 3)
        }
        return when (travelInfo) {
            is CrgtTravelInfo -> TravelTimeUtil.toLocalDate2(travelInfo.arriveTime())
            is LocalTravelInfo -> parseArrivalDateForSmsTravelInfo(travelInfo)
            else -> {
                Log.w(TAG, "requireDepartureDate failed: unknown travelInfo: $travelInfo")
                null
            }
        }
    }

    private fun parseArrivalDateForSmsTravelInfo(localTravelInfo: LocalTravelInfo): LocalDate? {
        // Only complete SMS trains, which use destDate, and flights, which use the server's
        // planned arrival time, yield a date. Any other local trip gives null, which leaves
        // travelDays as the empty string.
        if (localTravelInfo is SmsTravelInfo && !localTravelInfo.isIncompleteTravelInfo &&
            localTravelInfo.travelType == TRAVEL_TYPE_TRAIN
        ) {
            return TravelTimeUtil.dateStrToLocalDate(localTravelInfo.destDate, 3)
        }
        if (localTravelInfo.travelType == TRAVEL_TYPE_FLIGHT) {
            return TravelTimeUtil.dateStrToLocalDate(localTravelInfo.flightInfoFromServer?.arrPlanTime, 1)
        }
        return null
    }

    private fun parseDepartureDate(): LocalDate? {
        return when (travelInfo) {
            is CrgtTravelInfo -> TravelTimeUtil.toLocalDate2(travelInfo.startTravelTime())
            is LocalTravelInfo -> TravelTimeUtil.dateStrToLocalDate(travelInfo.deptDate, 3)
            else -> {
                Log.w(TAG, "requireDepartureDate failed: unknown travelInfo: $travelInfo")
                null
            }
        }
    }

    private fun requireArrivalStation(): String {
        // The trailing elvis operator turns a null from any branch into an empty string, which is
        // what lets the arrivalStation cache hold after the first read.
        return when (travelInfo) {
            is CrgtTravelInfo -> travelInfo.arrStation
            is LocalTravelInfo -> requireSmsArrivalStation(travelInfo)
            else -> {
                Log.w(TAG, "requireArrivalStation failed: unknown travelInfo: $travelInfo")
                null
            }
        } ?: ""
    }

    private fun requireArrivalTime(): String {
        return when (travelInfo) {
            is CrgtTravelInfo -> travelInfo.getDeptOrArriveTime(false)
            is LocalTravelInfo -> requireSmsArrivalTime(travelInfo)
            else -> {
                Log.w(TAG, "requireArrivalTime failed: unknown travelInfo: $travelInfo")
                null
            }
        } ?: ""
    }

    private fun requireDepartureStation(): String {
        return when (travelInfo) {
            is CrgtTravelInfo -> travelInfo.depStation
            is LocalTravelInfo -> {
                // Pure manual trips are checked first. Flights then show the departure airport
                // joined with its terminal through stripAirportAndAppend. Anything else uses
                // deptName and falls back to the departure schedule's name.
                when {
                    isPureManualTravel -> travelInfo.deptName
                    travelInfo.travelType == TRAVEL_TYPE_FLIGHT ->
                        stripAirportAndAppend(
                            travelInfo.flightInfoFromServer?.depAirport,
                            travelInfo.flightInfoFromServer?.depTerminal
                        )
                    else -> {
                        travelInfo.deptName ?: travelInfo.deptTrainSchedule?.name
                    }
                }
            }

            else -> {
                Log.w(TAG, "requireDepartureStation failed: unknown travelInfo: $travelInfo")
                null
            }
        } ?: ""
    }

    private fun requireDepartureTime(): String {
        // CrgtTravelInfo passes true to getDeptOrArriveTime for departure, while
        // requireArrivalTime passes false for arrival; local trips format deptTime through
        // toHourMinute.
        return when (travelInfo) {
            is CrgtTravelInfo -> travelInfo.getDeptOrArriveTime(true)
            is LocalTravelInfo -> TravelTimeUtil.toHourMinute(travelInfo.deptTime)
            else -> {
                Log.w(TAG, "requireDepartureTime failed: unknown travelInfo: $travelInfo")
                null
            }
        } ?: ""
    }

    private fun requireSmsArrivalStation(localTravelInfo: LocalTravelInfo): String? {

        // Order matters here: a complete SMS train and a pure manual trip both return destName
        // before the type switch, so only flights reach stripAirportAndAppend. Any other type is
        // logged as an error and yields null, which the caller turns into an empty string.
        if (localTravelInfo is SmsTravelInfo && !localTravelInfo.isIncompleteTravelInfo &&
            localTravelInfo.travelType == TRAVEL_TYPE_TRAIN
        ) {
            return localTravelInfo.destName
        }

        if (isPureManualTravel) {
            return localTravelInfo.destName
        }

        return when (localTravelInfo.travelType) {
            TRAVEL_TYPE_FLIGHT -> stripAirportAndAppend(
                localTravelInfo.flightInfoFromServer?.arrAirport,
                localTravelInfo.flightInfoFromServer?.arrTerminal
            )
            else -> {
                Log.e(TAG, "requireSmsArrivalStation failed: unknown travelType: " + localTravelInfo.travelType)
                null
            }
        }
    }

    private fun requireSmsArrivalTime(localTravelInfo: LocalTravelInfo): String? {
        // Uses the same branch order as requireSmsArrivalStation, except that a pure manual trip
        // reformats its destTime instead of returning a name.
        if (localTravelInfo is SmsTravelInfo && !localTravelInfo.isIncompleteTravelInfo &&
            localTravelInfo.travelType == TRAVEL_TYPE_TRAIN
        ) {
            return TravelTimeUtil.toHourMinute(localTravelInfo.destTime)
        }
        val fromOriginFormatHour = 4
        val toFormatHour = 5
        when {
            isPureManualTravel -> {
                // The cast holds because isPureManualTravel is only true for a ManualTravelInfo. A
                // missing destTime, or a missing arrPlanTime in the flight branch below, is passed
                // on as an empty string.
                val destTime = (localTravelInfo as ManualTravelInfo).destTime ?: ""
                return TravelTimeUtil.convertTimeFormat(destTime, fromOriginFormatHour, toFormatHour)
            }

            localTravelInfo.travelType == TRAVEL_TYPE_FLIGHT -> {
                val arrPlanTimeStr = localTravelInfo.flightInfoFromServer?.arrPlanTime ?: ""
                return TravelTimeUtil.convertTimeFormat(arrPlanTimeStr, 1, toFormatHour)
            }

            else -> {
                Log.e(TAG, "requireSmsArrivalTime failed: unknown travelType: " + localTravelInfo.travelType)
                return null
            }
        }
    }

    private fun requireTravelNo(): String? {
        return when (travelInfo) {
            is CrgtTravelInfo -> travelInfo.trainNo
            is LocalTravelInfo -> travelInfo.transportationNo
            else -> {
                Log.w(TAG, "requireTravelNo failed: unknown travelInfo: $travelInfo")
                null
            }
        }
    }

    /**
     * 清掉所有与到达相关的缓存数据
     */
    fun clearArrivalInfo() {
        // travelDays is reset together with the arrival fields because the day offset depends on
        // the arrival date; the departure caches are left untouched.
        travelArrivalTime = null
        travelArrivalStation = null
        travelArrivalDate = null
        travelDays = null
        travelCrossDays = 0
    }

    /**
     * The names of the stations an SMS train trip lets the user pick as arrival; null for other
     * trips.
     */
    val travelScheduleStations: List<String>?
        get() = (travelInfo as? SmsTravelInfo)?.trainCanSelectStationList?.map { it.name ?: "" }

    /** Where the chosen arrival stands in [travelScheduleStations]; -1 when none is chosen. */
    val selectedIndex: Int
        get() {
            val info = travelInfo as? SmsTravelInfo ?: return -1
            val stations = info.trainCanSelectStationList
            // indexOf compares the chosen schedule with the list entries by equals, so the result
            // is also -1 when the chosen schedule is null or is not in the list.
            return if (stations.isNullOrEmpty()) -1 else stations.indexOf(info.arriveTrainSchedule)
        }

    /** The arrow that reopens the station choice shows for SMS train trips with stations to pick. */
    fun shouldShowSelectArrow(): Boolean =
        travelInfo is SmsTravelInfo && travelInfo.travelType == TRAVEL_TYPE_TRAIN && !travelScheduleStations.isNullOrEmpty()

    /**
     * 清掉所有缓存的展示数据
     */
    fun clearCache() {
        // Departure fields are cleared here, and the arrival fields and travelDays through
        // clearArrivalInfo, so the day span is recomputed from both fresh dates.
        travelNo = null
        travelDepartureTime = null
        travelDepartureStation = null
        travelDepartureDate = null
        clearArrivalInfo()
    }

    private fun calculateTravelDays(): Long {
        // Counts whole calendar days from departure to arrival with ChronoUnit.DAYS.between; if
        // either date cannot be parsed, the result is 0 and no "+" suffix shows.
        val departureDate = getDepartureDate() ?: return 0
        val arrivalDate = getArrivalDate() ?: return 0
        return ChronoUnit.DAYS.between(departureDate, arrivalDate)
    }
}
