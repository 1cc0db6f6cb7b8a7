/*
 * Flight variant of the manual travel-entry view model: it reports travel type 1 and extends the
 * base copy, change check and merge so that flightInfoFromServer is carried along. Confirmation is
 * asked for only when the server returned more than one flight schedule for the number entered.
 */
package com.miui.personalassistant.service.travel.viewmodel

import android.app.Application
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo
import com.miui.personalassistant.utils.DebugLog

class TravelFlightManualViewModel(application: Application) :
    AllaDorViewModel(application) {

    override fun getTravelType(): Int {
        return 1
    }

    override fun needsConfirmation(travelInfo: ManualTravelInfo): Boolean {
        // 如果存在多条匹配的航班信息，需要进行唯一确认
        val flightInfos = travelInfo.flightNoInfoFromServer?.flightScheduleList
        // Example: a null list, or one with zero or one schedule, gives false; two schedules give
        // true.
        return !flightInfos.isNullOrEmpty() && flightInfos.size > 1
    }

    /**
     * Falls back to the base result when either info is null; otherwise a flight change, compared
     * with != and so through the type's equals, also counts as modified.
     */
    override fun isTravelInfoModified(): Boolean {
        val current = currentTravelInfo
        val original = originalTravelInfo

        val isModified = super.isTravelInfoModified()

        if (current == null || original == null) {
            return isModified
        }

        val flightNoModified =
            current.flightInfoFromServer != original.flightInfoFromServer

        DebugLog.i(TAG, "checkTravelInfoModified: isFlightInfoModified = $flightNoModified")

        return isModified || flightNoModified
    }

    /**
     * A null from the base copy returns null at once; otherwise flightInfoFromServer is assigned
     * from the source after the base copy.
     */
    override fun copyTravelInfo(travelInfo: ManualTravelInfo?): ManualTravelInfo? {
        val manualTravelInfo = super.copyTravelInfo(travelInfo) ?: return null
        manualTravelInfo.flightInfoFromServer = travelInfo?.flightInfoFromServer
        return manualTravelInfo
    }

    /**
     * 合并信息
     */
    override fun mergeTravelInfo(
        newInfo: ManualTravelInfo?,
        oldInfo: ManualTravelInfo?,
    ): ManualTravelInfo? {
        // oldInfo is changed in place and returned, so a null oldInfo gives null whatever newInfo
        // holds. When newInfo has flight info, its flight and all six date, time and name fields
        // replace the old ones, null values included.
        var manualTravelInfo = oldInfo
        if (newInfo?.flightInfoFromServer != null) {
            manualTravelInfo?.let {
                it.flightInfoFromServer = newInfo.flightInfoFromServer
                it.deptDate = newInfo.deptDate
                it.deptTime = newInfo.deptTime
                it.deptName = newInfo.deptName
                it.destDate = newInfo.destDate
                it.destTime = newInfo.destTime
                it.destName = newInfo.destName
            }
        } else {
            // 没有明确的航班号，但添加了日期，依旧保存日期
            if (manualTravelInfo?.deptDate == null) {
                manualTravelInfo?.deptDate = newInfo?.deptDate
            }
            if (manualTravelInfo?.destDate == null) {
                manualTravelInfo?.destDate = newInfo?.destDate
            }
        }
        return manualTravelInfo
    }

    companion object {
        private const val TAG = "TravelFlightManualViewModel"
    }
}
