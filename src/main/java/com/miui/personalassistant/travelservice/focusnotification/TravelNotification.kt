/*
 * Builds and posts travel focus notifications through a NotificationBuilderImpl. send first needs
 * NotificationContext to hold both an application context and a notification manager. It then
 * cancels the tag/id pair when the current language lacks focus-notification support. Otherwise it
 * checks availability on the IO dispatcher inside a GlobalScope coroutine, and builds and notifies
 * back on the main dispatcher. build makes the same notification at once, with no checks and
 * nothing posted. Both wrap the TravelInfo in a TravelItem that carries the notification id.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.util.Log
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper as TravelItem
import com.norsabex.flightsdk.external.notification.FocusNotificationUtil
import com.norsabex.flightsdk.external.notification.NotificationBuilderImpl
import com.norsabex.flightsdk.external.notification.NotificationContext
import com.norsabex.flightsdk.external.notification.NotificationViewBinderController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TravelNotification {

    /**
     * Builds a fresh controller on every send, with every travel view binder (TravelNotificationFactory).
     * If NotificationContext has no applicationContext, no binders are added.
     */
    private fun createNotificationBuilder(): NotificationBuilderImpl<TravelItem> {
        return TravelNotificationFactory.createNotificationBuilder()
    }

    // Adds the train H5 url (with the arrival station appended) to the intent when the server provided one
    private fun putActionUrlExtraIfNeed(intent: Intent, travelInfo: LocalTravelInfo) {
        val trainInfo = travelInfo.trainInfoFromServer ?: return
        val actionUrl = trainInfo.actionUrl
        if (actionUrl.isNullOrEmpty()) {
            Log.i("Travel.TravelNotification", "the train unbind user need to add actionUrl, actionUrl is empty")
            return
        }
        // destName wins when it is non-empty; otherwise the last stop of the server's train
        // schedule is used, and an empty string remains if neither exists.
        var arrStation = travelInfo.destName ?: ""
        if (arrStation.isEmpty()) {
            arrStation = travelInfo.trainInfoFromServer?.trainScheduleList?.lastOrNull()?.name ?: ""
        }
        Log.i(
            "Travel.TravelNotification",
            "putActionUrlExtraIfNeed travelInfo $travelInfo ts list size " +
                "${travelInfo.trainInfoFromServer?.trainScheduleList?.size ?: -1} arrStation $arrStation"
        )
        // The station is appended directly to the h5Url with no separator, so "…?to=" plus
        // "Beijing" gives "…?to=Beijing".
        val h5Url = actionUrl.getOrDefault("h5Url", "")
        if (h5Url.isNotEmpty()) {
            val trainH5Url = h5Url + arrStation
            intent.putExtra("train_h5_url", trainH5Url)
            Log.i("Travel.TravelNotification", "the train unbind user need to add trainH5Url, trainH5Url = $trainH5Url")
        } else {
            Log.i("Travel.TravelNotification", "the train h5Url is empty")
        }
    }

    /** Builds the focus notification of [data] (no checks, nothing posted). */
    fun build(context: Context, data: TravelInfo, notificationTag: String?, notificationId: Int): Notification? {
        val travelItem = TravelItem(data)
        travelItem.notificationId = notificationId
        // A null tag becomes "" only for the builder; send still passes the original nullable tag
        // to notify and cancel.
        return createNotificationBuilder().build(context, travelItem, notificationTag ?: "")
    }

    fun send(data: TravelInfo, notificationId: Int, notificationTag: String?) {
        val applicationContext: Context? = NotificationContext.applicationContext
        if (null == applicationContext) {
            Log.e("Travel.TravelNotification", "send failed: applicationContext = null, please init NotificationContext first.")
            return
        }
        val notificationManager: NotificationManager? = NotificationContext.notificationManager
        if (null == notificationManager) {
            Log.e("Travel.TravelNotification", "send failed: notificationManager = null, please init NotificationContext first.")
            return
        }
        // This check runs synchronously, before any coroutine starts. Cancelling here removes a
        // notification already posted under the same tag and id, instead of leaving a stale one
        // visible.
        if (!FocusNotificationUtil.isLanguageSupportFocusNotification()) {
            Log.i("Travel.TravelNotification", "current language is not support")
            notificationManager.cancel(notificationTag, notificationId)
            return
        }
        // send returns before the notification is built or posted, and the caller gets no result.
        // The availability check runs on IO, and the code after withContext resumes on the main
        // dispatcher.
        GlobalScope.launch(Dispatchers.Main) {
            val isFocusNotificationAvailable =
                withContext(context = Dispatchers.IO) { FocusNotificationUtil.checkFocusNotificationAvailable(applicationContext) }
            if (isFocusNotificationAvailable) {
                // Any exception from building or notifying is logged here and not rethrown, so a
                // failed send leaves no trace beyond the log.
                try {
                    Log.i("Travel.TravelNotification", "start create notification and then send")
                    val builder = createNotificationBuilder()
                    // A new TravelItem is made on each send, and its notificationId must be set
                    // before build runs.
                    val travelItem = TravelItem(data)
                    travelItem.notificationId = notificationId
                    val notification = builder.build(applicationContext, travelItem, notificationTag ?: "")
                    notificationManager.notify(notificationTag, notificationId, notification)
                } catch (e: Exception) {
                    Log.e("Travel.TravelNotification", "send err", e)
                }
            } else {
                Log.e("Travel.TravelNotification", "send failed: focus notification is unavailable.")
            }
        }
    }
}
