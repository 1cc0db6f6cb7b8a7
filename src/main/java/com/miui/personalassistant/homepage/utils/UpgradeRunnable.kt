/*
 * Carries out the replacement that AbsWidgetCardUpgrade schedules and runs on its handler. It
 * collects the container's widgets whose provider class name equals providerName, converts each
 * match through toServiceDeliveryItemInfo, replaces it through widgetController when
 * WidgetController2.isReplaceable allows, and reports the combined result once through
 * notifyReplaceFinish.
 */
package com.miui.personalassistant.homepage.utils

import android.view.View
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import widget.WidgetController2
import widget.WidgetItem2
import app.widget.HomeWidget

class UpgradeRunnable(val upgrade: AbsWidgetCardUpgrade) : Runnable {

    override fun run() {
        // A cancelled upgrade returns without notifying the listener.
        if (upgrade.cancelled) {
            return
        }
        val widgetContainer = upgrade.widgetContainer
        // A null widget list also ends without notifying, whereas an empty list reports success
        // below.
        if (widgetContainer.allWidgets == null) {
            AppLog.info("WidgetCardUpgrade", "widgetContainer.allWidgets == null")
            return
        }
        val providerName = upgrade.providerName
        if (widgetContainer.allWidgets.isEmpty()) {
            upgrade.notifyReplaceFinish(true, providerName)
            return
        }
        val matchedWidgets = ArrayList<HomeWidget>()
        for (widgetItem in widgetContainer.allWidgets) {
            val itemInfo = widgetItem.itemInfo
            // Matches on the provider's class name only, not its package.
            if (itemInfo is AppWidgetItemInfo && itemInfo.provider.className == providerName) {
                matchedWidgets.add(widgetItem)
            }
        }
        if (matchedWidgets.isEmpty() && widgetContainer.allWidgets != null) {
            upgrade.notifyReplaceFinish(true, providerName)
            return
        }
        AppLog.info("WidgetCardUpgrade", "upgradeRunnable providerName" + providerName + " size:" + matchedWidgets.size)
        var allReplaced = true
        for (widgetItem in matchedWidgets) {
            // Items that are not Views are skipped and leave allReplaced unchanged.
            if (widgetItem is View) {
                val itemInfo = widgetItem.itemInfo
                val serviceDeliveryItemInfo = upgrade.toServiceDeliveryItemInfo(itemInfo)
                val oldItemInfo = widgetItem.itemInfo
                var replaced = false
                if (WidgetController2.isReplaceable(serviceDeliveryItemInfo, oldItemInfo)) {
                    // The add way is set only on items that pass isReplaceable, just before the
                    // replace call.
                    serviceDeliveryItemInfo.addWay = 1026
                    replaced = upgrade.widgetController.doReplaceWidget(widgetItem, serviceDeliveryItemInfo, oldItemInfo)
                }
                if (!replaced) {
                    allReplaced = false
                }
            }
        }
        // Example: three matches where one is not replaceable give false; a single failed
        // replacement also yields false.
        upgrade.notifyReplaceFinish(allReplaced, providerName)
    }
}
