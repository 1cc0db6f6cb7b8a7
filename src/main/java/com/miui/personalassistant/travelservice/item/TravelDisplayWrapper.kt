/*
 * Wraps one TravelInfo bean and derives what a trip card or focus notification shows: stations,
 * dates, times, gates, seat, source, status text and service buttons. Each getter branches on the
 * bean's concrete type, which is CrgtTravelInfo, SmsTravelInfo, ManualTravelInfo or another
 * LocalTravelInfo. A local bean is read from its server flight or train data when that exists, and
 * otherwise from its own dept/dest fields. Time strings are normalised through TravelTimeUtil. The
 * getters cache nothing and recompute from travelInfo on each read. Week and source names need
 * TravelItemGlobals.contentDescriptionProvider to be set first, or those getters return null.
 */
package com.miui.personalassistant.travelservice.item

import android.util.Log
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import com.miui.personalassistant.travelservice.focusnotification.TravelNotificationStatusCalculator
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import com.norsabex.flightsdk.external.util.UmeUtil
import java.time.LocalDate
import java.time.temporal.ChronoUnit

class TravelDisplayWrapper(val travelInfo: TravelInfo) {

    companion object {
        private const val TAG = "Travel.TravelDisplayWrapper"
    }

    var trainScheduleList: List<LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule>? = null

    /** The id of the focus notification built from this trip, set before it is built. */
    var notificationId: Int = 0

    var cachedTravelType: Int = -1

    /**
     * A CrgtTravelInfo always reports 2 here, whatever its own travelType field holds, and every
     * other bean passes its own value through. isFlight, isTrain and getNotifyTime all read this
     * value, so a CRGT order is never treated as a flight.
     */
    val travelType: Int
        get() {
            val s: TravelInfo = this.travelInfo
            if (s is CrgtTravelInfo) {
                return 2
            }
            return s.travelType
        }

    /**
     * Builds service entries only for a CrgtTravelInfo. It takes every entry of buttons first and
     * then actionButton, skips any entry without a jumpUrl, and trims both URLs. Because of that
     * order, a button in buttons wins over an actionButton with the same name. For example,
     * buttons named "x", "y", "x" plus an action named "y" yield the first "x" and "y" only.
     * Non-CRGT beans, and lists that end up empty, give null, never an empty list. A fresh list is
     * built on every call.
     */
    fun getExtraServices(): ArrayList<CrgtTravelInfo.ExtraServices>? {
        val rawList = ArrayList<CrgtTravelInfo.ExtraServices>()
        val s: TravelInfo = this.travelInfo
        if (s is CrgtTravelInfo) {
            val buttons =
                s.buttons
            if (buttons != null) {
                for (button in buttons) {
                    val jumpUrl = button.jumpUrl
                    if (jumpUrl != null) {
                        rawList.add(
                            CrgtTravelInfo.ExtraServices(
                                button.name,
                                jumpUrl.deepLink.url.trim(),
                                jumpUrl.webUrl.trim()
                            )
                        )
                    }
                }
            }
            val actionButton =
                s.actionButton
            if (actionButton != null) {
                val jumpUrl = actionButton.jumpUrl
                if (jumpUrl != null) {
                    rawList.add(
                        CrgtTravelInfo.ExtraServices(
                            actionButton.name,
                            jumpUrl.deepLink.url.trim(),
                            jumpUrl.webUrl.trim()
                        )
                    )
                }
            }
            // 按名称去重，保留首个出现
            val seen = HashSet<String?>()
            val deduped = ArrayList<CrgtTravelInfo.ExtraServices>()
            for (item in rawList) {
                // seen.add returns false for a name already present, and that includes a second
                // null name, so only the first entry per name, null included, is kept.
                if (seen.add(item.name)) {
                    deduped.add(item)
                }
            }
            // This log fires on every call, including each call made through the service getters
            // below.
            Log.i(TAG, "getTravelButton: $deduped")
            if (!deduped.isEmpty()) {
                return deduped
            }
        }
        return null
    }

    // 预设按钮名称
    private val NAME_OF_TICKET: String? = "订票"

    private val NAME_OF_BOARDING_CODE: String? = "乘车码"

    private val NAME_OF_FOOD_ORDER: String? = "订餐"

