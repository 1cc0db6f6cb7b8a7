/*
 * Decides whether to post or refresh a flight trip notification, and keeps a history of one entry
 * per trip card as a JSON array in UmeMMKVHelper under UME_FOCUS_NOTIFICATION_SEND_LIST. Reading
 * the history drops entries past their expiry time. The send method compares the incoming trip
 * with its card's entry (notification status, flight status label, main-data hash), updates and
 * stores the entry, then posts on the main dispatcher. The send method is synchronized, so
 * concurrent calls on one instance do not interleave their read and write of the stored list.
 */
package com.norsabex.flightsdk.internal

import android.util.Log
import com.google.gson.JsonArray
import com.norsabex.flightsdk.external.notification.getNewTravelNotificationId
import com.norsabex.flightsdk.external.util.UmeNotificationTrackHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

//key 存储 虹屏发过通知的
internal const val UME_FOCUS_NOTIFICATION_SEND_LIST = "ume_focus_notification_send_list"
private const val TAG = "UmeSDK_UmeFocusNotificationSender"

/**
 * SDK 发送的机票出行通知标签
 */
private const val TRAVEL_FLIGHT_NOTIFICATION_TAG_SDK = "飞机_sdk"

internal class UmeFocusNotificationSender {
    /**
     * 获取当前出行，虹屏历史发送通知信息
     */
    fun getFocusNotificationSendHistory(): List<NorsaBexNotificationInfo> =
        UmeMMKVHelper.instance.getString(UME_FOCUS_NOTIFICATION_SEND_LIST, "")
            .let { jsonText ->
                if (jsonText.isNullOrEmpty()) {
                    // A missing or empty stored value gives an empty list.
                    Log.i(TAG, "getFocusNotificationSendHistory is empty")
                    emptyList()
                } else {
                    mutableListOf<NorsaBexNotificationInfo>().also {
                        // Expiry is compared in seconds. For example, with now at 1000 s, an entry
                        // expiring at 4600 s is kept and one expiring at 900 s is dropped.
                        val currentTimeInSeconds = System.currentTimeMillis() / 1000
                        // If parsing fails partway through, entries read before the failure are
                        // kept and the rest are lost, and only a log line records it.
                        try {
                            for (node in umeGsonInstance.fromJson(jsonText, JsonArray::class.java)) {
                                val history = umeGsonInstance.fromJson(node, NorsaBexNotificationInfo::class.java)
                                if (currentTimeInSeconds < history.travelExpiredTime) {
                                    it.add(history)
                                }
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "getFocusNotificationSendHistory err msg ${e.message.orEmpty()}")
                        }

                        Log.i(TAG, "getFocusNotificationSendHistory size ${it.size}")
                    }
                }
            }

