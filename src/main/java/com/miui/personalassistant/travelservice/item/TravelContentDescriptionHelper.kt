/*
 * Builds talkback strings for flight and train travel cards. Both card builders gather date, week,
 * number, times and stations from a TravelDisplayWrapper. Times are passed through
 * formatTalkbackTime, and an action phrase comes from requireActionByBindStatus. They then choose
 * a format resource by arrival day offset, and for trains by arrival completeness. Every string
 * resource is resolved through the provider's provideContentDescriptionResource with an integer
 * key, so the argument order here must match that resource's placeholders.
 */
package com.miui.personalassistant.travelservice.item

import android.content.Context
import android.util.Log
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo

private const val TAG = "Travel.TravelItemContentDescriptionHelper"

object TravelContentDescriptionHelper {

    /**
     * 将时间字符串转为无障碍播报文案，解析失败时原样返回
     * @param time 时间字符串，格式为“时:分”，如 8:05
     */
    fun formatTalkbackTime(time: String?, provider: TravelItemProvider): String {
        // A null time yields an empty string, and an empty time is returned as it is.
        if (time.isNullOrEmpty()) {
            Log.e(TAG, "createTalkbackTimeFormat failed: time is empty")
            return time ?: ""
        }
        // "8:05" splits into ["8", "05"]; "8:05:30" gives three parts and is returned unchanged.
        val timeSplits = time.split(":")
        if (timeSplits.size != 2) {
            Log.e(TAG, "createTalkbackTimeFormat failed: invalid format. time = $time")
            return time
        }
        return try {
            // "05".toInt() gives 5, so "8:05" reaches formatDuration as (8, 5). Values are not
            // range-checked, so "25:99" passes as (25, 99). A non-numeric part such as "8:xx"
            // throws NumberFormatException, which the catch turns back into the original text.
            val hour = timeSplits[0].toInt()
            val minute = timeSplits[1].toInt()
            provider.formatDuration(hour, minute)
        } catch (e: Exception) {
            Log.e(TAG, "createTalkbackTimeFormat(time: $time) err", e)
            time
        }
    }

    /**
     * Manual takes priority over bind: a manual item always uses key 17 whatever isBind is. A
     * bound item uses key 15. An unbound item uses key 16, formatted with the string for key 14
     * (flight) or key 13 (train). For example, an unbound non-manual train gives
     * getString(res(16), getString(res(13))). A null context returns an empty string.
     */
    fun requireActionByBindStatus(
        context: Context?,
        provider: TravelItemProvider,
        isFlight: Boolean,
        isBind: Boolean,
        isManual: Boolean,
    ): String {
        if (context == null) {
            return ""
        }
        val action: Int = if (isManual) {
            17
        } else if (isBind) {
            15
        } else {
            16
        }
        val argAction: Int? = if (isManual || isBind) {
            null
        } else {
            if (isFlight) {
                14
            } else {
                13
            }
        }
        Log.i(
            TAG,
            "requireActionByBindStatus: isFlight = $isFlight, isManual = $isManual, isBind = $isBind, action = $action, argAction = $argAction"
        )
        val actionStr = provider.provideContentDescriptionResource(action)
        return if (argAction == null) {
            context.getString(actionStr)
        } else {
            val argActionStr = provider.provideContentDescriptionResource(argAction)
            context.getString(actionStr, context.getString(argActionStr))
        }
    }