    private val NAME_OF_HOTEL: String? = "订酒店"

    /**
     * The service getters compare these names with == against button.name, which is never trimmed,
     * so the match is exact and case-sensitive.
     */
    private val NAME_OF_RENTAL_CAR: String? = "租车·约车"

    /**
     * Only a CRGT bean gives a value, which is the part of depTime before its first space. "A B"
     * gives "A", a string without a space comes back whole, and an empty string comes back empty.
     */
    val departureDateText: String?
        get() {
            val s: TravelInfo = this.travelInfo
            if (s is CrgtTravelInfo) {
                val depTime =
                    s.depTime
                if (depTime != null) {
                    return depTime.split(" ").toTypedArray()[0]
                }
            }
            return null
        }

    /**
     * CRGT and manual beans return their seatNumber as it is, even when empty. An SMS bean's seat
     * is returned only when non-empty, so an empty SMS seat becomes null. Any other local type
     * gets null.
     */
    val seatNumber2: String?
        get() {
            val s: TravelInfo = this.travelInfo
            if (s is CrgtTravelInfo) {
                return s.seatNumber
            }
            val manualTravelInfo =
                s as? ManualTravelInfo
            if (manualTravelInfo != null) {
                return manualTravelInfo.seatNumber
            }
            val smsTravelInfo =
                s as? SmsTravelInfo
            if (smsTravelInfo != null) {
                val it =
                    smsTravelInfo.seatNumber
                if (it != null && it.length != 0) {
                    return smsTravelInfo.seatNumber
                }
            }
            return null
        }

    /**
     * A CRGT bean returns its gate. Any local bean, flight or train, returns the check point from
     * its server train run info, and gets null if any link in that chain is missing. The flight
     * gate is read separately by boardGate.
     */
    val gate2: String?
        get() {
            val s: TravelInfo = this.travelInfo
            if (s is CrgtTravelInfo) {
                return s.gate
            }
            val localTravelInfo =
                s as? LocalTravelInfo
            if (localTravelInfo != null) {
                val localTravelInfo2 =
                    localTravelInfo.trainInfoFromServer
                if (localTravelInfo2 != null) {
                    val trainRunInfo =
                        localTravelInfo2.trainRunInfo
                    if (trainRunInfo != null) {
                        return trainRunInfo.checkPoint
                    }
                }
            }
            return null
        }

    val isFlight:
            Boolean
        get() = travelType == 1

    val isTrain:
            Boolean
        get() = travelType == 2

    /**
     * Reads the server flight data for any local bean without checking travelType, and gives null
     * when that data is absent. CRGT beans always get null.
     */
    val boardGate: String?
        get() {
            val localTravelInfo =
                travelInfo as? LocalTravelInfo
            if (localTravelInfo != null) {
                val localTravelInfo2 =
                    localTravelInfo.flightInfoFromServer
                if (localTravelInfo2 != null) {
                    return localTravelInfo2.boardGate
                }
            }
            return null
        }

    /**
     * The provider is checked first, so a missing provider returns null even when the date would
     * resolve. The weekday passed on is java.time's ISO value, 1 for Monday through 7 for Sunday.
     * Both failure paths log an error.
     */
    val departureWeek: String?
        get() {
            val provider = TravelItemGlobals.contentDescriptionProvider
            if (provider == null) {
                Log.e(TAG, "getDepartureWeek failed: provider = null")
                return null
            }
            val deptDateVal = this.departureDate
            val deptWeekValue =
                deptDateVal?.dayOfWeek?.value
            if (deptWeekValue != null) {
                return provider.provideWeekNameForValue(deptWeekValue)
            }
            Log.e(TAG, "getDepartureWeek failed: deptWeekValue = null")
            return null
        }

