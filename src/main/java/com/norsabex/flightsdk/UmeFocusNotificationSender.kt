/*
 * Decides whether a flight trip needs a focus notification and keeps a stored history for each
 * trip, so the same state is not announced twice. trySendTravelFocusNotification loads that
 * history and drops expired entries. It then finds the entry for the trip card and compares it
 * with the current trip status, flight status and data hash. On a change it updates the entry,
 * writes the whole list back to storage and posts the notification on the main dispatcher.
 * Notification ids come from one atomic counter whose next value is also stored, so ids keep
 * rising across restarts.
 */
package com.norsabex.flightsdk

import android.util.Log

import com.google.gson.JsonArray

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val TAG = "UmeFocusNotificationSender"

/**
 * Storage key for the next unused notification id; it is read once, when the counter below is
 * created.
 */
const val TRAVEL_FOCUS_NOTIFICATION_ID = "travel_focus_notification_id"
/**
 * Storage key for the JSON array of per-trip send records.
 */
private const val UME_FOCUS_NOTIFICATION_SEND_LIST = "ume_focus_notification_send_list"
/**
 * Starts from the stored next id, or 0 when nothing is stored; getAndIncrement on the
 * AtomicInteger keeps two concurrent callers from getting the same id.
 */
private val TravelFocusNotificationIdFactor = AtomicInteger(UmeMMKVHelper.getInstance().getInt(TRAVEL_FOCUS_NOTIFICATION_ID, 0))
/**
 * 生成一个全局唯一的通知 ID
 */
fun getNewTravelNotificationId() = TravelFocusNotificationIdFactor.getAndIncrement().also {
    // 持久化下一个可用的 ID
    UmeMMKVHelper.getInstance().store(TRAVEL_FOCUS_NOTIFICATION_ID, it + 1)
}

/**
 * Returns the live counter object itself, not a snapshot of its value.
 */
fun getTravelFocusNotificationIdFactor() = TravelFocusNotificationIdFactor