    /**
     * 判断是否发通知
     */
    @Synchronized
    fun trySendOrRefreshTravelFocusNotification(
        norsaBexInfo: NorsaBexInfo,
        coroutineScope: CoroutineScope,
        isForceRefresh: Boolean = false
    ) {
        // The history is reloaded from storage on each call, already without expired entries.
        val mutableNotificationHistoryList = getFocusNotificationSendHistory().toMutableList()
        val cardId = norsaBexInfo.cardId
        if (cardId.isNullOrEmpty()) {
            Log.i(TAG, "trip cardId is null or empty abort send notification")
            // Even when aborting, the filtered list is written back, so expired entries are
            // removed from storage.
            UmeMMKVHelper.instance
                .store(UME_FOCUS_NOTIFICATION_SEND_LIST, umeGsonInstance.toJson(mutableNotificationHistoryList))
            return
        }

        var isInHistory = false
        // An entry is matched by card id. For a new card, a default entry is used and isInHistory
        // stays false, so it is appended later.
        val notifyHistory = mutableNotificationHistoryList
            .find { history -> history.tripCardId == cardId }
            ?.also {
                isInHistory = true
            } ?: NorsaBexNotificationInfo()
        var notifyStatus = norsaBexInfo.tripStatus
        val flightStatus = UmeFlightStatus.of(norsaBexInfo.flightStatus)
        // A cancelled flight without a usable trip status gets the fixed status 10100 instead of
        // being discarded.
        if (flightStatus == UmeFlightStatus.CANCELED && notifyStatus == -1) {
            Log.i(TAG, "trySendTravelFocusNotification flight is cancel")
            // 航班取消对应的通知状态
            notifyStatus = 10100
        }

        // 异常场景 抛弃本次通知
        if (notifyStatus == -1) {
            // This return skips the store, so expired entries stay in storage until a later call
            // writes the list.
            Log.i(TAG, "trySendTravelFocusNotification abort because notify status illegal")
            return
        }

        val isFlightDelayOrCancel = flightStatus == UmeFlightStatus.DELAY || flightStatus == UmeFlightStatus.CANCELED
        // 判断出行状态是否改变
        val isFlightStatusChange = notifyHistory.tripHealthStatus != flightStatus.statusZhName
        // 判断此次推送的 通知栏 显示的状态 是否改变
        val isNotificationStatusChange = notifyHistory.lastNotificationStatus != notifyStatus
        // 判断出行主要信息是否改变
        val travelMainDataHash = notifyHistory.travelMainDataHash
        val travelMainDataHashNew = norsaBexInfo.travelMainDataHash
        val isTravelMainDataChange = travelMainDataHash != travelMainDataHashNew

        // A send happens if the notification status or the main-data hash changed, or if a delayed
        // or cancelled flight's label differs from the stored one. For example, the stored label
        // "计划" with a current DELAY triggers a send, but a stored "延误" does not.
        val isSend = if (isNotificationStatusChange || (isFlightDelayOrCancel && isFlightStatusChange) || isTravelMainDataChange) {
            true
        } else {
            false
        }

        Log.i(
            TAG, "trySendTravelFocusNotification isInHistory $isInHistory notify status $notifyStatus" +
                " isFlightDelayOrCancel $isFlightDelayOrCancel" +
                " isFlightStatusChange $isFlightStatusChange" +
                " isTravelMainDataChange $isTravelMainDataChange" +
                " isSend $isSend" +
                " isForceRefresh $isForceRefresh" +
                " notifyHistoryMainDataHash.isNullOrEmpty ${travelMainDataHash.isNullOrEmpty()}"
        )

        if (isSend) {
            notifyHistory.apply {
                this.tripTag = TRAVEL_FLIGHT_NOTIFICATION_TAG_SDK + "#${norsaBexInfo.travelIdForTrack()}"
                this.tripCardId = cardId
                this.tripHealthStatus = flightStatus.statusZhName
                this.lastNotificationStatus = notifyStatus
                // A stored id is reused so updates for one card keep the same notification id; a
                // new id is taken only when the stored one is -1.
                this.lastNotificationId = notifyHistory.lastNotificationId.takeIf { it != -1 } ?: getNewTravelNotificationId()
                // 出行到达一小时后过期
                this.travelExpiredTime = norsaBexInfo.arriveTime() + 3600L
                this.travelMainDataHash = travelMainDataHashNew
            }.let { info ->
                if (!isInHistory) {
                    // Existing entries were already changed in place inside the list, so only new
                    // ones need appending.
                    mutableNotificationHistoryList += info
                }
                // The list is stored before the post is launched, so the next locked call already
                // sees this entry.
                UmeMMKVHelper.instance.store(UME_FOCUS_NOTIFICATION_SEND_LIST, umeGsonInstance.toJson(mutableNotificationHistoryList))
                // Posting and tracking run in the caller's scope on the main dispatcher. If that
                // scope is already cancelled, the history still records the send.
                coroutineScope.launch(Dispatchers.Main) {
                    UmeNotification.send(norsaBexInfo, info.lastNotificationId, info.tripTag)
                    UmeNotificationTrackHelper.trackSend(
                        -10,
                        -10,
                        norsaBexInfo.travelIdForTrack(),
                        isFlightDelayOrCancel,
                        true,
                        false,
                        true,
                    )
                }
            }
        } else {
            // A forced refresh re-posts only for a card with a stored hash, using the stored id
            // and tag. It runs on the calling thread, without tracking or a store.
            if (isForceRefresh && !travelMainDataHash.isNullOrEmpty()) {
                // 强制刷新时即使数据未改变也重新发送通知
                UmeNotification.send(norsaBexInfo, notifyHistory.lastNotificationId, notifyHistory.tripTag)
            } else {
                Log.i(TAG, "trySendTravelFocusNotification target notification already send")
            }
        }
    }
}
