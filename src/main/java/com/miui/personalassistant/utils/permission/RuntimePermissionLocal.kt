/*
 * Holds pending permission requests in an in-memory ArrayMap keyed by id, so a result can find its
 * wrapper callback later; an entry leaves when its wrapper delivers a result.
 */
package com.miui.personalassistant.utils.permission

import android.text.TextUtils
import android.util.ArrayMap
import com.miui.personalassistant.utils.PALog
import java.util.UUID

object RuntimePermissionLocal {
    const val TAG = "RuntimePermissionLocal"

    /**
     * 存放request
     */
    private val idToRequests = ArrayMap<String, PermissionRequestInfo>()

    /**
     * 获取request的回调
     */
    fun getCallback(id: String): RuntimePermissionGrantCallbackWrapper? {
        return get(id)?.callback
    }

    operator fun get(id: String): PermissionRequestInfo? {
        return idToRequests[id]
    }

    fun put(requestInfo: PermissionRequestInfo) {
        if (TextUtils.isEmpty(requestInfo.id)) {
            // A request with an empty id gets a random UUID, written back onto the request so the
            // caller can read it afterwards.
            requestInfo.id = UUID.randomUUID().toString()
        }
        // putIfAbsent keeps the first request for a repeated id; the later one is not stored.
        idToRequests.putIfAbsent(requestInfo.id, requestInfo)
    }

    fun remove(id: String) {
        try {
            // remove(id, value) deletes only while the key still maps to that object; plain
            // remove(id) runs only when no entry was found.
            val requestInfo = get(id)
            requestInfo?.let {
                idToRequests.remove(id, requestInfo)
            } ?: idToRequests.remove(id)
        } catch (e: Exception) {
            PALog.e(TAG, "remove", e)
        }
    }
}
