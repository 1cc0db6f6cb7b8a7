/*
 * Receives a launcher broadcast that carries an offline-widget description as JSON. It parses the
 * JSON with Gson on a background loader and passes the result to
 * NotificationUtil.sendOfflineWidgetNotify. A parse failure or any missing field stops the chain
 * with only a log line. The companion exposes the same parse to Java callers.
 */
package com.miui.personalassistant.push.offlineWidget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.miui.personalassistant.utils.BackgroundLoader

class OfflineWidgetFromLauncherReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.i(TAG, "receive Offline Widget NOTIFICATION")
        // The extra is read only after the action matches, which also rules out a null intent.
        if (ACTION != intent?.action) return
        val logInfo = intent.getStringExtra(KEY)
        if (TextUtils.isEmpty(logInfo)) {
            Log.i(TAG, "OFFLINE_WIDGET data is null")
            return
        }
        // isEmpty returned false, so the extra is non-null here.
        BackgroundLoader.load { parseOfflineWidgetInfo(logInfo!!) }
            .then({ sendOfflineWidgetFromInfo(it) }, null)
    }

    companion object {
        const val ACTION = "com.miui.home.ACTION_OFFLINE_WIDGET_NOTIFICATION"
        private const val TAG = "OfflineWidgetFromLauncherReceiver"
        private const val KEY = "OFFLINE_WIDGET_BEAN_JSON_DATA"
        /**
         * The fields are copied into locals so the null checks smart-cast them to non-null for the
         * call. Gson leaves keys that are absent from the JSON as null, so all four are checked.
         */
        private fun sendOfflineWidgetFromInfo(launcherOfflineWidgetInfo: LauncherOfflineWidgetInfo?) {
            with(launcherOfflineWidgetInfo) {
                if (null == this) {
                    Log.i(TAG, "OFFLINE_WIDGET From launcher json data is error")
                    return
                }
                val title = notificationTitle
                val des = notificationDes
                val pkg = packageName
                val provider = widgetProviderName
                if (title == null || des == null || pkg == null || provider == null) {
                    Log.i(TAG, "OFFLINE_WIDGET From launcher json data is error")
                    return
                }
                NotificationUtil.sendOfflineWidgetNotify(title, des, pkg, provider)
            }
        }

        /** The same parse for Java suppliers (homepage.cell.drag.FeatureSupplier). */
        @JvmStatic
        fun parseLauncherOfflineWidgetInfo(s: String): LauncherOfflineWidgetInfo? = parseOfflineWidgetInfo(s)

        private fun parseOfflineWidgetInfo(s: String): LauncherOfflineWidgetInfo? {
            return try {
                // Malformed JSON makes Gson throw JsonSyntaxException, which is caught here and
                // turned into null.
                Gson().fromJson(s, LauncherOfflineWidgetInfo::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
