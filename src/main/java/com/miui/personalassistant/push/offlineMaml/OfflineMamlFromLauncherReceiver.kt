/*
 * Turns a launcher broadcast carrying an offline MAML item as JSON into a user notification. The
 * broadcast is checked, its payload is parsed into LauncherOfflineMamlInfo on a background task,
 * and the callback then picks one of two NotificationUtil calls. An authority failure gets a
 * deletion notice labelled with the home-screen source string; any other item shows the
 * launcher-supplied title and description.
 */
package com.miui.personalassistant.push.offlineMaml

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.push.offlineWidget.NotificationUtil
import com.miui.personalassistant.utils.AsyncTaskRunner
import com.miui.personalassistant.utils.JsonUtils

class OfflineMamlFromLauncherReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.i(TAG, "receive offline maml notification")
        Log.i(TAG, "onReceive: $intent")
        // A null intent or any action other than ACTION is ignored.
        if (intent == null || ACTION != intent.action) return
        val launcherInfo = intent.getStringExtra(KEY) ?: ""
        if (TextUtils.isEmpty(launcherInfo)) {
            Log.w(TAG, "OFFLINE_MAML data is null")
            return
        }
        // Any parse exception becomes null instead of propagating, so bad JSON reaches the
        // callback as null rather than crashing the receiver.
        AsyncTaskRunner.create {
            try {
                JsonUtils.gson.fromJson(launcherInfo, LauncherOfflineMamlInfo::class.java)
            } catch (e: Exception) {
                null
            }
        }.runInBackground({
            if (it == null) {
                Log.w(TAG, "OFFLINE_MAML From launcher json data is error")
            } else {
                // Authority failures ignore the payload's own title and description and use a
                // fixed resource string instead.
                if (it.isAuthorityFail) {
                    NotificationUtil.sendAuthorityFailMamlDeleteNotify(
                        PAApplication.instance.resources.getString(R.string.pa_picker_detail_bottom_bt_source_home),
                        it.mamlTag
                    )
                } else {
                    NotificationUtil.sendOfflineMamlNotify(
                        it.notificationTitle,
                        it.notificationDes,
                        it.mamlTag
                    )
                }
            }
        }, null)
    }

    companion object {
        const val ACTION = "com.miui.home.ACTION_OFFLINE_MAML_NOTIFICATION"
        private const val KEY = "OFFLINE_MAML_BEAN_JSON_DATA"
        private const val TAG = "OfflineMamlFromLauncherReceiver"
    }
}
