/*
 * Deletes one travel entry. It builds a DeleteTravel record from the info's unique code and times,
 * and tags manual entries with their id. It then hands the record to TravelCenter.deleteTravels
 * and removes notifications related to the travel, checked against every stored focus-notification
 * record.
 */
package com.miui.personalassistant.travelservice.item

import com.miui.personalassistant.travelservice.database.TravelDatabase
import travel.notification.TravelNotificationUtil
import android.util.Log
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.DeleteTravel
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper

private const val TAG = "Travel.TravelDeleteHelper"

object TravelDeleteHelper {

    fun deleteTravel(deletingTravelInfo: TravelInfo) {
        val info = DeleteTravel(
            travelUniqueCode = deletingTravelInfo.travelUniqueCode(),
            startTime = deletingTravelInfo.startTravelTime(),
            arriveTime = deletingTravelInfo.arriveTime(),
        ).apply {
            // Non-manual travels get -1 as their manual id.
            manualTravelId = if (deletingTravelInfo is ManualTravelInfo) {
                deletingTravelInfo.id
            } else {
                -1
            }
        }
        // Any exception from the delete or from the notification cleanup is logged and swallowed.
        // If deleteTravels throws, the notification cleanup does not run.
        try {
            // The flag is true only when the travel type equals the stored
            // "incomplete_travel_card_type" value, which reads as -1 when that key is unset.
            TravelCenter.deleteTravels(
                arrayListOf(info),
                deletingTravelInfo.travelType ==
                    TravelMMKVHelper.getInstance().getInt("incomplete_travel_card_type", -1),
            )
            Log.i(TAG, "delete travel data complete -> id = ${info.id}")
            TravelNotificationUtil.removeTravelRelatedNotifications(
                arrayListOf(deletingTravelInfo),
                TravelDatabase.getInstance().getFocusNotificationDao().queryAll()
            )
        } catch (e: Exception) {
            Log.e(TAG, "delete err", e)
        }
    }
}
