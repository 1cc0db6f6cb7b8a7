/*
 * Builds TalkBack descriptions for flight and journey cards. String resource IDs are fetched from
 * a UmeItemViewResourceProvider by numeric key and filled in through Context.getString. The
 * internal overload flattens a UmeDisplayWrapper into strings, including date text and
 * provider-formatted times, and hands them to the public overload. That overload picks the
 * cross-day template when the elapsed days are positive. The journey methods put a mode phrase
 * chosen by edit mode before the travel number. A missing context or provider gives null from the
 * entry points that take nullable parameters, and empty strings from the private helpers.
 */
package com.norsabex.flightsdk.item

import android.content.Context
import android.util.Log

/**
 * 适老化Talkback指定辅助类
 */
object UmeItemContentDescriptionHelper {
    private const val TAG = "Travel.UmeItemContentDescriptionHelper"

    /**
     * 转换时间内容为talkback支持的格式
     */
    private fun createTalkbackTimeFormat(time: String?, provider: UmeItemViewResourceProvider) : String {
        // A null or empty time comes back as the input or "", so callers always get a string.
        if (time == null || time.isEmpty()) {
            Log.e(TAG, "createTalkbackTimeFormat failed: time is empty")
            return time ?: ""
        }
        // "08:30" splits into two parts; "8" or "08:30:00" give another count and are returned
        // unchanged.
        val timeData = time.split(":")
        if (timeData.size != 2) {
            Log.e(TAG, "createTalkbackTimeFormat failed: invalid format. time = $time")
            return time
        }
        return try {
            // "08:30" becomes provideTimeInfo(8, 30). A non-numeric part such as "ab" throws
            // NumberFormatException, which is caught so that the raw time is returned.
            provider.provideTimeInfo(timeData[0].toInt(), timeData[1].toInt())
        } catch (err: Exception) {
            Log.e(TAG, "createTalkbackTimeFormat(time: $time) err", err)
            time
        }
    }

    /**
     * A true selected uses key 11 and false uses key 12; the result is "" when context or provider
     * is null.
     */
    private fun requireTravelMode(context: Context?, provider: UmeItemViewResourceProvider?, selected: Boolean): String {
        val safeContext = context ?: return ""
        val safeProvider = provider ?: return ""
        return safeContext.getString(
            if (selected){
                safeProvider.provideContentDescriptionResource(11)
            } else {
                safeProvider.provideContentDescriptionResource(12)
            }
        )
    }

    /**
     * A true bindStatus uses the key 15 text alone; false fills the key 16 template with the key
     * 14 text when hasTravelMode is set, or with key 13 otherwise.
     */
    private fun requireActionByBindStatus(context: Context?, provider: UmeItemViewResourceProvider?, hasTravelMode: Boolean, bindStatus: Boolean): String {
        val safeContext = context ?: return ""
        val safeProvider = provider ?: return ""
        return if (bindStatus) {
            safeContext.getString(safeProvider.provideContentDescriptionResource(15))
        } else {
            safeContext.getString(safeProvider.provideContentDescriptionResource(16),
                safeContext.getString(
                    if (hasTravelMode) {
                        safeProvider.provideContentDescriptionResource(14)
                    } else {
                        safeProvider.provideContentDescriptionResource(13)
                    }
                )
            )
        }
    }

    fun requireContentDescriptionForFlightCard(context: Context, provider: UmeItemViewResourceProvider, bindStatus: Boolean,
                                                       elapseDays: Long,
                                                       travelNo: String,
                                                       dateInfo: String,
                                                       departureTime: String,
                                                       departureWeek: String,
                                                       departureStation: String,
                                                       arrivalTime: String,
                                                       arrivalStation: String) : String {
        // hasTravelMode is fixed at true, so the unbound case always uses the key 14 phrase.
        val action = requireActionByBindStatus(context, provider, true, bindStatus)
        // Positive days pick the key 9 template, which places elapseDays between departure station
        // and arrival time; 0 or below uses key 8 without it. The argument order must match the
        // template's placeholders.
        return if (elapseDays > 0L) {
            context.getString(provider.provideContentDescriptionResource(9),
                dateInfo, departureWeek, travelNo, departureTime, departureStation, elapseDays, arrivalTime, arrivalStation, action
            )
        } else {
            context.getString(provider.provideContentDescriptionResource(8),
                dateInfo, departureWeek, travelNo, departureTime, departureStation, arrivalTime, arrivalStation, action
            )
        }
    }

    /**
     * 机票Talkback格式化
     * @param context UI上下文
     * @param provider 外部传递进来的资源
     * @param displayInfo 机票详情
     */
    internal fun requireContentDescriptionForFlightCard(context: Context?,
                                                        provider: UmeItemViewResourceProvider?,
                                                        displayInfo: UmeDisplayWrapper) : String? {
        val ctx = context ?: return null
        val pvd = provider ?: return null

        // A departure in month 3 on day 5 calls provideDateInfo(3, 5); with no departure date the
        // text is empty.
        val dateInfo = displayInfo.getDepartureDate()?.let {
            pvd.provideDateInfo(it.monthValue, it.dayOfMonth)
        } ?: ""
        // 0 whenever either date is missing, which selects the same-day template.
        val elapseDays = displayInfo.calculateElapseValue()
        val travelNo = displayInfo.travelNo ?: ""
        // Planned times are used here, not estimated ones.
        val departureTime = createTalkbackTimeFormat(displayInfo.departurePlanTime, pvd)
        val departureWeek = displayInfo.departureWeek ?: ""
        val departureStation = displayInfo.departureStation ?: ""
        val arrivalTime = createTalkbackTimeFormat(displayInfo.arrivalPlanTime, pvd)
        val arrivalStation = displayInfo.arrivalStation ?: ""

        // bindStatus is passed as true, so the action text here is always the key 15 string.
        return requireContentDescriptionForFlightCard(ctx, pvd, true,
            elapseDays = elapseDays,
            travelNo = travelNo,
            dateInfo = dateInfo,
            departureTime = departureTime,
            departureWeek = departureWeek,
            departureStation = departureStation,
            arrivalTime = arrivalTime,
            arrivalStation = arrivalStation
        )
    }

    /**
     * 计划已选中卡片
     */
    fun requireContentDescriptionForJourneyChecked(context: Context?,
                                                   provider: UmeItemViewResourceProvider?,
                                                   editMode: Boolean,
                                                   travelNumber: String) : String? {
        // Either null context or null provider returns null before any lookup.
        val ctx = context ?: return null
        val pvd = provider ?: return null
        val travelMode = requireTravelMode(ctx, pvd, editMode)
        // The key 3 template takes the mode phrase and then the travel number.
        return ctx.getString(pvd.provideContentDescriptionResource(3),
            travelMode, travelNumber
        )
    }

    /**
     * 无选中航次卡片talkback
     */
    fun requireContentDescriptionForJourneyUnChecked(context: Context?,
                                                     provider: UmeItemViewResourceProvider?,
                                                     editMode: Boolean,
                                                     travelNumber: String) : String? {
        val ctx = context ?: return null
        val pvd = provider ?: return null
        val travelMode = requireTravelMode(ctx, pvd, editMode)
        // The key 4 template takes the same arguments as the checked case.
        return ctx.getString(pvd.provideContentDescriptionResource(4),
            travelMode, travelNumber
        )
    }
}
