/*
 * Decides which notification status a trip record should show, matches it against the stored
 * notify-history rows, and posts, refreshes or cancels a focus notification for it.
 * sendOrRefreshTravelNotification works out a status, a tag prefix and an expiry time for the
 * trip. It then calls findNotifyHistory, which returns the trip's history row and prunes expired
 * rows of other trips. It compares that row with the new state, writes the row back through the
 * shared DAO, and only then hands off to sendTravelNotification, which posts asynchronously on the
 * main thread.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.util.Log

import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.card.FlightStatus
import com.miui.personalassistant.travelservice.datacenter.TravelDataRepository
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import com.miui.personalassistant.travelservice.util.TravelNotifyStayEventLogger
import com.norsabex.flightsdk.external.notification.FocusNotificationUtil
import com.norsabex.flightsdk.external.notification.NotificationContext
import com.norsabex.flightsdk.external.notification.getNewTravelNotificationId

import database.TravelDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.math.max

class TravelFocusNotificationSender(
    travelDataRepository: TravelDataRepository
) {

    /**
     * The DAO is resolved on first use, so the database singleton is not touched when the sender
     * is constructed.
     */
    private val tnDao by lazy { TravelDatabase.getInstance().notifyHistoryDao() }

    /**
     * Scans every history row. Any row whose travelUniqueCode matches is kept, and the last such
     * row is returned. If nothing matches, a freshly constructed TNHistory is returned, which has
     * not been saved yet. Rows of other trips whose notifyTime has already passed are deleted in
     * one batch.
     */
    fun findNotifyHistory(travelInfo: TravelInfo, notifyTime: Long): TNHistory {
        var ret = TNHistory()
        val shouldDeleteHistory = arrayListOf<TNHistory>()

        // Seconds, the same unit as notificationTime in sendOrRefreshTravelNotification, so it can
        // be compared directly with the stored notifyTime.
        val currentTime = System.currentTimeMillis() / 1000
        tnDao.getAll().forEach { history ->
            if (history.travelUniqueCode == travelInfo.travelUniqueCode()) {
                // notifyTime only ever moves later. For example, a stored 1000 with 1200 passed in
                // becomes 1200 and is written back, while 900 passed in leaves 1000 and causes no
                // write.
                val historyNotifyTime = max(notifyTime, history.notifyTime)
                if (historyNotifyTime != history.notifyTime) {
                    history.notifyTime = historyNotifyTime
                    tnDao.update(history)
                }
                ret = history
            }
            // The matched row is kept, since the caller may still update it; other rows are
            // deleted once their notifyTime has been reached.
            if (ret !== history && currentTime >= history.notifyTime) {
                shouldDeleteHistory.add(history)
            }
        }
        Log.i(
            TAG,
            "is find notify history ${ret.travelUniqueCode.isNotEmpty()} " +
                    "should delete notify history size ${shouldDeleteHistory.size}"
        )

        if (shouldDeleteHistory.isNotEmpty()) {
            tnDao.delete(shouldDeleteHistory)
        }


        return ret
    }

    /**
     * Serialises calls on this instance, so two refreshes of the same trip cannot both miss the
     * history row and insert duplicates.
     */
    @Synchronized
    fun sendOrRefreshTravelNotification(
        travelInfo: TravelInfo,
        isForceRefresh: Boolean
    ) {

        var flightStatus: FlightStatus? = null
        var notificationTag: String? = null
        // Stays at the current time for an unknown trip type or a local travelType other than 1 or
        // 2, which makes the history row expire on the next lookup.
        var notificationTime = System.currentTimeMillis() / 1000

        //决定通知状态
        val notificationStatus: Int
        if (travelInfo is LocalTravelInfo) {
            notificationStatus = TravelNotifyStatusUtil.getLocalNotifyStatus(travelInfo)
            Log.i(TAG, "sendOrRefreshTravelNotification local travel notify status $notificationStatus")

            when (travelInfo.travelType) {
                1 -> {

                    flightStatus =
                        FlightStatus.fromFlightState(travelInfo.flightInfoFromServer?.flightState)
                    // Flight history outlives arrival by an hour. For example, an arrival at
                    // 1,000,000 gives 1,003,600; findNotifyHistory later deletes the row after
                    // that time.
                    notificationTime = travelInfo.arriveTime() + 60 * 60
                    // travelSource 1 or 5 selects the first label and every other source selects
                    // the second. The chosen label becomes the prefix of the notification tag.
                    val source = if (
                        travelInfo.travelSource == 1 ||
                        travelInfo.travelSource == 5
                    ) {
                        "飞机_识别"
                    } else {
                        "飞机_手动"
                    }

                    notificationTag = source
                }
                2 -> {

                    // Local trains keep their history for five minutes after arrival.
                    notificationTime = travelInfo.arriveTime() + 5 * 60
                    val source = if (
                        travelInfo.travelSource == 1 ||
                        travelInfo.travelSource == 5
                    ) {
                        "火车_识别"
                    } else {
                        "火车_手动"
                    }

                    notificationTag = source
                }
            }
        } else if (travelInfo is CrgtTravelInfo) {
            notificationStatus = TravelNotifyStatusUtil.getCrgtNotifyStatus(travelInfo)
            Log.i(TAG, "sendOrRefreshTravelNotification crgt travel notify status $notificationStatus")
            // A status of 2400 turns TravelCenter off, but processing continues, so this status
            // can still be sent below.
            if (notificationStatus == 2400) {
                TravelCenter.setEnabled(false)
            }

            // Trains from this source keep their history for fifteen minutes after arrival.
            notificationTime = travelInfo.arriveTime() + 15 * 60

            notificationTag = "火车_sdk"
        } else {
            notificationStatus = -1
            Log.i(TAG, "sendOrRefreshTravelNotification unKnow travel type ${travelInfo::class.java.simpleName}")
        }

        //从历史纪录中找通知状态
        val notifyHistory = findNotifyHistory(travelInfo, notificationTime)
        //如果本地航班通知状态出错但是携带了航班状态，则抛出特定的通知状态
        var needSend = true
        var finalNotificationStatus = notificationStatus
        // A local flight with no valid status that is cancelled or delayed still gets status
        // 10100, so the disruption is shown.
        if ((flightStatus == FlightStatus.CANCELED || flightStatus == FlightStatus.DELAY)
            &&
            notificationStatus == -1
        ) {
            Log.i(TAG, "sendOrRefreshTravelNotification local flight travel is cancel or delay")
            finalNotificationStatus = 10100
        }


        // With force refresh, an invalid status removes whatever is posted under the history's tag
        // and id. Without it, the call just returns. In both cases findNotifyHistory has already
        // run its writes and deletions.
        if (finalNotificationStatus == -1 && isForceRefresh) {
            Log.d(TAG, "sendOrRefreshTravelNotification cancel because notify status illegal and force refresh")
            NotificationContext.notificationManager?.cancel(notifyHistory.tag, notifyHistory.notificationId)
            needSend = false
        } else if (finalNotificationStatus == -1) {
            Log.e(TAG, "sendOrRefreshTravelNotification abort notify status illegal")
            needSend = false
        }

        if (!needSend) {
            return
        }

        // Reusing the stored id makes notify replace the existing notification instead of posting
        // a second one.
        val notificationId = if (notifyHistory.notificationId == -1) {
            getNewTravelNotificationId()
        } else {
            notifyHistory.notificationId
        }
        notifyHistory.travelUniqueCode = travelInfo.travelUniqueCode()

        val isFlightTravelAndInDelayOrCancel: Boolean
        val isFlightStatusChange: Boolean
        if (flightStatus != null) {
            isFlightTravelAndInDelayOrCancel =
                flightStatus == FlightStatus.DELAY || flightStatus == FlightStatus.CANCELED
            // A change in the flight's status text only counts toward shouldNotify when the flight
            // is delayed or cancelled.
            isFlightStatusChange = notifyHistory.umeStatusZh != flightStatus.umeStatusZh
        } else {
            isFlightTravelAndInDelayOrCancel = false
            isFlightStatusChange = false
        }
        val isNotifyStatusChange = notifyHistory.notifyStatus != finalNotificationStatus
        val isTravelMainDataChange = notifyHistory.mainDataHash != travelInfo.travelMainDataHash
        // Any one of three triggers is enough: a new status, a changed status text on a disrupted
        // flight, or a changed main data hash.
        val shouldNotify =
            isNotifyStatusChange || (isFlightTravelAndInDelayOrCancel && isFlightStatusChange) || isTravelMainDataChange

        Log.i(
            TAG, "sendOrRefreshTravelNotification notificationStatus $finalNotificationStatus " +
                    "isNotifyStatusChange $isNotifyStatusChange " +
                    "isFlightTravelAndInDelayOrCancel $isFlightTravelAndInDelayOrCancel " +
                    "isFlightStatusChange $isFlightStatusChange " +
                    "isTravelMainDataChange $isTravelMainDataChange " +
                    "shouldNotify $shouldNotify " +
                    "isForceRefresh $isForceRefresh " +
                    "notifyHistoryMainDataHash.isNullOrEmpty ${notifyHistory.mainDataHash.isNullOrEmpty()}"
        )
        if (shouldNotify) {
            // The previous status is captured before the row is overwritten, so the refresh event
            // logs the old-to-new transition.
            val currentNotifyStatus = notifyHistory.notifyStatus

            notifyHistory.tag = notificationTag + "#" + travelInfo.travelIdForTrack()
            notifyHistory.travelUniqueCode = travelInfo.travelUniqueCode()
            notifyHistory.umeStatusZh = flightStatus?.umeStatusZh ?: ""
            notifyHistory.notifyStatus = finalNotificationStatus
            notifyHistory.notificationId = notificationId
            notifyHistory.notifyTime = notificationTime
            notifyHistory.mainDataHash = travelInfo.travelMainDataHash
            notifyHistory.travelSource = travelInfo.travelSource
            // A positive id means the row is already persisted. A row returned as a fresh default
            // is inserted.
            if (notifyHistory.id > 0) {
                tnDao.update(notifyHistory)
            } else {
                tnDao.insert(notifyHistory)
            }

            sendTravelNotification(
                travelInfo,
                notifyHistory.notificationId,
                notifyHistory.tag
            )

            TravelNotifyStayEventLogger.logRefreshEvent(
                currentNotifyStatus,
                finalNotificationStatus,
                travelInfo,
                isFlightTravelAndInDelayOrCancel,
                isNotifyStatusChange = true,
                isOnlyDisableOrEnableChange = false,
                isStartConfigCardChange = true
            )
        } else if (isForceRefresh && !notifyHistory.mainDataHash.isNullOrEmpty()) {
            sendTravelNotification(
                travelInfo,
                notifyHistory.notificationId,
                notifyHistory.tag
            )
        } else {
            Log.i(TAG, "sendOrRefreshTravelNotification abort because ns $finalNotificationStatus already notified")
        }

    }

    // Posts the notification on the main thread once the notification context is ready and the language supports focus notifications
    private fun sendTravelNotification(
        travelInfo: TravelInfo,
        notificationId: Int,
        notificationTag: String
    ) {
        // These early returns happen after the history row was written, so a later unforced call
        // sees no change and will not retry the post.
        val applicationContext = NotificationContext.applicationContext
        if (applicationContext == null) {
            Log.e(SEND_TAG, "send failed: applicationContext = null, please init NotificationContext first.")
            return
        }
        val notificationManager = NotificationContext.notificationManager
        if (notificationManager == null) {
            Log.e(SEND_TAG, "send failed: notificationManager = null, please init NotificationContext first.")
            return
        }
        // When the language is unsupported, any notification already posted under this tag and id
        // is cancelled instead of being left stale.
        if (!FocusNotificationUtil.isLanguageSupportFocusNotification()) {
            Log.i(SEND_TAG, "current language is not support")
            notificationManager.cancel(notificationTag, notificationId)
            return
        }
        // Building and posting happen in a GlobalScope coroutine on the main thread. This method
        // returns before the notification exists, while the synchronized caller still holds its
        // lock.
        GlobalScope.launch(Dispatchers.Main) {
            val notification = buildTravelNotification(applicationContext, travelInfo, notificationTag, notificationId)
            notificationManager.notify(notificationTag, notificationId, notification)
        }
    }

    companion object {
        private const val TAG = "travelService_TravelFocusNotificationSender"
        private const val SEND_TAG = "Travel.TravelNotification"
    }

}