    /**
     * SMS flights, and manual flights whose dataSource is 1, build the name from the server
     * depAirport and depTerminal. Both of those arguments are null when flightInfoFromServer is
     * missing. Every other local bean, trains included, uses its own deptName, and non-local,
     * non-CRGT beans get null.
     */
    val departureStation: String?
        get() {
            val s: TravelInfo = this.travelInfo
            if (s is CrgtTravelInfo) {
                return s.depStation
            }
            val localTravelInfo =
                s as? LocalTravelInfo
            if (localTravelInfo != null) {
                val isSmsTravel =
                    localTravelInfo is SmsTravelInfo
                val isManualTravel =
                    localTravelInfo is ManualTravelInfo && localTravelInfo.dataSource == 1
                val isFlight =
                    localTravelInfo.travelType == 1
                if ((isSmsTravel || isManualTravel) && isFlight) {
                    val localTravelInfo2 =
                        localTravelInfo.flightInfoFromServer
                    val depAirport = localTravelInfo2?.depAirport
                    val localTravelInfo3 =
                        localTravelInfo.flightInfoFromServer
                    return UmeUtil.generateAirportTerminal(
                        depAirport,
                        localTravelInfo3?.depTerminal
                    )
                }
                return localTravelInfo.deptName
            }
            return null
        }

    /**
     * A CRGT bean converts startTravelTime() through toLocalDate2, and a local bean parses
     * deptDate with format argument 3. departureWeek and getArrivalDayOffset both depend on this
     * value, so an unparseable deptDate makes the weekday null and the day offset 0.
     */
    val departureDate:
            LocalDate?
        get() {
            val s: TravelInfo = this.travelInfo
            return if (s is CrgtTravelInfo) {
                TravelTimeUtil.toLocalDate2(s.startTravelTime())
            } else if (s is LocalTravelInfo) {
                TravelTimeUtil.dateStrToLocalDate(s.deptDate, 3)
            } else {
                Log.e(
                    TAG,
                    "getDepartureDate failed: unknown travelInfo: " + this.travelInfo
                )
                null
            }
        }

    /**
     * A local flight ignores its own deptTime and uses the server depPlanTime, converted with
     * arguments 1 and 5 and then padded. Without flight data, null is handed to convertTimeFormat.
     * Other local beans pad deptTime directly, without the toHourMinute step that
     * getDepartureTimeDisplay applies.
     */
    val departurePlanTime:
            String?
        get() {
            val s: TravelInfo = this.travelInfo
            if (s is CrgtTravelInfo) {
                return s.getDeptOrArriveTime(true)
            }
            if (s is LocalTravelInfo) {
                if (s.travelType == 1) {
                    val flightInfoFromServer =
                        s.flightInfoFromServer
                    return TravelTimeUtil.padTimeComponents(
                        TravelTimeUtil.convertTimeFormat(
                            flightInfoFromServer?.depPlanTime,
                            1,
                            5
                        )
                    )
                }
                return TravelTimeUtil.padTimeComponents(s.deptTime)
            }
            Log.e(
                TAG,
                "getDeparturePlanTime failed: unknown travelInfo: " + this.travelInfo
            )
            return null
        }

    /**
     * A CRGT bean ignores useDepReadyTime. A local bean with any server data takes its time from
     * that data and passes it through toHourMinute. A local bean without server data uses
     * toHourMinute(deptTime). Any other bean returns "" at once, without padding. Every other path
     * ends in padTimeComponents.
     */
    fun getDepartureTimeDisplay(useDepReadyTime: Boolean): String? {
        val deptTime: String?
        val s: TravelInfo = this.travelInfo

        if (s is CrgtTravelInfo) {
            deptTime = s.getDeptOrArriveTime(true)
        } else if (s is LocalTravelInfo && (s.trainInfoFromServer != null || s.flightInfoFromServer != null)) {
            var depTime: String? = null
            // This branch is entered when either server object is non-null, but the source is then
            // chosen by travelType. A flight bean that holds only train data therefore gets a null
            // depTime, since flightInfoFromServer is null.
            if (s.travelType == 1) {
                depTime = if (useDepReadyTime) {
                    s.flightInfoFromServer?.depReadyTime
                } else {
                    s.flightInfoFromServer?.depPlanTime
                }
            } else if (s.deptTrainSchedule != null) {
                val schedule = s.deptTrainSchedule
                depTime = schedule?.startTime
            } else {
                val trainNoFromSMS =
                    s.trainInfoFromServer
                val trainRunInfo =
                    trainNoFromSMS?.trainRunInfo
                depTime = trainRunInfo?.startTime
            }
            deptTime = TravelTimeUtil.toHourMinute(depTime)
        } else {
            // Reached both by a local bean with no server data and by a bean that is neither CRGT
            // nor local. Only the latter returns "" here.
            if (s !is LocalTravelInfo) {
                return ""
            }
            deptTime = TravelTimeUtil.toHourMinute(s.deptTime)
        }
        return TravelTimeUtil.padTimeComponents(deptTime)
    }

