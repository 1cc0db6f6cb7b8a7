/*
 * Reads the card snapshot for a product from the MamlCache preferences and memoizes it in a map
 * keyed by product id. getSnapshot is synchronized and checks the map first. It builds and caches
 * a Snapshot only when the stored version is positive.
 */
package com.miui.personalassistant.service.servicedelivery

import android.content.Context
import android.content.SharedPreferences
import com.miui.personalassistant.PAApplication

/**
 * APP 推荐快照存储。
 * 缓存版本号、下载链接、标题、话题名等卡片属性；从 SharedPreferences 读取。
 */
object AppSuggestSnapshotStore {

    data class Snapshot(
        val version: Int,
        val downloadUrl: String?,
        val title: String?,
        val topicName: String?,
    )

    val snapshotCache = hashMapOf<String, Snapshot>()

    /** 预置与 APP 推荐的产品 ID 集合 */
    val EXCLUDE_PRODUCT_IDS = setOf(
        "b8006e83-c497-4642-9815-f674b82842b0",
        "3d98213e-c9b0-4d39-bb1b-a172d31532c6",
        productId,
    )

    val prefs: SharedPreferences by lazy {
        PAApplication.instance.getSharedPreferences("MamlCache", Context.MODE_PRIVATE)
    }

    @JvmStatic
    @Synchronized
    fun getSnapshot(productId: String): Snapshot? {
        // A missing or non-positive stored version returns null from getSnapshot itself and is not
        // cached, so each later call reads the preferences again. Once a snapshot is cached, later
        // preference changes are not seen.
        return snapshotCache[productId]
            ?: run {
                val version = prefs.getInt("${productId}_version", 0)
                if (version <= 0) {
                    return null
                }
                val downloadUrl = prefs.getString("${productId}_url", null)
                val title = prefs.getString("${productId}_title", null)
                val topicName = prefs.getString("${productId}_topic", null)
                Snapshot(
                    version = version,
                    downloadUrl = downloadUrl,
                    title = title,
                    topicName = topicName,
                ).also {
                    snapshotCache[productId] = it
                }
            }
    }
}
