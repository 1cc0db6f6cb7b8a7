/*
 * Receives push messages whose data is an OfflineMamlInfo JSON. It labels the info's deleteWay
 * with a fixed push label and passes the push title and description to offlineMaml. Empty data is
 * ignored, and data that fails to parse is logged and dropped.
 */
package com.miui.personalassistant.push.offlineMaml

import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.push.PushEventHandler
import com.miui.personalassistant.utils.JsonUtils

class OfflineMamlPushEventHandler : PushEventHandler {
    override fun onPush(title: String, description: String, jsonData: String) {
        if (!TextUtils.isEmpty(jsonData)) {
            val mamlInfo: OfflineMamlInfo
            try {
                mamlInfo = JsonUtils.gson.fromJson(jsonData, OfflineMamlInfo::class.java)
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "onPush: json data error: ${e.message}",
                    e)
                return
            }
            mamlInfo.deleteWay = "PUSH下线"
            offlineMaml(title, description, mamlInfo)
        }
    }

    companion object {
        private const val TAG = "OfflineMamlPushEventHandler"
        const val CAN_OFFLINE_MAML_CMD_NAME = "offlineMaml"
    }
}
