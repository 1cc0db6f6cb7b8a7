/*
 * Handles the offline-widget push. An empty payload is ignored, and a Gson parse failure is logged
 * and dropped. Otherwise the parsed OfflineWidgetInfo gets the deleteWay "PUSH下线" and is passed to
 * offlineWidget together with the push title and description.
 */
package com.miui.personalassistant.push.offlineWidget

import android.text.TextUtils
import android.util.Log

import com.miui.personalassistant.push.PushEventHandler
import com.miui.personalassistant.utils.JsonUtils

class OfflineWidgetPushEventHandler : PushEventHandler {

    private val TAG = OfflineWidgetPushEventHandler::class.java.name

    override fun onPush(title: String, description: String, jsonData: String) {
        if (TextUtils.isEmpty(jsonData)) {
            return
        }
        val appWidgetInfo: OfflineWidgetInfo
        try {
            appWidgetInfo = JsonUtils.gson.fromJson(jsonData, OfflineWidgetInfo::class.java)
        } catch (e: Exception) {
            Log.i(TAG, "onPush: json data error $e")
            return
        }
        appWidgetInfo.deleteWay = "PUSH下线"
        offlineWidget(title, description, appWidgetInfo)
    }

    companion object {

        const val CAN_OFFLINE_WIDGET_CMD_NAME = "offlineWidget"
        /**
         * This counter is shared by every caller in the process. getNotificationId returns the
         * current value and then increments it, so the first call gives 1 and the next gives 2.
         */
        private var notificationId = 1

        /**
         * 线程安全的自增
         */
        @Synchronized
        fun getNotificationId(): Int {
            return notificationId++
        }
    }
}
