/*
 * Runs when a server check of a manual travel succeeds. For source type 1, it copies the checked
 * flight's arrival date and time onto the travelInfo given at construction. The argument is only
 * read, so the server result itself is left unchanged. For any other source type, the call only
 * logs.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.manual

import android.util.Log
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo
import com.miui.personalassistant.travelservice.datacenter.datasource.LocalTravelDataManager

class FlightArrivalUpdater(
    private val sourceType: Int,
    private val manager: ManualDataManager,
    private val travelInfo: ManualTravelInfo,
) : (Any?) -> Any {
    override fun invoke(checkedTravel: Any?): Any {
        val travel = checkedTravel as ManualTravelInfo
        Log.i("travelService_ManualDataManager", "checkTravelIsExist request server success $travel")
        // 类型为 1 时按航班到达时间同步目的地日期和时间
        if (sourceType == 1) {
            val flightNoInfoFromServer = travel.flightNoInfoFromServer
            if (flightNoInfoFromServer != null) {
                val flightScheduleList = flightNoInfoFromServer.flightScheduleList
                // Only a schedule with exactly one entry is used; a null list, or one with zero or
                // several entries, leaves destDate and destTime as they were.
                if (flightScheduleList != null && flightScheduleList.size == 1) {
                    val arrActTime = flightScheduleList[0].arrActTime
                    val isActTimeEmpty = arrActTime.isNullOrBlank()
                    // The actual arrival time is preferred; a null or blank arrActTime falls back
                    // to arrPlanTime.
                    val arrTime = if (!isActTimeEmpty) flightScheduleList[0].arrActTime else flightScheduleList[0].arrPlanTime
                    // The two extractTime calls differ only in their first argument, and their
                    // results become destDate and destTime.
                    val flightArrDate = LocalTravelDataManager.extractTime(3, arrTime)
                    val flightArrTime = LocalTravelDataManager.extractTime(5, arrTime)
                    Log.i("travelService_ManualDataManager", "checkTravelIsExist flight arriveTime is $arrTime flightArrDate is $flightArrDate flightArrTime is $flightArrTime")
                    // 同步 目的地日期和目的地时间
                    travelInfo.destDate = flightArrDate
                    travelInfo.destTime = flightArrTime
                }
            }
        }
        return Unit
    }
}