    /**
     * Returns ChronoUnit.DAYS.between(departure, arrival), counted in whole days. An arrival one
     * day after departure gives 1, and an arrival before departure gives a negative number. When
     * either date cannot be resolved the result is 0, so 0 means both "same day" and "unknown".
     */
    fun getArrivalDayOffset():
            Long {
        val deptDateVal = this.departureDate
        if (deptDateVal != null) {
            var arrDateVal: LocalDate?
            val s: TravelInfo = this.travelInfo
            // The order matters here. SMS flights parse arrPlanTime with argument 1. SMS trains
            // prefer arriveTrainSchedule.arriveDate, parsed with 3, and fall back to the run info
            // timestamp. Manual beans use destDate whatever their travelType is. Local beans that
            // are neither SMS nor manual log an error and give 0.
            if (s is CrgtTravelInfo) {
                arrDateVal = TravelTimeUtil.toLocalDate2(s.arriveTime())
            } else if (s is SmsTravelInfo) {
                val travelType = s.travelType
                if (travelType == 1) {
                    val flightInfoFromServer =
                        s.flightInfoFromServer
                    arrDateVal = TravelTimeUtil.dateStrToLocalDate(flightInfoFromServer?.arrPlanTime, 1)
                } else if (travelType == 2) {
                    if (s.arriveTrainSchedule != null) {
                        val schedule =
                            s.arriveTrainSchedule
                        arrDateVal = TravelTimeUtil.dateStrToLocalDate(schedule?.arriveDate, 3)
                    } else {
                        val trainNoFromSMS =
                            s.trainInfoFromServer
                        val trainRunInfo =
                            trainNoFromSMS?.trainRunInfo
                        val timestamp =
                            trainRunInfo?.arriveTimeStamp
                        // When arriveTimeStamp is null, toLocalDate2 is never called and the
                        // arrival stays null, so the method returns 0.
                        arrDateVal = timestamp?.let { TravelTimeUtil.toLocalDate2(it) }
                    }
                } else {
                    arrDateVal = null
                }
            } else if (s is ManualTravelInfo) {
                arrDateVal = TravelTimeUtil.dateStrToLocalDate(s.destDate, 3)
            } else {
                Log.e(TAG, "getArrivalDate failed: unknown travelInfo: " + this.travelInfo)
                arrDateVal = null
            }
            if (arrDateVal != null) {
                return ChronoUnit.DAYS.between(deptDateVal, arrDateVal)
            }
        }
        return 0
    }

    /**
     * Mirrors getDepartureTimeDisplay, with arrReadyTime or arrPlanTime for flights and
     * arriveTrainSchedule.arriveTime before the run info's arriveTime for trains. Without server
     * data, manual and SMS beans use destTime. Unlike the departure method, the fallback "" for
     * other beans still goes through padTimeComponents.
     */
    fun getArrivalTimeDisplay(useArrReadyTime: Boolean): String? {
        val arrTime: String?
        val s: TravelInfo = this.travelInfo

        if (s is CrgtTravelInfo) {
            arrTime = s.getDeptOrArriveTime(false)
        } else if (s is LocalTravelInfo && (s.trainInfoFromServer != null || s.flightInfoFromServer != null)) {
            // Starting from "" rather than null means a travelType that is neither 1 nor 2 hands
            // "" to toHourMinute.
            var time: String? = ""
            if (s.travelType == 1) {
                time = if (useArrReadyTime) {
                    s.flightInfoFromServer?.arrReadyTime
                } else {
                    s.flightInfoFromServer?.arrPlanTime
                }
            } else if (s.travelType == 2) {
                if (s.arriveTrainSchedule != null) {
                    val schedule = s.arriveTrainSchedule
                    time = schedule?.arriveTime
                } else {
                    val trainNoFromSMS =
                        s.trainInfoFromServer
                    val trainRunInfo =
                        trainNoFromSMS?.trainRunInfo
                    time = trainRunInfo?.arriveTime
                }
            }
            arrTime = TravelTimeUtil.toHourMinute(time)
        } else if (s is ManualTravelInfo) {
            arrTime = TravelTimeUtil.toHourMinute(s.destTime)
        } else if (s is SmsTravelInfo) {
            arrTime = TravelTimeUtil.toHourMinute(s.destTime)
        } else {
            arrTime = ""
        }
        return TravelTimeUtil.padTimeComponents(arrTime)
    }