    /**
     * Flight-card description. It always passes isFlight = true and takes the bind state from the
     * UME authority. It returns null when there is no context.
     */
    fun buildContentDescription(
        context: Context?,
        provider: TravelItemProvider?,
        displayInfo: TravelDisplayWrapper,
    ): String? {
        if (context == null) {
            return null
        }
        val departureDate = displayInfo.departureDate
        // With no departure date, the month/day slot is an empty string rather than being left
        // out.
        val monthAndDay = if (departureDate == null) {
            ""
        } else {
            provider!!.formatTime(
                departureDate.monthValue,
                departureDate.dayOfMonth
            )
        }
        val isUmeBind = TravelCenter.authority.isUmeAuthority()
        val isManual = displayInfo.travelInfo is ManualTravelInfo
        // A positive offset selects key 9, which carries the offset between departure station and
        // arrival time. Zero or negative offsets use key 8 without it. For example, an offset of 1
        // fills key 9 with 1 in the sixth slot.
        val arrivalCrossDays = displayInfo.getArrivalDayOffset()

        val travelCode = displayInfo.travelNo ?: ""
        // A time that cannot be parsed reaches the description as the raw display text.
        val startTime = formatTalkbackTime(displayInfo.getDepartureTimeDisplay(false), provider!!)
        val week = displayInfo.departureWeek ?: ""
        val departure = displayInfo.departureStation ?: ""
        val arriveTime = formatTalkbackTime(displayInfo.getArrivalTimeDisplay(false), provider)
        val arrival = displayInfo.arrivalStation ?: ""
        val actionStr = requireActionByBindStatus(
            context,
            provider,
            isFlight = true,
            isBind = isUmeBind,
            isManual = isManual
        )
        if (arrivalCrossDays > 0) {
            val resId = provider.provideContentDescriptionResource(9)
            return context.getString(
                resId,
                monthAndDay,
                week,
                travelCode,
                startTime,
                departure,
                arrivalCrossDays,
                arriveTime,
                arrival,
                actionStr
            )
        }
        return context.getString(
            provider.provideContentDescriptionResource(8),
            monthAndDay,
            week,
            travelCode,
            startTime,
            departure,
            arriveTime,
            arrival,
            actionStr
        )
    }

    /**
     * Train-card description, using the CRGT authority as bind state and isFlight = false. It
     * returns null when there is no context.
     */
    fun requireContentDescriptionForTrainCard(
        context: Context?,
        provider: TravelItemProvider?,
        displayInfo: TravelDisplayWrapper
    ): String? {
        if (context == null) {
            return null
        }
        val departureDate = displayInfo.departureDate
        val monthAndDay = if (departureDate == null) {
            ""
        } else {
            provider!!.formatTime(
                departureDate.monthValue,
                departureDate.dayOfMonth
            )
        }
        val isCrgtBind = TravelCenter.authority.isCrgtAuthority()
        val isManual = displayInfo.travelInfo is ManualTravelInfo
        // This flag and the day offset pick one of three formats in the return below.
        val hasCompleteInfo = displayInfo.isArrivalInfoComplete()
        val arrivalCrossDays = displayInfo.getArrivalDayOffset()

        val travelCode = displayInfo.travelNo ?: ""
        val startTime = formatTalkbackTime(displayInfo.getDepartureTimeDisplay(false), provider!!)
        val week = displayInfo.departureWeek ?: ""
        val departure = displayInfo.departureStation ?: ""
        val arriveTime = formatTalkbackTime(displayInfo.getArrivalTimeDisplay(false), provider)
        val arrival = displayInfo.arrivalStation ?: ""
        val actionStr = requireActionByBindStatus(
            context,
            provider,
            isFlight = false,
            isBind = isCrgtBind,
            isManual = isManual
        )
        Log.i(
            TAG,
            "requireContentDescriptionForTrainCard -> hasArrivalStation = $hasCompleteInfo, arrivalCrossDays = $arrivalCrossDays, isManual = $isManual, actionStr = $actionStr"
        )
        // Complete arrival info with an offset above 0 uses key 7, which includes the offset.
        // Complete info with an offset of 0 or less uses key 5.
        return if (hasCompleteInfo && arrivalCrossDays > 0) {
            val descRes = provider.provideContentDescriptionResource(7)
            context.getString(
                descRes,
                monthAndDay,
                week,
                travelCode,
                startTime,
                departure,
                arrivalCrossDays,
                arriveTime,
                arrival,
                actionStr
            )
        } else if (hasCompleteInfo && arrivalCrossDays <= 0) {
            val descRes = provider.provideContentDescriptionResource(5)
            context.getString(
                descRes,
                monthAndDay,
                week,
                travelCode,
                startTime,
                departure,
                arriveTime,
                arrival,
                actionStr
            )
        } else {
            // Incomplete arrival info uses key 6. It gets only date, week, number, departure time,
            // station and action; the arrival time and station worked out above are not passed.
            val descRes = provider.provideContentDescriptionResource(6)
            context.getString(
                descRes,
                monthAndDay,
                week,
                travelCode,
                startTime,
                departure,
                actionStr
            )
        }
    }
}
