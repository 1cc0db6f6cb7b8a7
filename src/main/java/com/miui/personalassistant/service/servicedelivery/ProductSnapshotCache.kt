/*
 * Loads per-product snapshots of version, download URL, title and topic name from a
 * SharedPreferences store and keeps each loaded one in a map. getSnapshot checks the map first,
 * then reads keys prefixed with the product ID, and caches what it built.
 */
package com.miui.personalassistant.service.servicedelivery

import android.content.SharedPreferences
import com.miui.personalassistant.service.zalneza.setting.ui.ConfigInvoker

object ProductSnapshotCache {

    data class Snapshot(
        val version: Int,
        val downloadUrl: String?,
        val title: String?,
        val topicName: String?
    )

    val productIds: Set<String> = setOf(
        "b8006e83-c497-4642-9815-f674b82842b0",
        "3d98213e-c9b0-4d39-bb1b-a172d31532c6",
        productId
    )

    /**
     * Only resolved on the first map miss in getSnapshot, not when the object is created.
     */
    private val prefs: SharedPreferences by lazy {
        ConfigInvoker(1).invoke() as SharedPreferences
    }

    private val snapshotCache: MutableMap<String, Snapshot> = HashMap()

    /**
     * Synchronized on the object, and getSnapshot is the only code that touches the private
     * HashMap, so callers on different threads take turns on it.
     */
    @JvmStatic
    @Synchronized
    fun getSnapshot(productId: String): Snapshot? {
        val snapshot = snapshotCache[productId]
        if (snapshot != null) {
            return snapshot
        }
        val version = prefs.getInt("${productId}_version", 0)
        // A missing or non-positive version gives null and caches nothing, so a later call reads
        // the preferences again.
        if (version <= 0) return null

        val downloadUrl = prefs.getString("${productId}_url", null)
        val title = prefs.getString("${productId}_title", null)
        val topicName = prefs.getString("${productId}_topic", null)
        val newSnapshot = Snapshot(version, downloadUrl, title, topicName)
        snapshotCache[productId] = newSnapshot
        return newSnapshot
    }
}
