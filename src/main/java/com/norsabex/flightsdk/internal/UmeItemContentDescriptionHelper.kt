/*
 * Builds accessibility (TalkBack) sentences for flight cards and journey items from string
 * templates picked through UmeItemViewResourceProvider codes. The flight-card path turns the
 * display wrapper's fields into strings, rewrites "H:mm" times into spoken hour and minute units,
 * and passes everything to a public overload. That overload picks a template with or without a
 * remaining-time value and appends a bind-state action phrase. The journey variants pair a mode
 * phrase with the travel number. Null context or provider yields null in the public nullable entry
 * points.
 */
package com.norsabex.flightsdk.internal

import android.content.Context
import android.util.Log
import com.norsabex.flightsdk.external.travelitem.UmeItemViewResourceProvider
import java.time.LocalDate

internal object UmeItemContentDescriptionHelper {

    private const val TAG = "UmeSDK_UmeItemContentDescriptionHelper"

    /**
     * Splits on ':' and requires exactly two numeric parts. For example, "08:05" becomes 8, unit
     * 4, 5, unit 5. "8:05:00" or "ab:cd" are returned unchanged, and null returns "".
     */
    private fun createTalkbackTimeFormat(time: String?, provider: UmeItemViewResourceProvider): String {
        if (time.isNullOrEmpty()) {
            Log.e(TAG, "createTalkbackTimeFormat failed: time is empty")
            return time.orEmpty()
        }

        val timeList = time.split(":")
        if (timeList.size != 2) {
            Log.e(TAG, "createTalkbackTimeFormat failed: invalid format. time = $time")
            return time
        }
        try {
            val hour = timeList[0].toInt()
            val min = timeList[1].toInt()
            return hour.toString() + provider.getTimeUnitStr(4) + min + provider.getTimeUnitStr(5)
        } catch (e: Exception) {
            Log.e(TAG, "createTalkbackTimeFormat(time: $time) err", e)
        }
        return time
    }

    /**
     * Returns the bound phrase (code 15) when bound. Otherwise template 16 is filled with phrase
     * 14 for the first action or 13 for the rest. A null argument gives "".
     */
    private fun requireActionByBindStatus(
        context: Context?, provider: UmeItemViewResourceProvider?,
        isFirst: Boolean, isBound: Boolean
    ): String {
        if (context == null || provider == null) return ""
        if (isBound) {
            return context.getString(provider.provideContentDescriptionResource(15))
        }
        val stringId = if (isFirst) 14 else 13
        return context.getString(
            provider.provideContentDescriptionResource(16),
            context.getString(provider.provideContentDescriptionResource(stringId))
        )
    }

    /**
     * The template depends on timeDiff: a positive value selects template 9, which also receives
     * timeDiff; zero or negative selects template 8, which has no time slot. The action phrase is
     * always built with isFirst true.
     */
    fun requireContentDescriptionForFlightCard(
        context: Context, provider: UmeItemViewResourceProvider,
        isBound: Boolean, timeDiff: Long, travelNo: String, date: String,
        actualDeptTime: String, week: String, deptStation: String,
        actualArrivalTime: String, arrStation: String
    ): String {
        val action = requireActionByBindStatus(context, provider, true, isBound)
        if (timeDiff > 0L) {
            return context.getString(
                provider.provideContentDescriptionResource(9),
                date, week, travelNo, actualDeptTime, deptStation, timeDiff, actualArrivalTime, arrStation, action
            )
        }
        return context.getString(
            provider.provideContentDescriptionResource(8),
            date, week, travelNo, actualDeptTime, deptStation, actualArrivalTime, arrStation, action
        )
    }

    private fun requireTravelMode(context: Context?, provider: UmeItemViewResourceProvider?, isTravel: Boolean): String {
        if (context == null || provider == null) return ""
        return if (isTravel) {
            context.getString(provider.provideContentDescriptionResource(11))
        } else {
            context.getString(provider.provideContentDescriptionResource(12))
        }
    }

    /**
     * Returns null if context or provider is null. Missing wrapper fields become "", so the
     * template never receives null.
     */
    internal fun requireContentDescriptionForFlightCard(
        context: Context?, provider: UmeItemViewResourceProvider?, displayInfo: UmeDisplayWrapper,
        monthUnitStr: String, dayUnitStr: String
    ): String? {

        if (context == null) return null
        if (provider == null) return null

        // create date str
        val date = displayInfo.departureDate
        // For example, 5 March with units "M" and "D" gives "3M5D"; a null date gives "".
        val dateStr = date?.let { "${it.monthValue}${monthUnitStr}${it.dayOfMonth}${dayUnitStr}" } ?: ""

        // check whether needs showing time left
        val timeLeft = displayInfo.calculateElapseValue()
        val travelNo = displayInfo.travelNo ?: ""

        // create talkback of departure time
        val deptTimeStr = createTalkbackTimeFormat(displayInfo.departurePlanTime, provider)
        val week = displayInfo.departureWeek ?: ""
        val deptStation = displayInfo.departureStation ?: ""
        val arrivalTimeStr = createTalkbackTimeFormat(displayInfo.arrivalPlanTime, provider)
        val arrStation = displayInfo.arrivalStation ?: ""
        return requireContentDescriptionForFlightCard(
            context, provider, true, timeLeft, travelNo, dateStr,
            deptTimeStr, week, deptStation, arrivalTimeStr, arrStation
        )
    }

    /**
     * Template 3 takes the mode phrase (11 for travel, 12 otherwise) and the number; the unchecked
     * variant below uses template 4.
     */
    fun requireContentDescriptionForJourneyChecked(
        context: Context?, provider: UmeItemViewResourceProvider?, isTravel: Boolean, travelNumber: String
    ): String? {
        if (context == null || provider == null) return null
        return context.getString(
            provider.provideContentDescriptionResource(3),
            requireTravelMode(context, provider, isTravel), travelNumber
        )
    }

    fun requireContentDescriptionForJourneyUnChecked(
        context: Context?, provider: UmeItemViewResourceProvider?, isTravel: Boolean, travelNumber: String
    ): String? {
        if (context == null || provider == null) return null
        return context.getString(
            provider.provideContentDescriptionResource(4),
            requireTravelMode(context, provider, isTravel), travelNumber
        )
    }
}
