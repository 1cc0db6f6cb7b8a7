/*
 * Cancels travel focus notifications that were sent for trips now being deleted, and drops their
 * records from the travel database. History items are first indexed by a key built from travel
 * source and unique code. Each deleted trip then looks up and removes its match in that index. A
 * match is cancelled by tag and id, or by id alone, and its record is deleted. Each match is
 * handled inside its own try block, so one failure is logged and the loop goes on to the next
 * trip.
 */
package travel.notification

import android.app.NotificationManager
import android.util.Log
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import com.miui.personalassistant.travelservice.focusnotification.TravelFocusNotificationInfo
import com.miui.personalassistant.travelservice.database.TravelDatabase

object TravelNotificationUtil {
    @JvmStatic
    fun removeTravelRelatedNotifications(
        deleteTravelList: List<TravelInfo>,
        notificationSendHistory: List<TravelFocusNotificationInfo>
    ) {
        // With either list empty, no trip can match a sent notification, so the method returns
        // before logging or any system lookup.
        if (notificationSendHistory.isEmpty() || deleteTravelList.isEmpty()) {
            return
        }
        Log.i(
            "TravelDataCenterNotificationUtil",
            "removeTravelRelatedNotification deleteTravelList $deleteTravelList"
        )
        Log.i(
            "TravelDataCenterNotificationUtil",
            "removeTravelRelatedNotification notificationSendHistory $notificationSendHistory"
        )
        // Keys look like source, a dash, then the code, e.g. source 1 and code "A" give "1-A"; a
        // later history item with the same key overwrites an earlier one, so only the last is
        // kept.
        val remainNotifSendHistoryMap: MutableMap<String, TravelFocusNotificationInfo> =
            java.util.LinkedHashMap()
        for (notifyItem in notificationSendHistory) {
            remainNotifSendHistoryMap[notifyItem.travelSource.toString() + "-" + notifyItem.travelUniqueCode] =
                notifyItem
        }
        // A null application leaves the manager null; the cancel calls are then skipped, but the
        // database delete still runs.
        val notificationManager =
            TravelCenter.application?.getSystemService(
                NotificationManager::class.java
            )
        for (travelInfo in deleteTravelList) {
            // Removing rather than reading the entry means a trip listed twice in deleteTravelList
            // matches only once.
            val targetNotifyItem =
                remainNotifSendHistoryMap.remove(travelInfo.travelSource.toString() + "-" + travelInfo.travelUniqueCode())
            if (targetNotifyItem != null) {
                try {
                    // A notification posted with a tag can only be cancelled with that same tag,
                    // so the tag is passed whenever it is present.
                    if (!targetNotifyItem.tag.isNullOrEmpty()) {
                        notificationManager?.cancel(
                            targetNotifyItem.tag,
                            targetNotifyItem.lastNotificationId
                        )
                    } else {
                        notificationManager?.cancel(targetNotifyItem.lastNotificationId)
                    }
                    // This runs only after the cancel returns; if the cancel throws, the record is
                    // kept and the error is logged.
                    TravelDatabase.getInstance().getFocusNotificationDao().delete(targetNotifyItem)
                    Log.i(
                        "TravelDataCenterNotificationUtil",
                        "removeTravelRelatedNotification find and remove notification $targetNotifyItem"
                    )
                } catch (e: java.lang.Exception) {
                    Log.e(
                        "TravelDataCenterNotificationUtil",
                        "removeTravelRelatedNotification error ${e.message ?: ""}"
                    )
                }
            }
        }
    }
}
