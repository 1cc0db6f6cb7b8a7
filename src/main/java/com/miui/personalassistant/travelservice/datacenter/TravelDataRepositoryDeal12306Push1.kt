/*
 * Handles a train trip push: passes the push fields to crgtDataSource, refreshes recent travel
 * data, and for statuses Train_11_00 and Train_13_00 schedules a delayed ColdLaunchTask on
 * TravelCenter.mainHandler.
 */
package com.miui.personalassistant.travelservice.datacenter

import android.util.Log
import com.miui.miuiwidget.servicedelivery.animation.AnimationLogger
import com.miui.personalassistant.homepage.utils.ColdLaunchTask
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.util.TravelTimeUtil

internal suspend fun TravelDataRepository.deal12306Push(
        detailId: String,
        eventId: String,
        statusId: String,
        eventEndTime: String
    ) {
        crgtDataSource.deal12306Push(detailId, eventId, statusId, eventEndTime)
        refreshRecentTravelData(true)
        if (statusId == "Train_11_00" || statusId == "Train_13_00"){
            // Base delay is 10 minutes; for Train_13_00 it is counted from the event end time
            var refreshDelay = if (statusId == "Train_11_00") {
                600000L
            } else { //Train_13_00
                val time = TravelTimeUtil.toEpochSeconds(eventEndTime, false)
                // A non-positive parse result counts as a failure and falls back to the plain 10
                // minutes.
                if (time > 0L){
                    val delayTime = time * 1000L - System.currentTimeMillis()
                    if (delayTime > 0L) {
                        delayTime + 600000L
                    } else{
                        0L
                    }
                }else{
                    Log.e("travelService_TravelDataRepository", "scheduleRefreshTask parse eventEndTime failed: $eventEndTime")
                    600000L
                }
            }
            // The delay is logged in whole minutes with integer division, so 659999 ms shows as
            // 10.
            AnimationLogger.appendAndLog(StringBuilder("scheduleRefreshTask statusId=").append(statusId)
                .append(", delayRefreshTime=").append(refreshDelay/(1000*60)), " minutes",
                "travelService_TravelDataRepository")
            TravelCenter.mainHandler.postDelayed(ColdLaunchTask(this, 1), refreshDelay)
       }
    }
