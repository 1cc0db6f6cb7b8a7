/*
 * Models a trip found on the device, either a train or a flight, and derives its times,
 * destination and change hash from whatever server data is attached to it. Plain fields such as
 * number, names, date, time and raw server JSON sit beside @Ignore'd parsed objects, and most
 * methods read only those parsed objects. Start, actual start and arrival times try the flight
 * info first, or the train schedule for arrival, then fall back to deptDate/deptTime, and go
 * through TravelTimeUtil to epoch seconds. The hash, the refresh delay and toString all build on
 * these time methods. Nested data classes model the server's train and flight payloads, and
 * schedules and flight info also serve as TravelInfoProvider.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

import android.util.Log
import androidx.room.Ignore
import com.miui.personalassistant.travelservice.card.TrainStatus
import com.miui.personalassistant.travelservice.focusnotification.localTravelNotifyStatus
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import travel.notify.TravelInfoProvider

abstract class LocalTravelInfo : TravelInfo() {
    var transportationNo: String? = null
    var deptName: String? = null
    var destName: String? = null
    var deptDate: String? = null
    var deptTime: String? = null
    var flightInfoFromServerJson: String? = null
    var flightNoInfoFromServerJson: String? = null
    var trainInfoFromServerJson: String? = null
    var arriveTrainScheduleJson: String? = null

    @Ignore
    @Volatile
    private var destLon: Double? = null

    @Ignore
    @Volatile
    private var destLat: Double? = null

    @Ignore
    var invalidReason = -1

    @Ignore
    var trainInfoFromServer: SmsTravelInfoFromServerTrainInfo? = null

    @Ignore
    var flightNoInfoFromServer: SmsTravelInfoFromServerFlightNoInfo? = null

    @Ignore
    var flightInfoFromServer: SmsTravelInfoFromServerFlightInfo? = null

    /**
     * Departure-station schedule, read by startTravelTime, realStartTravelTime and getTrainStatus
     * before the schedule list is tried.
     */
    @Ignore
    var deptTrainSchedule: SmsTravelInfoFromServerTrainInfo.TrainSchedule? = null

    /**
     * Arrival-station schedule, preferred by arriveTime, arriveCity, arriveStation and arriveDate.
     */
    @Ignore
    var arriveTrainSchedule: SmsTravelInfoFromServerTrainInfo.TrainSchedule? = null

    /**
     * Nulls render as the text "null" in the template, so type 2 with no date and number G1 gives
     * "2&null&G1".
     */
    override fun generateUniqueCode(): String {
        return "$travelType&$deptDate&$transportationNo"
    }

    /**
     * Returns "" when either displayed time is missing or the type is neither 1 nor 2; otherwise
     * returns the decimal hashCode of the joined fields, which may be negative.
     */
    override fun getTravelMainDataHash(): String {
        val travelDisplayWrapper = TravelDisplayWrapper(this)
        // 11001: real-time tracking notification status
        val computeRealTime =
            localTravelNotifyStatus() == 11001
        // The 11001 check decides whether the display wrapper computes real-time or planned times,
        // so the same trip can hash differently as the notification status changes.
        val startTime = travelDisplayWrapper.getDepartureTimeDisplay(computeRealTime)
        val endTime = travelDisplayWrapper.getArrivalTimeDisplay(computeRealTime)
        var seatNum = getTravelSeatNum()
        // A fixed placeholder keeps the joined string stable when no seat is known.
        if (seatNum.isEmpty()) {
            seatNum = "unKnowSeatNum"
        }
        if (startTime.isNullOrEmpty() || endTime.isNullOrEmpty()) {
            // travel type 2: train
            val trainFlaStr = if (travelType == 2) "train" else "flight"
            Log.e(
                "travelService_TravelInfo", "$this $trainFlaStr travel build travelMainDataHash"
                        + " failure st $startTime at $endTime"
            )
            return ""
        }
        return if (travelType == 2) {
            // Train hash adds the run-info checkPoint; for example
            // "08:00-12:30-unKnowCheckPoint-5A" is hashed when check point info is absent.
            val checkPoint = trainInfoFromServer?.trainRunInfo?.checkPoint ?: "unKnowCheckPoint"
            "$startTime-$endTime-$checkPoint-$seatNum".hashCode().toString()
        } else if (travelType == 1) {
            // Flight hash adds check-in counter, gate and baggage belt, each with its own
            // placeholder when null.
            val checkInTable = flightInfoFromServer?.checkInTable ?: "checkInTableUnKnow"
            val boardGate = flightInfoFromServer?.boardGate ?: "unKnowBoardGate"
            val luggageBelt = flightInfoFromServer?.luggageID ?: "unKnowCarousel"
            "$startTime-$endTime-$checkInTable-$boardGate-$luggageBelt-$seatNum".hashCode()
                .toString()
        } else {
            Log.e("travelService_TravelInfo", "$this unKnow travel type build travelMainDataHash failure")
            ""
        }
    }

    /**
     * Flight planned departure wins whenever it is non-empty and is parsed as full format.
     * Otherwise deptDate is joined with the schedule's startTime or deptTime, and the format flag
     * depends on the colon count: "08:30:00" gives true, "08:30" gives false. Missing parts appear
     * as "null" in the string.
     */
    override fun startTravelTime(): Long {
        val depTimeStr: String
        val fullTimeFormat: Boolean
        val transferTime = flightInfoFromServer?.depPlanTime ?: ""
        if (transferTime.isNotEmpty()) {
            depTimeStr = transferTime
            fullTimeFormat = true
        } else {
            val date = deptDate
            val time = deptTrainSchedule?.startTime ?: deptTime
            fullTimeFormat = time?.count { it == ':' } == 2
            depTimeStr = "$date $time"
        }
        return TravelTimeUtil.toEpochSeconds(depTimeStr, fullTimeFormat)
    }

    /**
     * Uses the flight's actual takeoff, parsed with fullTimeFormat false. Without it, uses the
     * departure schedule's actual start widened from Int; this is 0 when the schedule exists but
     * the value was never set, and -1 only when there is no schedule.
     */
    override fun realStartTravelTime(): Long {
        val depTimeStr = flightInfoFromServer?.depActTime ?: ""
        return if (depTimeStr.isNotEmpty()) {
            TravelTimeUtil.toEpochSeconds(depTimeStr, false)
        } else {
            deptTrainSchedule?.realStartTimeStamp?.toLong() ?: -1L
        }
    }

    /**
     * A non-null trainInfoFromServer decides the branch even if flight info is also present.
     * Within the train branch the real arrival is used only when it is above 0, otherwise the
     * planned one; with no arrival schedule the run info timestamp is used, or -1.
     */
    override fun arriveTime(): Long {
        if (trainInfoFromServer != null) {
            return arriveTrainSchedule?.run {
                if (realArriveTimeStamp > 0) realArriveTimeStamp.toLong() else arriveTimeStamp.toLong()
            } ?: (run {
                trainInfoFromServer?.trainRunInfo?.arriveTimeStamp ?: -1L
            })
        } else if (flightInfoFromServer != null) {
            // Flight arrival prefers actual, then estimated, then planned, skipping empty strings;
            // the planned value may still be null when passed on.
            val timeStr = flightInfoFromServer?.arrActTime?.takeIf {
                it.isNotEmpty()
            } ?: flightInfoFromServer?.arrReadyTime?.takeIf {
                it.isNotEmpty()
            } ?: flightInfoFromServer?.arrPlanTime
            return TravelTimeUtil.toEpochSeconds(timeStr, true)
        }
        // With no server data the departure date and time are used; if either is missing an empty
        // string is passed.
        val dateTimeStr = if (!deptDate.isNullOrEmpty() && !deptTime.isNullOrEmpty()) {
            "$deptDate $deptTime"
        } else {
            ""
        }
        return TravelTimeUtil.toEpochSeconds(dateTimeStr, false)
    }

    override fun getDestLon(): Double? {
        return getDestLonOrLat()
    }

    override fun getDestLat(): Double? {
        return getDestLonOrLat(false)
    }

    /**
     * A cache hit returns at once. Only the flight's arrLngLat is read, in "lon|lat" form:
     * "116.4|39.9" gives lon 116.4 and lat 39.9. A split that yields other than two parts logs and
     * gives null. A non-numeric part throws, is caught and logged, and also gives null.
     */
    private fun getDestLonOrLat(isLon: Boolean = true): Double? {
        if (isLon && destLon != null) {
            return destLon
        }
        if (!isLon && destLat != null) {
            return destLat
        }
        var result: Double? = null
        try {
            val lngLatStr = flightInfoFromServer?.arrLngLat
            val lngLat = lngLatStr?.split("|")
            if (lngLat?.size == 2) {
                // lon 0 lat 1, match arrLngLat format
                result = lngLat[if (isLon) 0 else 1].toDouble()
            } else {
                Log.i(
                    "travelService_TravelInfo", "$this flight travel lng lat info size is " +
                            "unValid after split"
                )
            }
        } catch (e: Exception) {
            val errMsg = e.message ?: ""
            Log.e("travelService_TravelInfo", "$this flight travel get lng lat err msg $errMsg")
        }
        if (isLon) {
            destLon = result
        } else {
            destLat = result
        }
        return result
    }

    /**
     * Train schedule values come first; the flight airport and city are used only when there is no
     * arrival schedule.
     */
    override fun arriveCity(): String? =
        arriveTrainSchedule?.city ?: flightInfoFromServer?.arrCityName

    override fun arriveStation(): String? =
        arriveTrainSchedule?.name ?: flightInfoFromServer?.arrAirport

    override fun arriveDate(): String? = arriveTrainSchedule?.arriveDate

    /**
     * Times are compared in seconds and the result is in milliseconds. For example, with
     * currentTime 1000 and next station at 1300 it returns 300000. It returns -1 once arrived,
     * including when arriveTime itself is -1, and also when no station lies ahead. Without a
     * schedule list it returns the time left to arrival.
     */
    override fun getDelayRefreshTimeDuringTravel(currentTime: Long): Long {
        // already arrived
        if (currentTime >= arriveTime()) {
            Log.i("travelService_TravelInfo", "$this travel getDelayRefreshTimeDuringTravel already arrived !")
            return -1
        }
        val trainScheduleList = trainInfoFromServer?.trainScheduleList ?: emptyList()
        if (trainScheduleList.isNotEmpty()) {
            // Takes the first entry in list order whose planned arrival is still after
            // currentTime; its real arrival is not considered.
            val nextStationArriveTime = trainScheduleList.firstOrNull {
                // next station
                currentTime < it.arriveTimeStamp
            }?.arriveTimeStamp ?: -1
            if (nextStationArriveTime > 0) {
                return (nextStationArriveTime - currentTime) * 1000
            }
            Log.i(
                "travelService_TravelInfo", "$this train travel getDelayRefreshTimeDuringTravel"
                        + " nextStationArriveTime is -1"
            )
            return -1
        }
        return (arriveTime() - currentTime) * 1000
    }

    /**
     * Uses the departure schedule, else the first schedule in the list. Because plain let is used,
     * a null status reaches when and maps to UNKNOWN, as does any code other than 1 to 5.
     */
    fun getTrainStatus(): TrainStatus {
        return (deptTrainSchedule ?: trainInfoFromServer?.trainScheduleList?.firstOrNull())
            ?.status.let {
                when (it) {
                    1, 2 -> TrainStatus.NORMAL
                    4 -> TrainStatus.EARLY
                    3 -> TrainStatus.DELAYED
                    5 -> TrainStatus.CANCELED
                    else -> TrainStatus.UNKNOWN
                }
            }
    }

    /**
     * 车次计划起始日期
     */
    fun getTrainStartStationDate(): String? {
        // Returns null for anything other than train type 2. The deptTime fallback applies only
        // when run info is missing; a present run info with a 0 start timestamp is still
        // formatted.
        if (travelType != 2) return null
        val startStDate = trainInfoFromServer?.trainRunInfo?.startTimeStamp ?: -1L
        return if (startStDate == -1L) {
            deptTime
        } else {
            TravelTimeUtil.formatEpochSecondsAsDate(startStDate)
        }
    }

    /**
     * Maps a train notification status to a schedule entry by offset: 2302 selects tsList[2]. It
     * returns null for an empty list, for flight type 1, for a status outside [2300, 2400), or for
     * an offset past the list end.
     */
    fun getNextTsInfoByNotificationStatus(status: Int): SmsTravelInfoFromServerTrainInfo.TrainSchedule? {
        val tsList = trainInfoFromServer?.trainScheduleList
        if (tsList.isNullOrEmpty()) {
            Log.e(
                "travelService_TravelInfo", "$this travel getNextTsInfoByNotificationStatus ts list is null or empty"
            )
            return null
        }
        // train notification statuses lie in [2300, 2400)
        if (this.travelType == 1 || status < 2300 || status >= 2400) {
            Log.e(
                "travelService_TravelInfo", "$this travel type $travelType getNextTsInfoByNotificationStatus"
                        + " status $status"
            )
            return null
        }
        var index = status - 2300
        index = index.coerceAtLeast(0)
        return if (index >= tsList.size) {
            Log.e(
                "travelService_TravelInfo", "$this travel getNextTsInfoByNotificationStatus"
                        + " index $index out of range ${tsList.size}"
            )
            null
        } else {
            tsList[index]
        }
    }

    /**
     * Every log line that embeds $this runs startTravelTime and arriveTime, so logging also does
     * their time parsing.
     */
    override fun toString(): String {
        return "$travelType $deptDate $transportationNo" +
                " st ${startTravelTime()} at ${arriveTime()}" +
                " travelSource $travelSource" +
                " deptName $deptName destName $destName"
    }

    // train start
    data class SmsTravelInfoFromServerTrainInfo(
        var number: String? = null,
        var date: String? = null,
        var localDate: String? = null,
        var time: String? = null,
        var startStation: String? = null,
        var arriveStation: String? = null,
        var trainRunInfo: TrainRunInfo? = null,
        var trainScheduleList: List<TrainSchedule>? = null,
        var arrLngLat: String? = null,
        var actionUrl: Map<String, String>? = null,
    ) {
        /**
         * Running summary of the train; its arriveTimeStamp backs arriveTime when there is no
         * arrival schedule, its startTimeStamp feeds getTrainStartStationDate, and its checkPoint
         * feeds the train hash.
         */
        data class TrainRunInfo(
            var trainNumber: String? = null,
            var firstStation: String? = null,// 始发站
            var lastStation: String? = null,// 终点站
            var nextStation: String? = null,// 下一站
            var nextStationRemainTime: Int = 0,// 下一站剩余时间
            var startTime: String? = null,
            var arriveTime: String? = null,
            var startTimeStamp: Long = 0,
            var arriveTimeStamp: Long = 0,
            var minutes: Int = 0,
            var miles: Int = 0,
            var runStatusMsg: String? = null,// 运行状态
            var secondTitle: String? = null,
            var thirdTitle: String? = null,
            var checkPoint: String? = null
        )

        /**
         * One stop on the route. Its Int timestamps are widened to Long by the readers above and
         * compared in the same unit as arriveTime, and 0 means unset.
         */
        data class TrainSchedule(
            var name: String? = null,
            var startTimeStamp: Int = 0, // 预计出发时间
            var realStartTimeStamp: Int = 0, // 实际出发时间
            var startTime: String? = null,
            var arriveDate: String? = null,
            var arriveTimeStamp: Int = 0, // 预计到达时间
            var realArriveTimeStamp: Int = 0, // 实际到达时间
            var arriveTime: String? = null,
            var trainNumber: String? = null,
            var stopMin: Int = 0,
            var city: String? = null,
            var index: Int = 0,// 站次
            var addDay: Int = 0,// 第几天出发
            var miles: Float = 0f,// 公里数
            var passStationFlag: Int = 0,
            var statusMsg: String? = null,
            var status: Int = 0,
            var takeTime: String? = null,
            var arrivedStation: Int = 0,// 当前到达站
            var trainStop: String? = null,
        ) : TravelInfoProvider {
            // Ignores isStart and returns this stop's name, or "" when null.
            override fun getStationName(isStart: Boolean): String {
                return name ?: ""
            }

            // Ignores isStart and returns the arrival time text, or "" when null.
            override fun getArrivalTime(isStart: Boolean): String {
                return arriveTime ?: ""
            }
        }
    }


    // flight start
    data class SmsTravelInfoFromServerFlightNoInfo(
        var number: String? = null,//航班号
        var date: String? = null,//出发日期
        var time: String? = null,//出发日期 时间
        var startStation: String? = null,//出发机场
        var arriveStation: String? = null,//到达机场
        var flightScheduleList: List<SmsTravelInfoFromServerFlightInfo>? = null,
        var actionUrl: Map<String, String>? = null,
    )

    /**
     * boardState is the only constructor parameter without a default, so every construction must
     * supply it.
     */
    data class SmsTravelInfoFromServerFlightInfo(
        var flightNo: String? = null,//航班号
        var serviceType: String? = null,
        var flightProperty: String? = null,
        var depCode: String? = null,//始发码
        var arrCode:String? = null,// 目的码
        var depLngLat: String? = null,// 始发经纬度
        var arrLngLat: String? = null,// 到达经纬度
        var depAirport: String? = null,//始发机场
        var arrAirport: String? = null,//到达机场
        var depCountryCode: String? = null,//始发国家码
        var arrCountryCode: String? = null,//到达国家码
        var depCountryName: String? = null,//始发国家名
        var arrCountryName: String? = null,//到达国家名
        var depRegionName: String? = null,//始发区域名
        var arrRegionName: String? = null,//到达区域名
        var depCityName: String? = null,//始发城市名
        var arrCityName: String? = null,//到达城市名
        var localDate: String? = null,//航班日期
        var depPlanTime: String? = null,//航班计划起飞时间
        var arrPlanTime: String? = null,//航班计划到达时间
        var depReadyTime: String? = null,//航班预计起飞时间
        var arrReadyTime: String? = null,//航班预计到达时间
        var outGateTime: String? = null,
        var inGateTime: String? = null,
        var depActTime: String? = null,//航班实际起飞时间
        var arrActTime: String? = null,//航班实际到达时间
        var checkInTable: String? = null,//值机柜台
        var flightState: Int? = null,//航班状态
        var shareFlag: String? = null,//是否共享
        var mainFlightNo: String? = null,//主航班号
        var usualShare: String? = null,//共享航班
        var stopFlag: String? = null,//是否经停
        var stopAirportCode: String? = null,//经停站
        var depTerminal: String? = null,//航站楼
        var arrTerminal: String? = null,//到达楼
        var depTimezone: String? = null,
        var arrTimezone: String? = null,
        var airlineCompany: String? = null,//承运的航空公司
        var airlineShortCompany: String? = null,//承运的航空公司短名
        var mainAirlineCompany: String? = null,//主航班对应的航空公司
        var airlineInterFlag: String? = null,//是否联程
        var fillFlightNo: String? = null,//联程或者共享航班的航班号
        var flightCancelTime: String? = null,//取消超时时间
        var boardGate: String? = null,//登机口
        var luggageID: String? = null,//行李转盘
        var actionUrl: Map<String, String>? = null,
        var sections: List<FlightSection>? = null,
        var destLandPOS: Boolean? = null,
        var boardState: Int,//登机状态
    ) : TravelInfoProvider {
        data class FlightSection(
            var sectionType: String? = null,
            var sectionAirportCode:String? = null,
            var sectionAirportName:String? = null,
            var sectionCityName:String? = null,
            var sectionLngLat:String? = null,
            var sectionTimezone:String? = null,
            var sectionFlightState:String? = null,
            var sectionDepReadyTime:String? = null,
            var sectionDepActTime:String? = null,
            var sectionArrReadyTime:String? = null,
            var sectionArrActTime:String? = null,
            var sectionDepTerminal:String? = null,
            var sectionArrTerminal:String? = null
        )
        // isStart chooses the departure or arrival airport; a null value becomes "".
        override fun getStationName(isStart: Boolean): String {
            return (if (isStart) depAirport else arrAirport) ?: ""
        }

        // Only actual times are returned, not planned or estimated ones, so this is "" until the
        // takeoff or landing time is filled in.
        override fun getArrivalTime(isStart: Boolean): String {
            return (if (isStart) depActTime else arrActTime) ?: ""
        }
    }
    // flight end


    data class SmsTravelInvalidInfo(
        var type: Int,
        var number: String?, //车次或者航班号
        var date: String, //出发日期
        var invalidReason: Int,//原因
    )
}
