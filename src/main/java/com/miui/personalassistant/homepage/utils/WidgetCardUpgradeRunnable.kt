/*
 * Unless its owner was cancelled, finds widgets in the owner's container whose app widget provider
 * class equals the owner's provider name and asks the owner's widget controller to replace each
 * one. One result goes to notifyReplaceFinish, true unless some matching view failed. A null
 * widget list only logs, with no report; an empty list or no match reports success at once.
 */
package com.miui.personalassistant.homepage.utils

import android.view.View
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo

class WidgetCardUpgradeRunnable(private val owner: AbsWidgetCardUpgrade): Runnable {

    override fun run() {
        if (owner.cancelled) {
            return
        }

        if (owner.widgetContainer.allWidgets == null) {
            AppLog.info("WidgetCardUpgrade", "widgetContainer.allWidgets == null")
            return
        }

        if (owner.widgetContainer.allWidgets.isEmpty()) {
            owner.notifyReplaceFinish(true, owner.providerName)
            return
        }

        // A failure clears this, yet the loop still tries the remaining widgets; matching items
        // that are not Views are skipped.
        var canReplaceAll = true

        //筛选出provider为providerName的卡片
        val targetHomeWidgets = owner.widgetContainer.allWidgets.filter {
            val itemInfo = it.itemInfo
            itemInfo is AppWidgetItemInfo && itemInfo.provider.className == owner.providerName
        }

        if ((targetHomeWidgets?.isEmpty() != false) && owner.widgetContainer?.allWidgets != null) {
            owner.notifyReplaceFinish(true, owner.providerName)
            return
        }

        AppLog.info("WidgetCardUpgrade", "upgradeRunnable providerName${owner.providerName} size:${targetHomeWidgets?.size}")
        targetHomeWidgets.forEach {
            if (it is View) {
                // The old item is converted from the widget's current item info, which itself is
                // passed as the new item.
                val oldItem = owner.toServiceDeliveryItemInfo(it.itemInfo)
                val newItem = it.itemInfo
                val canReplace = owner.widgetController.canReplaceWidget(oldItem, newItem)
                if (canReplace) {
                    oldItem.addWay = 1026
                    val replaceSuccess = owner.widgetController.doReplaceWidget(it, oldItem, newItem)
                    if (!replaceSuccess) {
                        canReplaceAll = false
                    }
                } else {
                    canReplaceAll = false
                }
            }
        }
        owner.notifyReplaceFinish(canReplaceAll, owner.providerName)
    }
}
