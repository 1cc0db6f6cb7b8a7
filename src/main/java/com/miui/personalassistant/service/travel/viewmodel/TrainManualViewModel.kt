/*
 * Edits a manually entered train trip on the shared AllaDorViewModel base, extending the copy,
 * change check and merge steps with departure and arrival train schedules. mergeTravelInfo writes
 * into oldInfo and also records the merged departure schedule in deptTrainSchedule.
 */
package com.miui.personalassistant.service.travel.viewmodel

import android.app.Application
import android.util.Log
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo

class TrainManualViewModel(application: Application) : AllaDorViewModel(application) {
    override fun getTravelType(): Int = 2

    /**
     * Set on every merge to newInfo's departure schedule, so it becomes null when newInfo has none
     * or is null.
     */
    var deptTrainSchedule: LocalTravelInfo.SmsTravelInfoFromServerTrainInfo.TrainSchedule? = null

    override fun isTravelInfoModified(): Boolean {
        val originTravel = currentTravelInfo
        val savedTravel = originalTravelInfo
        val isOtherInfoModified = super.isTravelInfoModified()
        if (originTravel != null && savedTravel != null) {
            // Both flags hold equality, so true means unchanged, and either one being false marks
            // the trip as modified.
            val isDeptScheduleModified =
                originTravel.deptTrainSchedule == savedTravel.deptTrainSchedule
            val isArrScheduleModified =
                originTravel.arriveTrainSchedule == savedTravel.arriveTrainSchedule
            Log.i(
                "TravelTrainManualViewModel", "checkTravelInfoModified" +
                        ": isDeptScheduleModified = ${!isDeptScheduleModified}" +
                        ", isArrScheduleModified = ${!isArrScheduleModified}"
            )

            return isOtherInfoModified || !isDeptScheduleModified || !isArrScheduleModified
        }
        return isOtherInfoModified
    }

    override fun copyTravelInfo(info: ManualTravelInfo?): ManualTravelInfo? {
        val newInfo = super.copyTravelInfo(info)
        // Both schedules are set after the base copy, so they take the source's values even when
        // those are null.
        newInfo?.deptTrainSchedule = info?.deptTrainSchedule
        newInfo?.arriveTrainSchedule = info?.arriveTrainSchedule
        return newInfo
    }

    override fun mergeTravelInfo(
        newInfo: ManualTravelInfo?,
        oldInfo: ManualTravelInfo?
    ): ManualTravelInfo? {
        // A departure schedule replaces the departure date, time and name. Without one, only the
        // date is taken, and it is overwritten even with null.
        if (newInfo?.deptTrainSchedule != null) {
            oldInfo?.deptTrainSchedule = newInfo.deptTrainSchedule
            oldInfo?.deptDate = newInfo.deptDate
            oldInfo?.deptTime = newInfo.deptTime
            oldInfo?.deptName = newInfo.deptName
        } else {
            oldInfo?.deptDate = newInfo?.deptDate
        }
        deptTrainSchedule = newInfo?.deptTrainSchedule

        // The arrival side follows the same rule as the departure side, using destDate, destTime
        // and destName.
        if (newInfo?.arriveTrainSchedule != null) {
            oldInfo?.arriveTrainSchedule = newInfo.arriveTrainSchedule
            oldInfo?.destDate = newInfo.destDate
            oldInfo?.destTime = newInfo.destTime
            oldInfo?.destName = newInfo.destName
        } else {
            oldInfo?.destDate = newInfo?.destDate
        }

        // The arrival schedule JSON is kept from oldInfo unless newInfo carries one.
        newInfo?.arriveTrainScheduleJson?.let {
            oldInfo?.arriveTrainScheduleJson = it
        }
        return oldInfo
    }
}
