/*
 * Builds MaMl query entries from the cards in a WidgetContainer. Only cards of widget type 6 whose
 * item info is a MaMlItemInfo with a non-empty productId are kept. Each kept card becomes a
 * MaMlQueryInfo tagged with source 2.
 */
package com.miui.personalassistant.maml.update.collect

import android.text.TextUtils

import com.miui.personalassistant.maml.update.entity.MaMlQueryInfo
import com.miui.personalassistant.maml.update.util.MaMlUpdateLogger
import com.miui.personalassistant.utils.MiscUtils
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo

class AssistantMaMlCollector(var widgetContainer: WidgetContainer?) : MaMlCollector {
    companion object {
        private const val TAG = "AssistantMaMlCollector"
    }

    private fun createMaMlQueryInfoByItemInfo(maMlItemInfo: MaMlItemInfo): MaMlQueryInfo {
        return MaMlQueryInfo().apply {
            productId = maMlItemInfo.productId
            mamlVersion = maMlItemInfo.versionCode
            title = maMlItemInfo.title
            // Source 2 marks assistant-side entries. LauncherMaMlCollector tags its entries with
            // 1.
            source = 2
        }
    }

    override val installedMaMlList: List<MaMlQueryInfo>?
        get() {
            // A missing container or an empty card list gives null, not an empty list. Callers
            // must handle both.
            if (widgetContainer == null) {
                MaMlUpdateLogger.warn(TAG, "getInstalledMaMlList failed: widgetContainer == null")
                return null
            }

            val allWidgetCards = widgetContainer!!.allWidgets
            if (MiscUtils.isListEmpty(allWidgetCards)) {
                MaMlUpdateLogger.warn(TAG, "getInstalledMaMlList: allWidgetCards is empty")
                return null
            }

            MaMlUpdateLogger.debug(TAG, "->$TAG:")
            val installMaMls = mutableListOf<MaMlQueryInfo>()
            for (allWidgetCard in allWidgetCards) {
                // widget type 6 is a MaMl widget
                if (allWidgetCard != null && allWidgetCard.getWidgetType() == 6) {
                    // A type-6 card whose item info is not a MaMlItemInfo is skipped, not treated
                    // as an error.
                    val maMlItemInfo =
                        allWidgetCard.getItemInfo() as? MaMlItemInfo ?: continue
                    // Entries without a productId are left out of the request entirely.
                    if (TextUtils.isEmpty(maMlItemInfo.productId)) {
                        continue
                    } else {
                        MaMlUpdateLogger.info(
                            TAG,
                            "productId: " + maMlItemInfo.productId + ", type: " +
                                    maMlItemInfo.type + ", title: " + maMlItemInfo.title +
                                    ", version: " + maMlItemInfo.versionCode
                        )
                    }

                    installMaMls.add(createMaMlQueryInfoByItemInfo(maMlItemInfo))
                }
            }
            MaMlUpdateLogger.info(TAG, "Assistant # MaMlCount: ${installMaMls.size}")
            return installMaMls
        }
}
