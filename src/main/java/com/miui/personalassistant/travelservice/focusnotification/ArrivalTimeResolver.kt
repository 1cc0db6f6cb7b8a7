/*
 * Works out a trip's arrival time as a Long, choosing the source by the concrete type of the
 * wrapper's travelInfo. A CrgtTravelInfo time is multiplied by 1000. A complete SMS trip of
 * travelType 2 converts destTime, and other local trips of travelType 1 convert the server flight
 * times. Every other case gives null.
 */
package com.miui.personalassistant.travelservice.focusnotification

import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.norsabex.flightsdk.external.util.toMillis

/**
 * 到达时间解析器
 * 解析行程的到达时间
 */
class ArrivalTimeResolver : TravelDataBinderBase<TravelDisplayWrapper>() {

    fun resolveArrivalTime(wrapper: TravelDisplayWrapper): Long? {
        return when (val info = wrapper.travelInfo) {
            is CrgtTravelInfo -> info.arriveTime() * 1000L
            is LocalTravelInfo -> {
                // An incomplete SMS trip, or an SMS trip of another travelType, falls through to
                // the travelType switch below.
                if (info is SmsTravelInfo && !info.isIncompleteTravelInfo && info.travelType == 2) {
                    toMillis(info.destTime, 1)?.time
                } else {
                    when (info.travelType) {
                        1 -> {
                            // 飞机：优先使用 arrActTime，为空时使用 arrReadyTime
                            val actTime = (info.flightInfoFromServer?.arrActTime)
                                ?.takeIf { !it.isNullOrBlank() }
                            // A blank arrActTime becomes null, so the elvis falls back to
                            // arrReadyTime, which is passed on as is, even when it is blank.
                            val readyTime = info.flightInfoFromServer?.arrReadyTime
                            toMillis(actTime ?: readyTime, 1)?.time
                        }
                        else -> {
                            android.util.Log.e(
                                "Travel.TravelDisplayWrapper",
                                "requireFormattedSmsArrivalTime failed: unknown travelType: " + info.travelType
                            )
                            null
                        }
                    }
                }
            }
            else -> null
        }
    }
}