class UmeFocusNotificationSender {
    /**
     * Rebuilds the history from its stored JSON and keeps only records whose travelExpiredTime, in
     * epoch seconds, is still ahead. A missing or empty string yields an empty list. A parse error
     * ends the loop but keeps the records read before it.
     */
    private fun getFocusNotificationSendHistory(): MutableList<NorsaBexNotificationInfo> {
        val umeNotificationSendListStr = UmeMMKVHelper.getInstance().getString(UME_FOCUS_NOTIFICATION_SEND_LIST, "")

        val umeNotificationSendList = mutableListOf<NorsaBexNotificationInfo>()
        if (umeNotificationSendListStr.isNullOrEmpty()) {
            Log.i(TAG, "getFocusNotificationSendHistory is empty")
        } else {
            val currentSeconds = System.currentTimeMillis() / 1000
            try {
                val norsaBexNotificationInfoJsonArray = umeGsonInstance.fromJson(umeNotificationSendListStr, JsonArray::class.java)
                for (jsonObj in norsaBexNotificationInfoJsonArray) {
                    val sendInfo = umeGsonInstance.fromJson(jsonObj, NorsaBexNotificationInfo::class.java)
                    // A record whose expiry equals the current second is dropped: with expiry 1000
                    // and now 1000 it is left out.
                    if (currentSeconds < sendInfo.travelExpiredTime) {
                        umeNotificationSendList.add(sendInfo)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "getFocusNotificationSendHistory err msg ${e.message ?: ""}")
            }
            Log.i(TAG, "getFocusNotificationSendHistory size ${umeNotificationSendList.size}")
        }

        return umeNotificationSendList
    }

    fun trySendTravelFocusNotification(norsaBexInfo: NorsaBexInfo, coroutineScope: CoroutineScope) {
        val umeNotificationSendList = getFocusNotificationSendHistory()
        val tripCardId = norsaBexInfo.cardId
        // Without a card id the trip cannot be matched, but the pruned history is still written
        // back so expired records leave storage.
        if (tripCardId.isNullOrEmpty()) {
            Log.i(TAG, "trip cardId is null or empty abort send notification")
            UmeMMKVHelper.getInstance().store(UME_FOCUS_NOTIFICATION_SEND_LIST, umeGsonInstance.toJson(umeNotificationSendList))
            return
        }

        val isInHistory: Boolean
        // Stays a fresh default record when no match is found, and the change checks below then
        // compare against its default fields.
        var notificationInfoInHistory: NorsaBexNotificationInfo = NorsaBexNotificationInfo()

        // Linear search by card id; if the index ends equal to the list size, no record exists for
        // this trip.
        var indexInHistory = 0
        while (indexInHistory < umeNotificationSendList.size) {
            val info = umeNotificationSendList[indexInHistory]
            if (info.tripCardId == tripCardId) {
                notificationInfoInHistory = info
                break
            }
            indexInHistory++
        }
        isInHistory = indexInHistory < umeNotificationSendList.size

        var notifyStatus = norsaBexInfo.tripStatus
        val flightStatus = UmeFlightStatus.of(norsaBexInfo.flightStatus)
        // A canceled flight with no trip status (-1) is mapped to status 10100 so it can still be
        // notified.
        if (flightStatus == UmeFlightStatus.CANCELED && notifyStatus == -1 ) {
            Log.i(TAG, "trySendTravelFocusNotification flight is cancel")
            // 航班取消状态
            notifyStatus = 10100
        }

        // Any other trip status of -1 stops here, and the pruned history is not written back.
        if (notifyStatus == -1) {
            Log.i(TAG, "trySendTravelFocusNotification abort because notify status illegal")
            return
        }

        val isFlightDelayOrCancel = flightStatus == UmeFlightStatus.DELAY || flightStatus == UmeFlightStatus.CANCELED
        val isFlightStatusChange = notificationInfoInHistory.tripHealthStatus != flightStatus.statusZhName
        val isNotifyTypeChange = notificationInfoInHistory.lastNotificationStatus != notifyStatus
        val isTravelMainDataChange = notificationInfoInHistory.travelMainDataHash != norsaBexInfo.travelMainDataHash
        // Sends when the notify status or the main data hash changed, or when a delayed or
        // canceled flight's status name changed. For example, with the same notify status and
        // hash, a delayed flight whose stored status name differs sends, while an unchanged name
        // skips.
        val isSend = isNotifyTypeChange || (isFlightDelayOrCancel && isFlightStatusChange) || isTravelMainDataChange

        Log.i(TAG, "trySendTravelFocusNotification isInHistory $isInHistory notify status $notifyStatus isFlightDelayOrCancel $isFlightDelayOrCancel isFlightStatusChange $isFlightStatusChange isTravelMainDataChange $isTravelMainDataChange isSend $isSend ")

        if (isSend) {
            // The record is updated in place, so a record found in the list needs no re-insertion.
            notificationInfoInHistory.tripCardId = tripCardId
            notificationInfoInHistory.tripHealthStatus = flightStatus.statusZhName
            notificationInfoInHistory.lastNotificationStatus = notifyStatus
            // A record keeps its first id; -1 marks a record that has no id yet.
            notificationInfoInHistory.lastNotificationId = if (notificationInfoInHistory.lastNotificationId == -1) {
                getNewTravelNotificationId()
            } else {
                notificationInfoInHistory.lastNotificationId
            }
            // The record expires 3600 seconds after arriveTime(), and the next history load then
            // drops it.
            notificationInfoInHistory.travelExpiredTime = norsaBexInfo.arriveTime() + 3600
            notificationInfoInHistory.travelMainDataHash = norsaBexInfo.travelMainDataHash

            if (!isInHistory) {
                umeNotificationSendList.add(notificationInfoInHistory)
            }

            // The list is stored before the send is launched, so the record already reflects this
            // send when the coroutine runs.
            UmeMMKVHelper.getInstance().store(UME_FOCUS_NOTIFICATION_SEND_LIST, umeGsonInstance.toJson(umeNotificationSendList))
            // UmeNotification.send runs on the main dispatcher in the caller's scope, using the id
            // just stored in the record.
            coroutineScope.launch(Dispatchers.Main) {
                UmeNotification.send(norsaBexInfo, notificationInfoInHistory.lastNotificationId)
            }
        } else {
            Log.i(TAG, "trySendTravelFocusNotification target notification already send")
        }
    }
}
