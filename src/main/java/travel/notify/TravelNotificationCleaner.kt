/*
 * Cancels the notifications sent for deleted trips and removes their records from the travel
 * store. It indexes the send history by a "source-uniqueCode" key, then looks up each deleted trip
 * by the same key. For each match it cancels the notification by tag and id, or by id alone when
 * the tag is empty, and then removes the entity. Nothing happens unless both lists are non-empty.
 */
package travel.notify

import android.app.NotificationManager
import android.util.Log
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import com.miui.personalassistant.travelservice.focusnotification.TravelNotificationEntity
import travel.store.ServiceHolder

object TravelNotificationCleaner {
    @JvmStatic
    fun removeTravelNotifications(
        deleteTravelList: List<TravelInfo>,
        notificationSendHistory: List<TravelNotificationEntity>
    ) {
        if (notificationSendHistory.isNotEmpty() && deleteTravelList.isNotEmpty()) {
            Log.i(
                "TravelDataCenterNotificationUtil",
                "removeTravelRelatedNotification deleteTravelList $deleteTravelList"
            )
            Log.i(
                "TravelDataCenterNotificationUtil",
                "removeTravelRelatedNotification notificationSendHistory $notificationSendHistory"
            )
            // A later history entry with the same key overwrites an earlier one, and null parts
            // become the text "null"; for example, source 2 and code "X" give "2-X".
            val map = LinkedHashMap<String?, TravelNotificationEntity?>()
            for (history in notificationSendHistory) {
                map["" + history.travelSource + "-" + history.travelUniqueCode] = history
            }

            val notificationManager =
                TravelCenter.application?.getSystemService(
                    NotificationManager::class.java
                )
            // Using remove rather than get means a duplicate trip in deleteTravelList matches its
            // entity only once.
            for (info in deleteTravelList) {
                val entity = map.remove("" + info.travelSource + "-" + info.travelUniqueCode())
                if (entity != null) {
                    try {
                        if (entity.tag.isNullOrEmpty()) {
                            notificationManager?.cancel(entity.lastNotificationId)
                        } else {
                            notificationManager?.cancel(entity.tag, entity.lastNotificationId)
                        }
                        // If the application is null, the cancel is skipped but the entity is
                        // still removed from the store.
                        ServiceHolder.getInstance().travelStore.removeEntity(entity)
                        Log.i(
                            "TravelDataCenterNotificationUtil",
                            "removeTravelRelatedNotification find and remove notification $entity"
                        )
                    } catch (e: Exception) {
                        // An exception for one entity is logged with its message only, and the
                        // loop moves on to the next trip.
                        Log.e(
                            "TravelDataCenterNotificationUtil",
                            "removeTravelRelatedNotification error " + (e.message ?: "")
                        )

                    }
                }
            }
        }
    }
}
