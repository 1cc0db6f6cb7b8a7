/*
 * Caches resolved preset resource paths under a "productId:versionCode" key and leaves loading to
 * a caller-supplied loader on a miss.
 */
package com.miui.personalassistant.service.servicedelivery

import com.miui.miuiwidget.servicedelivery.model.MamlWidgetItem
import java.io.File
import java.util.LinkedHashMap

/** 预置卡片资源缓存，按 productId:versionCode 缓存资源路径 */
class PresetResCache {
    private val resPathMap = LinkedHashMap<String, String?>()

    private val lock = Any()

    fun resolveOrLoad(
        item: MamlWidgetItem,
        loader: (MamlWidgetItem) -> String?
    ): String? {
        val cacheKey = "${item.productId}:${item.versionCode}"
        synchronized(lock) {
            // A cached path counts only while its file still exists; otherwise the entry is
            // dropped and the loader runs again. All of this happens under one lock, so concurrent
            // callers for any key wait.
            val cachedValue = resPathMap[cacheKey]?.takeIf { File(it).isFile }
            if (cachedValue != null) {
                return cachedValue
            }
            resPathMap.remove(cacheKey)
            val resolvedValue = loader(item)
            // Null, empty or non-file results are returned but not stored, so the next call for
            // the same key tries again.
            if (!resolvedValue.isNullOrEmpty() && File(resolvedValue).isFile) {
                resPathMap[cacheKey] = resolvedValue
            }
            return resolvedValue
        }
    }
}
