/*
 * Decides whether a travel's focus notification must be posted, re-posted or cancelled, and keeps
 * one database row per travel recording what was last shown. sendOrRefreshNotification computes a
 * status code and an expiry time for each travel kind, then calls matchNotifyHistory, which finds
 * the stored row by travelUniqueCode, extends its expiry and prunes other expired rows. The new
 * status, flight status and main-data hash are compared with that row; on a change the row is
 * saved, sendNotification posts through NotificationContext's manager, and TravelCardRefresher is
 * told of the status change. NotificationContext must have its applicationContext and
 * notificationManager set before anything can be posted.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.util.Log
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.card.FlightStatus
import com.miui.personalassistant.travelservice.database.TravelDatabase
import com.miui.personalassistant.travelservice.datacenter.TravelDataRepository
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import com.miui.personalassistant.travelservice.util.TravelCardRefresher
import com.norsabex.flightsdk.external.notification.FocusNotificationUtil
import com.norsabex.flightsdk.external.notification.NotificationContext
import com.norsabex.flightsdk.external.notification.getNewTravelNotificationId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.max

class TravelNotificationSender(travelDataRepository: TravelDataRepository) {

    /**
     * DAO of the focus notification history, fetched from the TravelDatabase singleton on first
     * use rather than at construction.
     */
    private val historyStore by lazy {
        TravelDatabase.getInstance().getFocusNotificationDao()
    }

    /**
     * Returns the stored history for this travel, or a fresh TravelFocusNotificationInfo if none
     * matches. Also deletes every other row whose expiry has passed, so the table is pruned on
     * each call.
     */
    fun matchNotifyHistory(
        travelInfo: TravelInfo,
        travelExpiredTimeSec: Long = 0
    ): TravelFocusNotificationInfo {
        // Stays a new, unsaved info when no row matches; the caller then checks its
        // lastNotificationId and id to decide whether to allocate an id and insert.
        var result = TravelFocusNotificationInfo()
        val historyList = historyStore.queryAll()
        val currTime = System.currentTimeMillis() / 1000
        val needDeleteList = mutableListOf<TravelFocusNotificationInfo>()
        for (history in historyList) {
            if (travelInfo.travelUniqueCode() == history.travelUniqueCode) {
                result = history
                // Expiry only ever moves later: stored 1000 with a new 1300 becomes 1300, while
                // the default 0 or an earlier time leaves the row untouched and avoids a write.
                val needUpdateTime = max(travelExpiredTimeSec, history.travelExpiredTimeSec)
                if (needUpdateTime != history.travelExpiredTimeSec) {
                    history.travelExpiredTimeSec = needUpdateTime
                    historyStore.update(history)
                }
            }
            // The matched row is kept, since the caller may still update it; other rows are
            // pruned once their expiry has passed.
            if (result !== history && currTime >= history.travelExpiredTimeSec) {
                needDeleteList.add(history)
            }
        }
        Log.i(
            TAG, "is find notify history ${result.travelUniqueCode.isNotEmpty()}" +
                    " should delete notify history size ${needDeleteList.size}"
        )
        if (needDeleteList.isNotEmpty()) {
            historyStore.deleteList(ArrayList(needDeleteList))
        }
        return result
    }

    /**
     * Synchronized so two callers cannot both read the same history row, compare and then each
     * insert or post; the whole read-compare-write runs as one step per sender instance.
     */
    @Synchronized
    fun sendOrRefreshNotification(
        currTravelInfo: TravelInfo,
        isForceRefresh: Boolean = false
    ) {
        // notificationStatus is a var because a cancelled or delayed local flight with status -1
        // is later promoted to 10100; key stays null for other local types and unknown classes, so
        // their tag would start with "null#".
        var notificationStatus: Int
        val flightStatus: FlightStatus?
        val focusTimeoutAt: Long
        var key: String? = null
        when (currTravelInfo) {
            is LocalTravelInfo -> {
                // Only flights (type 1) can get a status other than -1 here; local trains and
                // other types always reach the illegal-status branch below.
                notificationStatus = getLocalNotificationStatus(currTravelInfo)
                Log.i(TAG, "sendOrRefreshTravelNotification local travel notify status $notificationStatus")
                when (currTravelInfo.travelType) {
                    // flight
                    1 -> {
                        flightStatus = FlightStatus.of(currTravelInfo.flightInfoFromServer?.flightState)
                        // Arrival at T gives expiry T+3600, one hour later; local trains use five
                        // minutes and CrgtTravelInfo trains fifteen.
                        focusTimeoutAt = currTravelInfo.arriveTime() + 3600
                        // Sources 1 and 5 select one key and every other source the other; the key
                        // becomes the prefix of the notification tag.
                        key = if (currTravelInfo.travelSource == 1 ||
                                currTravelInfo.travelSource == 5) "飞机_识别" else "飞机_手动"
                    }

                    // train
                    2 -> {
                        flightStatus = null
                        focusTimeoutAt = currTravelInfo.arriveTime() + 300
                        key = if (currTravelInfo.travelSource == 1 ||
                                currTravelInfo.travelSource == 5) "火车_识别" else "火车_手动"
                    }

                    else -> {
                        flightStatus = null
                        focusTimeoutAt = System.currentTimeMillis() / 1000
                    }
                }
            }

            is CrgtTravelInfo -> {
                notificationStatus = getTrainNotificationStatus(currTravelInfo)
                Log.i(TAG, "sendOrRefreshTravelNotification crgt travel notify status $notificationStatus")
                // Status 2400 (Train_11_00 or Train_13_00 near arrival) switches off geofence
                // listening before the history check, even if the notification turns out
                // unchanged.
                if (notificationStatus == 2400) {
                    TravelCenter.changeGeofenceListenStatus(false)
                }
                flightStatus = null
                focusTimeoutAt = currTravelInfo.arriveTime() + 900
                key = "火车_sdk"
            }

            else -> {
                notificationStatus = -1
                flightStatus = null
                focusTimeoutAt = System.currentTimeMillis() / 1000
                Log.i(TAG, "sendOrRefreshTravelNotification unKnow travel type ${currTravelInfo::class.java.simpleName}")
            }
        }

        // Must run after the type switch, because the new expiry is merged into the stored row.
        val notifyHistory = matchNotifyHistory(currTravelInfo, focusTimeoutAt)

        // Only local flights carry a flightStatus, so this promotion applies to them alone: a
        // delayed flight with no boarding or timed status still gets 10100.
        if ((flightStatus == FlightStatus.CANCELED || flightStatus == FlightStatus.DELAY) && notificationStatus == -1) {
            Log.i(TAG, "sendOrRefreshTravelNotification local flight travel is cancel or delay")
            notificationStatus = 10100
        }

        // With status -1 a forced refresh removes whatever this travel last posted under the
        // stored tag and id, while a normal call leaves it shown.
        if (notificationStatus == -1 && isForceRefresh) {
            Log.d(TAG, "sendOrRefreshTravelNotification cancel because notify status illegal and force refresh")
            NotificationContext.notificationManager?.cancel(
                notifyHistory.tag, notifyHistory.lastNotificationId
            )
            return
        } else if (notificationStatus == -1) {
            Log.e(TAG, "sendOrRefreshTravelNotification abort notify status illegal")
            return
        }

        // -1 marks a history that never got an id; once assigned, the id is reused so later posts
        // replace the same notification.
        val notificationId = if (notifyHistory.lastNotificationId == -1) {
            getNewTravelNotificationId()
        } else {
            notifyHistory.lastNotificationId
        }
        notifyHistory.travelUniqueCode = currTravelInfo.travelUniqueCode()


        // Example: stored status 10300 and new 10500 posts; equal status and hash skip, except
        // that a delayed or cancelled flight whose umeStatusZh differs from the stored tripStatus
        // also posts.
        val isFlightTravelAndInDelayOrCancel = flightStatus != null &&
                (flightStatus == FlightStatus.DELAY || flightStatus == FlightStatus.CANCELED)
        val isFlightStatusChange = flightStatus != null &&
                notifyHistory.tripStatus != flightStatus.umeStatusZh
        val isNotifyStatusChange = notifyHistory.lastNotificationStatus != notificationStatus
        val historyMainDataHash = notifyHistory.travelMainDataHash
        val travelMainDataHash = currTravelInfo.getTravelMainDataHash()
        val isTravelMainDataChange = historyMainDataHash != travelMainDataHash

        val shouldNotify = isNotifyStatusChange ||
                (isFlightTravelAndInDelayOrCancel && isFlightStatusChange) ||
                isTravelMainDataChange

        Log.i(
            TAG, "sendOrRefreshTravelNotification notificationStatus $notificationStatus" +
                    " isNotifyStatusChange $isNotifyStatusChange" +
                    " isFlightTravelAndInDelayOrCancel $isFlightTravelAndInDelayOrCancel" +
                    " isFlightStatusChange $isFlightStatusChange" +
                    " isTravelMainDataChange $isTravelMainDataChange" +
                    " shouldNotify $shouldNotify" +
                    " isForceRefresh $isForceRefresh" +
                    " notifyHistoryMainDataHash.isNullOrEmpty ${historyMainDataHash.isNullOrEmpty()}"
        )

        // The row is saved before posting, with the tag made from key and travelIdForTrack, so a
        // repeat call with the same data is skipped even if the post then returns early.
        if (shouldNotify) {
            val oldNotificationStatus = notifyHistory.lastNotificationStatus

            notifyHistory.tag = "$key#${currTravelInfo.travelIdForTrack()}"
            notifyHistory.travelUniqueCode = currTravelInfo.travelUniqueCode()
            notifyHistory.tripStatus = flightStatus?.umeStatusZh ?: ""
            notifyHistory.lastNotificationStatus = notificationStatus
            notifyHistory.lastNotificationId = notificationId
            notifyHistory.travelExpiredTimeSec = focusTimeoutAt
            notifyHistory.travelMainDataHash = travelMainDataHash
            notifyHistory.travelSource = currTravelInfo.travelSource
            if (notifyHistory.id > 0) {
                historyStore.update(notifyHistory)
            } else {
                historyStore.insert(notifyHistory)
            }

            val id = notifyHistory.lastNotificationId
            val notificationTag = notifyHistory.tag
            sendNotification(currTravelInfo, notificationTag, id)

            // Receives the status shown before this change, so the card refresh can compare old
            // and new.
            TravelCardRefresher.refresh(
                oldNotificationStatus,
                notificationStatus,
                currTravelInfo,
                isFlightTravelAndInDelayOrCancel,
                true,
                false,
                true
            )
        } else if (isForceRefresh && !historyMainDataHash.isNullOrEmpty()) {
            // A forced refresh with unchanged data re-posts under the stored tag and id, but only
            // for a travel whose row already has a main-data hash; otherwise nothing is shown.
            val id = notifyHistory.lastNotificationId
            val notificationTag = notifyHistory.tag
            sendNotification(currTravelInfo, notificationTag, id)
        } else {
            Log.i(TAG, "sendOrRefreshTravelNotification abort because ns $notificationStatus already notified")
        }
    }

    /**
     * Posts the focus notification for the travel, or cancels it when the current language
     * does not support focus notifications.
     */
    private fun sendNotification(travelInfo: TravelInfo, tag: String?, id: Int) {
        // Both NotificationContext fields are read once and null-checked; a missing one drops the
        // post with an error log and no retry.
        val context = NotificationContext
        val applicationContext = context.applicationContext
        if (applicationContext == null) {
            Log.e(
                NOTIFICATION_TAG,
                "send failed: applicationContext = null, please init NotificationContext first."
            )
            return
        }
        val notificationManager = context.notificationManager
        if (notificationManager == null) {
            Log.e(
                NOTIFICATION_TAG,
                "send failed: notificationManager = null, please init NotificationContext first."
            )
            return
        }
        // When the language is unsupported the notification under this tag and id is cancelled, so
        // a previously posted one does not stay up.
        if (!FocusNotificationUtil.isLanguageSupportFocusNotification()) {
            Log.i(NOTIFICATION_TAG, "current language is not support")
            notificationManager.cancel(tag, id)
            return
        }
        // Building and notify run later on the main thread, after this synchronized call has
        // returned; a null build posts nothing, and the history row is already written.
        GlobalScope.launch(Dispatchers.Main) {
            val notification = TravelNotification.build(applicationContext, travelInfo, tag, id) ?: return@launch
            notificationManager.notify(tag, id, notification)
        }
    }

    companion object {
        private const val TAG = "travelService_TravelFocusNotificationSender"
        private const val NOTIFICATION_TAG = "Travel.TravelNotification"
    }

}
