/*
 * Merges the MaML entries reported by an optional launcher collector and an optional assistant
 * collector into one list with one entry per productId, keeping the lowest version seen for each
 * product. Every read of installedMaMlList reruns the whole merge. Launcher items are processed
 * before assistant items, so for a product reported by both sources the launcher's object is the
 * one placed in the list. Two maps keyed by productId, one per source, outlive each merge and are
 * exposed through launcherMaMlMap and assistantMaMlMap. A collector that was never set contributes
 * nothing.
 */
package com.miui.personalassistant.maml.update.collect

import android.text.TextUtils
import com.miui.personalassistant.maml.update.entity.MaMlQueryInfo
import com.miui.personalassistant.maml.update.util.MaMlUpdateLogger

class MaMlCollectorDelegate : MaMlCollector {

    /**
     * Either collector may stay null; the merge then skips that source.
     */
    private var launcherMaMlCollector: LauncherMaMlCollector? = null
    private var assistantMaMlCollector: AssistantMaMlCollector? = null

    /**
     * Nothing in this class clears these maps, so each one keeps every product its source has ever
     * reported.
     */
    private val launcherUniqueMaMlMap = mutableMapOf<String, MaMlQueryInfo>()
    private val assistantUniqueMaMlMap = mutableMapOf<String, MaMlQueryInfo>()

    fun addLauncherMaMlCollector(collector: LauncherMaMlCollector?) {
        launcherMaMlCollector = collector
    }

    fun addAssistantMaMlCollector(collector: AssistantMaMlCollector?) {
        assistantMaMlCollector = collector
    }

    /**
     * Linear scan that returns the first entry whose productId equals the given one; an empty list
     * or an empty productId gives null without scanning.
     */
    private fun getQueryInfoIfPresent(list: MutableList<MaMlQueryInfo>, productId: String?): MaMlQueryInfo? {
        if (list.isNullOrEmpty() || productId.isNullOrEmpty()) {
            return null
        }
        for (queryInfo in list) {
            if (TextUtils.equals(productId, queryInfo.productId)) {
                return queryInfo
            }
        }
        return null
    }

    override val installedMaMlList: List<MaMlQueryInfo>
        get() = collectInstalledMaMlList()

    /**
     * Example: the launcher reports product A at version 5 and the assistant reports A at version
     * 3. The list keeps the launcher's object for A, lowered to version 3.
     */
    private fun collectInstalledMaMlList(): MutableList<MaMlQueryInfo> {
        val launcherList = launcherMaMlCollector?.installedMaMlList
        val assistantList = assistantMaMlCollector?.installedMaMlList

        val uniqueMaMlList = mutableListOf<MaMlQueryInfo>()

        if (!launcherList.isNullOrEmpty()) {
            MaMlUpdateLogger.info(TAG, "MaMlCount in Launcher: ${launcherList.size}")
            for (launcherQueryInfo in launcherList) {
                // Null items and items without a productId are dropped here, so the `!!` below
                // cannot throw.
                if (launcherQueryInfo == null || TextUtils.isEmpty(launcherQueryInfo.productId)) {
                    continue
                }
                val productId = launcherQueryInfo.productId!!
                val higherVersion = launcherQueryInfo.mamlVersion

                // The list starts empty on each call, so the first item for a product is added and
                // later items for it only lower that entry's version.
                val uniqueMaMlInfo = getQueryInfoIfPresent(uniqueMaMlList, productId)
                if (uniqueMaMlInfo != null) {
                    updateMaMlVersionAtMost(uniqueMaMlInfo, higherVersion)
                } else {
                    uniqueMaMlList.add(launcherQueryInfo)
                }

                // A product not yet in the map is stored and logged; if it was stored by an
                // earlier call, only that stored object's version is lowered.
                val queryInfo = launcherUniqueMaMlMap[productId]
                if (queryInfo == null) {
                    MaMlUpdateLogger.warn(
                        TAG,
                        "getInstalledMaMlList_launcher: id = $productId, version = $higherVersion, title = ${launcherQueryInfo.title}"
                    )
                    launcherUniqueMaMlMap[productId] = launcherQueryInfo
                } else {
                    updateMaMlVersionAtMost(queryInfo, higherVersion)
                }
            }
        }

        if (!assistantList.isNullOrEmpty()) {
            MaMlUpdateLogger.info(
                TAG,
                "MaMlCount in Assistant: ${assistantList.size}"
            )
            for (assistantQueryInfo in assistantList) {
                if (assistantQueryInfo == null || TextUtils.isEmpty(assistantQueryInfo.productId)) {
                    continue
                }
                val productId = assistantQueryInfo.productId!!
                val higherVersion = assistantQueryInfo.mamlVersion

                // An assistant item whose product already came from the launcher adds no second
                // entry; it only lowers the version of the existing entry.
                val uniqueMaMlInfo = getQueryInfoIfPresent(uniqueMaMlList, productId)
                if (uniqueMaMlInfo != null) {
                    updateMaMlVersionAtMost(uniqueMaMlInfo, higherVersion)
                } else {
                    uniqueMaMlList.add(assistantQueryInfo)
                }

                val queryInfo = assistantUniqueMaMlMap[productId]
                if (queryInfo == null) {
                    MaMlUpdateLogger.warn(
                        TAG,
                        "getInstalledMaMlList_assistant: id = $productId, version = $higherVersion, title = ${assistantQueryInfo.title}"
                    )
                    assistantUniqueMaMlMap[productId] = assistantQueryInfo
                } else {
                    updateMaMlVersionAtMost(queryInfo, higherVersion)
                }
            }
        }
        return uniqueMaMlList
    }

    /**
     * Keeps the smaller of the two versions: 5 and 3 become 3, while 3 and 5 stay 3. A null
     * queryInfo is ignored.
     */
    private fun updateMaMlVersionAtMost(queryInfo: MaMlQueryInfo?, higherVersion: Int) {
        queryInfo?.let {
            it.mamlVersion = if (it.mamlVersion > higherVersion) higherVersion else it.mamlVersion
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers show up here.
     */
    val launcherMaMlMap: MutableMap<String, MaMlQueryInfo> get() = launcherUniqueMaMlMap

    val assistantMaMlMap: MutableMap<String, MaMlQueryInfo> get() = assistantUniqueMaMlMap

    companion object {
        private const val TAG = "MaMlCollectorDelegate"
    }
}
