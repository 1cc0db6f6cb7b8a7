/*
 * Turns a travel display wrapper into an arrival timestamp in milliseconds, choosing the source by
 * the runtime type of its travelInfo. For CrgtTravelInfo, arriveTime() is scaled by 1000. For
 * LocalTravelInfo, a complete SmsTravelInfo of travelType 2 parses destTime, and travelType 1
 * parses the server flight arrival time. Anything else yields null. Nothing is used from the
 * TravelItemSource parent.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.util.Log
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.norsabex.flightsdk.external.util.toMillis

/**
 * 提供到达时间
 */
class TravelArrivalTimeProvider : TravelItemSource<TravelDisplayWrapper>() {

    /**
     * 根据行程指示其的不同行程返回到达的时间戳
     *
     * @param wrapper 行程指示其
     * @return 到达时间戳 null表示数据异常
     */
    fun getArrivalTimeMillis(wrapper: TravelDisplayWrapper): Long? {
        val travelInfo = wrapper.travelInfo
        val arrivalTimeMillis: Long?

        if (travelInfo is CrgtTravelInfo) {
            // The scaling treats arriveTime() as seconds, so 1,700 becomes 1,700,000 ms; a Crgt
            // value never produces null here.
            arrivalTimeMillis = travelInfo.arriveTime() * 1000L
        } else if (travelInfo is LocalTravelInfo) {
            arrivalTimeMillis = when {
                // Branch order matters. An SmsTravelInfo of travelType 2 that is incomplete fails
                // this test and also fails the travelType 1 test, so it lands in the else branch,
                // is logged, and returns null.
                travelInfo is SmsTravelInfo
                        && !travelInfo.isIncompleteTravelInfo
                        && travelInfo.travelType == 2 -> {
                    toMillis(travelInfo.destTime, 1)?.time
                }
                travelInfo.travelType == 1 -> {
                    // 实际到达时间为空时使用计划到达时间
                    val arrTime = travelInfo.flightInfoFromServer?.run {
                        // An actual arrival time that is blank or only whitespace counts as
                        // missing, so the planned time is used. When flightInfoFromServer is null,
                        // arrTime is null.
                        arrActTime?.takeIf { it.trim().isNotEmpty() }
                            ?: arrReadyTime
                    }
                    toMillis(arrTime, 1)?.time
                }
                else -> {
                    Log.e(
                        "Travel.TravelDisplayWrapper",
                        "requireFormattedSmsArrivalTime failed: unknown travelType: ${travelInfo.travelType}"
                    )
                    null
                }
            }
        } else {
            arrivalTimeMillis = null
        }
        return arrivalTimeMillis
    }
}
