/*
 * Cancels posted focus notifications and prunes the send history stored under
 * "ume_focus_notification_send_list". Each removal reads that history from
 * UmeFocusNotificationSender and cancels the matching entries by tag and last notification id. It
 * then writes the remaining list back as JSON through UmeMMKVHelper. The expired path keeps only
 * the entries whose card id is still listed, and the deletion path drops the entries for the given
 * deleted trips. Without a NotificationManager, both return and leave the history unchanged.
 */
package com.norsabex.flightsdk.internal

import android.app.NotificationManager
import android.content.Context
import android.util.Log
import com.norsabex.flightsdk.external.UmeSDKManager

private const val TAG = "removeUmeRelatedNotification"

object UmeNotificationDeleterUtil {
    /**
     * Treats any history entry whose card id is missing from tripInfoList as expired; an empty
     * list therefore cancels and removes every entry.
     */
    internal fun removeUmeExpiredNotification(tripInfoList: List<NorsaBexInfo>) {
        val context: Context? = UmeSDKManager.application
        val notificationManager: NotificationManager? = context?.getSystemService(
            NotificationManager::class.java
        )
        if (notificationManager == null) {
            return
        }
        val valueTravelTripIdMap: Set<String?> =
            tripInfoList.map { it.cardId }.toSet()

        val curNotificationInfoLocalList =
            UmeFocusNotificationSender().getFocusNotificationSendHistory().toMutableList()
        val invalidNotificationInfoList =
            curNotificationInfoLocalList.filter {
                return@filter !valueTravelTripIdMap.contains(it.tripCardId)
            }
        // The invalid entries are removed before saving, so the stored JSON holds only the entries
        // whose notifications were not cancelled.
        curNotificationInfoLocalList.removeAll(invalidNotificationInfoList)
        invalidNotificationInfoList.forEach {
            // An empty tag means cancel(id), which matches a notification posted with a null tag,
            // as send does when notificationTag is null.
            if (it.tripTag.isEmpty()) {
                Log.d(TAG, "tripTag is empty")
                notificationManager.cancel(it.lastNotificationId)
            } else {
                notificationManager.cancel(it.tripTag, it.lastNotificationId)
            }
        }

        val listJson: String = umeGsonInstance.toJson(curNotificationInfoLocalList)
        UmeMMKVHelper.instance.store("ume_focus_notification_send_list", listJson)
    }

    @Synchronized
    @JvmName("removeUmeRelatedNotification")
    internal fun removeUmeRelatedNotification(userDeletedTrip: List<UmeUserDeleteTravel>) {
        // Returns before reading the history, so an empty input never rewrites the stored list.
        if (userDeletedTrip.isEmpty()) {
            Log.d(TAG, "userDeletedTrip is empty")
            return
        }
        val context: Context? = UmeSDKManager.application
        val notificationManager: NotificationManager? = context?.getSystemService(
            NotificationManager::class.java
        )

        if (notificationManager == null) {
            Log.e(TAG, "notificationManager is null")
            return
        }

        val curTripNotificationInfoList =
            UmeFocusNotificationSender().getFocusNotificationSendHistory().toMutableList()
        val iterator = userDeletedTrip.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val userDeletedId = item.cardId
            if (userDeletedId.isNullOrEmpty()) {
                Log.d(TAG, "cardId is empty")
                continue
            }
            // Each deleted trip removes only the first history entry with its card id; for
            // example, a second entry for the same card stays unless that card id appears twice in
            // the input.
            val index = curTripNotificationInfoList.indexOfFirst { it.tripCardId == userDeletedId }
            if (index == -1) continue//没匹配上
            //匹配上了
            Log.d(TAG, "remove item")
            val tripTag = curTripNotificationInfoList[index].tripTag
            if (tripTag.isEmpty()) {
                Log.d(TAG, "tripTag is empty")
                notificationManager.cancel(curTripNotificationInfoList[index].lastNotificationId)
            } else {
                notificationManager.cancel(
                    tripTag,
                    curTripNotificationInfoList[index].lastNotificationId
                )
            }
            // Removal comes after the index is used for the tag and id, so it always refers to the
            // matched entry.
            curTripNotificationInfoList.removeAt(index)
        }

        val listJson: String = umeGsonInstance.toJson(curTripNotificationInfoList)
        UmeMMKVHelper.instance.store("ume_focus_notification_send_list", listJson)
    }

    /**
     * Maps each trip to a UmeUserDeleteTravel holding its arrival time plus 3600 and its card id,
     * then delegates, so it gets the same locking and history rewrite.
     */
    @JvmName("removeUmeRelatedNotificationBasedNorsaBexInfo")
    internal fun removeUmeRelatedNotificationBasedNorsaBexInfo(shouldDeleteTravel: List<NorsaBexInfo>) {
        removeUmeRelatedNotification(
            shouldDeleteTravel.map {
                // keep the notification for one hour after arrival
                UmeUserDeleteTravel(
                    it.arriveTime() + 3600L,
                    it.cardId
                )
            }
        )
    }
}