    /**
     * CRGT beans report trainNo and local beans report transportationNo. This is the only getter
     * here that logs its failure as a warning rather than an error.
     */
    val travelNo: String?
        get() {
            val s: TravelInfo = this.travelInfo
            if (s is CrgtTravelInfo) {
                return s.trainNo
            }
            if (s is LocalTravelInfo) {
                return s.transportationNo
            }
            Log.w(TAG, "getTravelNo failed: unknown travelInfo: " + this.travelInfo)
            return null
        }

    /**
     * The branches are checked in order: CRGT, then SMS, then manual. An SMS bean with
     * travelSource 5 and recognitionSource 1 gets provideTravelSource(1) even when it has a
     * sourceAppName. Otherwise a null or empty sourceAppName falls back to the bean's own
     * travelSource code, and a non-empty one is mapped by mapCpCodeToName. Other local types log
     * an error and give null.
     */
    val travelSource: String?
        get() {
            val provider = TravelItemGlobals.contentDescriptionProvider
            if (provider == null) {
                Log.e(TAG, "getTravelSource failed: provider = null")
                return null
            }
            val s: TravelInfo = this.travelInfo
            if (s is CrgtTravelInfo) {
                return provider.provideTravelSource(2)
            }
            val smsTravelInfo =
                s as? SmsTravelInfo
            if (smsTravelInfo != null) {
                if (smsTravelInfo.travelSource == 5 && smsTravelInfo.recognitionSource == 1) {
                    return provider.provideTravelSource(1)
                }
                val sourceAppName = smsTravelInfo.sourceAppName
                if (sourceAppName == null || sourceAppName.length == 0) {
                    return provider.provideTravelSource(smsTravelInfo.travelSource)
                }
                return provider.mapCpCodeToName(smsTravelInfo.sourceAppName!!)
            }
            val manualTravelInfo =
                s as? ManualTravelInfo
            if (manualTravelInfo != null) {
                return provider.provideTravelSource(4)
            }
            Log.e(TAG, "getTravelSource failed: source = null")
            return null
        }

    /**
     * Only complete SMS trains use destTime, passed through toHourMinute. Any local flight,
     * whether SMS, manual or other, uses the server arrPlanTime converted with 1 and 5, and this
     * result is not padded, unlike getArrivalTimeDisplay. Manual trains and incomplete SMS trains
     * log an error and return null.
     */
    val arrivalTime: String?
        get() {
            val s: TravelInfo = this.travelInfo
            if (s is CrgtTravelInfo) {
                return s.getDeptOrArriveTime(false)
            }
            val localTravelInfo =
                s as? LocalTravelInfo
            if (localTravelInfo != null) {
                val smsTravelInfo =
                    localTravelInfo as? SmsTravelInfo
                if (smsTravelInfo != null && !smsTravelInfo.isIncompleteTravelInfo && localTravelInfo.travelType == 2) {
                    return TravelTimeUtil.toHourMinute(smsTravelInfo.destTime)
                }
                if (localTravelInfo.travelType == 1) {
                    val flightInfoFromServer =
                        localTravelInfo.flightInfoFromServer
                    return TravelTimeUtil.convertTimeFormat(
                        flightInfoFromServer?.arrPlanTime,
                        1,
                        5
                    )
                }
                Log.e(
                    TAG,
                    "requireSmsArrivalTime failed: unknown travelType: " + localTravelInfo.travelType
                )
                return null
            }
            Log.e(TAG, "getArrivalTime failed: unknown travelInfo: " + this.travelInfo)
            return null
        }

    /**
     * For SMS beans, a complete train gives destName, and a flight gives airport plus terminal
     * whether or not it is complete. An incomplete train, or any other type, falls into the check
     * at 474 and returns null. For manual beans, isPureManualTravel returns destName before
     * travelType is looked at.
     */
    val arrivalStation: String?
        get() {
            val s: TravelInfo = this.travelInfo
            if (s is CrgtTravelInfo) {
                return s.arrStation
            }
            val smsTravelInfo =
                s as? SmsTravelInfo
            if (smsTravelInfo != null) {
                // Entered for every incomplete SMS bean and for every non-train, so an incomplete
                // SMS train reaches the error log below rather than destName.
                if (smsTravelInfo.isIncompleteTravelInfo || smsTravelInfo.travelType != 2) {
                    if (smsTravelInfo.travelType == 1) {
                        val flightInfoFromServer =
                            smsTravelInfo.flightInfoFromServer
                        val arrAirport = flightInfoFromServer?.arrAirport
                        val flightInfoFromServer2 =
                            smsTravelInfo.flightInfoFromServer
                        return UmeUtil.generateAirportTerminal(
                            arrAirport,
                            flightInfoFromServer2?.arrTerminal
                        )
                    }
                    Log.e(
                        TAG,
                        "requireSmsArrivalStation failed: unknown travelType: " + smsTravelInfo.travelType
                    )
                    return null
                }
                return smsTravelInfo.destName
            }
            val manualTravelInfo =
                s as? ManualTravelInfo
            if (manualTravelInfo != null) {
                if (manualTravelInfo.isPureManualTravel) {
                    return manualTravelInfo.destName
                }
                if (manualTravelInfo.travelType == 1) {
                    val flightInfoFromServer3 =
                        manualTravelInfo.flightInfoFromServer
                    val arrAirport2 = flightInfoFromServer3?.arrAirport
                    val flightInfoFromServer4 =
                        manualTravelInfo.flightInfoFromServer
                    return UmeUtil.generateAirportTerminal(
                        arrAirport2,
                        flightInfoFromServer4?.arrTerminal
                    )
                }
                if (manualTravelInfo.travelType == 2) {
                    return manualTravelInfo.destName
                }
                Log.e(
                    TAG,
                    "requireManualArrivalStation failed: unknown travelType: " + manualTravelInfo.travelType
                )
                return null
            }
            Log.e(TAG, "getArrivalStation failed: unknown travelInfo: " + this.travelInfo)
            return null
        }

    /**
     * Read from server flight data without a travelType check, so null simply means there is no
     * flight data or the field is empty. CRGT beans always get null.
     */
    val luggageId: String?
        get() {
            val localTravelInfo =
                travelInfo as? LocalTravelInfo
            if (localTravelInfo != null) {
                val localTravelInfo2 =
                    localTravelInfo.flightInfoFromServer
                if (localTravelInfo2 != null) {
                    return localTravelInfo2.luggageID
                }
            }
            return null
        }

    /**
     * Follows the same rule as luggageId: local beans with server flight data only.
     */
    val checkInTable: String?
        get() {
            val localTravelInfo =
                travelInfo as? LocalTravelInfo
            if (localTravelInfo != null) {
                val localTravelInfo2 =
                    localTravelInfo.flightInfoFromServer
                if (localTravelInfo2 != null) {
                    return localTravelInfo2.checkInTable
                }
            }
            return null
        }

    /**
     * The running status text the bean carries: a 12306 order's delay text, else its status name;
     * a train's status at its departure stop, else the run status. Null when there is none
     * (flights carry only status codes).
     */
    val travelStatusText: String?
        get() {
            val s: TravelInfo = this.travelInfo
            if (s is CrgtTravelInfo) {
                // Empty strings count as missing, so an empty delayDesc falls through to
                // statusName, and both empty give null.
                return s.delayDesc?.takeIf { it.isNotEmpty() } ?: s.statusName?.takeIf { it.isNotEmpty() }
            }
            val localTravelInfo = s as? LocalTravelInfo ?: return null
            if (localTravelInfo.travelType != 2) {
                return null
            }
            // The fallback is the first entry of the server's own trainScheduleList, not this
            // wrapper's trainScheduleList field.
            val schedule = localTravelInfo.deptTrainSchedule
                ?: localTravelInfo.trainInfoFromServer?.trainScheduleList?.firstOrNull()
            // An empty statusMsg on the chosen schedule falls through to the run info's
            // runStatusMsg, again skipping an empty value.
            return schedule?.statusMsg?.takeIf { it.isNotEmpty() }
                ?: localTravelInfo.trainInfoFromServer?.trainRunInfo?.runStatusMsg?.takeIf { it.isNotEmpty() }
        }

    /**
     * Gives false only for an SMS train that has server train data but no arriveTrainSchedule.
     * Non-SMS beans, SMS non-trains, and SMS trains without any server train data all give true.
     */
    fun isArrivalInfoComplete(): Boolean {
        val smsTravelInfo = this.travelInfo as? SmsTravelInfo ?: return true
        //是否是火车类
        val isTrain = smsTravelInfo.travelType == 2
        //是不是有到站时间，如果有的话，那么是数据齐全的
        val hasCompleteInfo =
            (smsTravelInfo.arriveTrainSchedule != null ||
                    smsTravelInfo.trainInfoFromServer == null)
        return (isTrain && hasCompleteInfo) || !isTrain
    }

    /**
     * CRGT beans use the train calculator, and non-local, non-CRGT beans get -1. For local
     * non-flights, when isIPhone is set, any value from 2300 up to but not including 2400 is
     * clamped to 2300. For example, 2345 becomes 2300 while 2400 and 2299 are unchanged. Local
     * flights are never clamped. isFlight reads the wrapper's travelType.
     */
    fun getNotifyTime(isIPhone: Boolean): Int {
        val s: TravelInfo = this.travelInfo
        if (s is CrgtTravelInfo) {
            return TravelNotificationStatusCalculator.getTrainNotificationStatus(s)
        }
        val localTravelInfo =
            s as? LocalTravelInfo ?: return -1
        if (isFlight) {
            return TravelNotificationStatusCalculator.getLocalNotificationStatus(
                localTravelInfo
            )
        } else {
            val notificationTimeMinutes =
                TravelNotificationStatusCalculator.getLocalNotificationStatus(
                    localTravelInfo
                )
            if (isIPhone && 2300 <= notificationTimeMinutes && notificationTimeMinutes < 2400) {
                return 2300
            }
            return notificationTimeMinutes
        }
    }

    /**
     * Each service getter returns the first entry from getExtraServices whose name equals its
     * preset name. It gives null when that list is null or nothing matches. Because the list is
     * already deduplicated by name, at most one entry can match.
     */
    val foodOrderService:
            CrgtTravelInfo.ExtraServices?
        get() {
            val list =
                getExtraServices()
            if (list != null) {
                for (extraServices in list) {
                    if ((extraServices.name == NAME_OF_FOOD_ORDER)) {
                        return extraServices
                    }
                }
                return null
            }
            return null
        }

    /**
     * Follows the same lookup as foodOrderService, using the hotel name, and it calls
     * getExtraServices again rather than sharing a list.
     */
    val hotelService:
            CrgtTravelInfo.ExtraServices?
        get() {
            val list =
                getExtraServices()
            if (list != null) {
                for (extraServices in list) {
                    if ((extraServices.name == NAME_OF_HOTEL)) {
                        return extraServices
                    }
                }
                return null
            }
            return null
        }

    val rentalCarService:
            CrgtTravelInfo.ExtraServices?
        get() {
            val list =
                getExtraServices()
            if (list != null) {
                for (extraServices in list) {
                    if ((extraServices.name == NAME_OF_RENTAL_CAR)) {
                        return extraServices
                    }
                }
                return null
            }
            return null
        }

    val ticketService:
            CrgtTravelInfo.ExtraServices?
        get() {
            val list =
                getExtraServices()
            if (list != null) {
                for (extraServices in list) {
                    if ((extraServices.name == NAME_OF_TICKET)) {
                        return extraServices
                    }
                }
                return null
            }
            return null
        }

    /**
     * Reading several service properties in a row repeats the full build, deduplication and log of
     * getExtraServices once per property.
     */
    val boardingCodeService:
            CrgtTravelInfo.ExtraServices?
        get() {
            val list =
                getExtraServices()
            if (list != null) {
                for (extraServices in list) {
                    if ((extraServices.name == NAME_OF_BOARDING_CODE)) {
                        return extraServices
                    }
                }
                return null
            }
            return null
        }

    data class TrainTipInfo(
        val textResId: Int,
        val isAbnormal: Boolean
    )

}
