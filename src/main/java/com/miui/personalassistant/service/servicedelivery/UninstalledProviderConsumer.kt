/*
 * Acts as a Consumer told whether the package in pkg was removed, and does nothing beyond logging
 * when it was not. On removal it takes the first ServiceDeliveryWidgetCard inside each
 * WidgetCardView of the delegate's container and collects, from each card's layout, the app widget
 * items whose provider is that package. If any match, it broadcasts a completeService intent
 * carrying their instance ids, then passes their positive widget ids with the delegate to a
 * MultiDispatchRunnable run through TaskBase.
 */
package com.miui.personalassistant.service.servicedelivery

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.miui.miuiwidget.servicedelivery.model.AppWidgetItem
import com.miui.miuiwidget.servicedelivery.view.WidgetContainer
import com.miui.personalassistant.core.view.MultiDispatchRunnable
import com.miui.personalassistant.core.view.WidgetCardView
import java.util.ArrayDeque
import java.util.function.Consumer
import app.task2.TaskBase

/**
 * 包被卸载后，移除该包提供的服务分发小部件
 */
class UninstalledProviderConsumer(
    private val delegate: DeliveryWidgetDelegate,
    private val pkg: String,
) : Consumer<Boolean> {

    override fun accept(packageRemoved: Boolean) {
        Log.i(TAG, "removeWidgetsOfUninstalledProvider: pkg=$pkg, packageRemoved=$packageRemoved")
        if (packageRemoved) {
            // 每个卡片容器中的第一张服务分发卡片
            val deliveryCards = (delegate.widgetContainer.allWidgets ?: emptyList())
                .filterIsInstance<WidgetCardView>()
                .mapNotNull { cardView ->
                    (0 until cardView.childCount).map { cardView.getChildAt(it) }
                        .filterIsInstance<ServiceDeliveryWidgetCard>()
                        .firstOrNull()
                }
            // One card can hold several matching widgets, so results from all cards are merged
            // into one list.
            val matchedItems = deliveryCards.flatMap { findAppWidgets(it) }
            Log.i(
                TAG,
                "removeServiceDeliveryWidgets: pkg=$pkg, deliveryCards=${deliveryCards.size}, matched=${matchedItems.size}"
            )
            if (matchedItems.isNotEmpty()) {
                // Duplicates are dropped, so matches with ids X, X and Y send two instance ids, X
                // and Y.
                val instanceIds = matchedItems.map { it.id }.distinct().toTypedArray()
                // Ids of zero or below are skipped; widget ids 0, 15 and 15 become the list [15].
                val widgetIds = matchedItems.mapNotNull { item -> item.widgetId.takeIf { it > 0 } }.distinct()
                Log.i(
                    TAG,
                    "removeServiceDeliveryWidgets: send completeService, instanceIds=${instanceIds.joinToString()}, widgetIds=$widgetIds"
                )
                val context = delegate.context
                // setPackage limits delivery to receivers in this app's own package.
                val intent = Intent("com.miui.servicedelivery.completeService")
                    .putExtra("instanceIds", instanceIds)
                    .setPackage(context.packageName)
                context.sendBroadcast(intent)
                TaskBase.execute(MultiDispatchRunnable(widgetIds, delegate))
            }
        }
    }

    /**
     * 广度遍历卡片的视图树，找出由 [pkg] 提供的应用小部件
     */
    private fun findAppWidgets(card: ServiceDeliveryWidgetCard): List<AppWidgetItem> {
        // A card without a layout contributes no matches.
        val deliveryLayout = card.serviceDeliveryLayout
        if (deliveryLayout == null) {
            Log.i(CARD_TAG, "findAppWidgets: deliveryLayout is null, pkg=$pkg")
            return emptyList()
        }
        val queue = ArrayDeque<View>()
        queue.add(deliveryLayout)
        val matched = ArrayList<AppWidgetItem>()
        val scanned = ArrayList<String>()
        while (!queue.isEmpty()) {
            val view = queue.removeFirst()
            // The WidgetContainer test comes before the ViewGroup test, so a container's own
            // children are never queued and the search stops at each container.
            if (view is WidgetContainer) {
                val appWidgetItem = view.widgetItem as? AppWidgetItem
                val widgetItem = view.widgetItem
                // Builds a log entry in one of three forms: no item, a non-app-widget item by
                // class and id, or an app widget by provider and ids.
                val description = if (widgetItem == null) {
                    "widgetItem=null"
                } else {
                    val item = widgetItem as? AppWidgetItem
                    if (item == null) {
                        "${widgetItem.javaClass.simpleName}(id=${widgetItem.id})"
                    } else {
                        val provider = item.appWidgetProviderInfo?.provider
                        "${provider?.packageName}/${provider?.className}(id=${item.id}, widgetId=${item.widgetId})"
                    }
                }
                scanned.add(description)
                // An item with no provider info or no provider never matches, because the
                // null-safe chain yields null and pkg is never null.
                if (appWidgetItem != null && appWidgetItem.appWidgetProviderInfo?.provider?.packageName == pkg) {
                    matched.add(appWidgetItem)
                }
            } else if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    queue.add(view.getChildAt(i))
                }
            }
        }
        Log.i(CARD_TAG, "findAppWidgets: pkg=$pkg, scanned=$scanned, matched=${matched.size}")
        return matched
    }

    private companion object {
        const val TAG = "DeliveryWidgetDelegate"
        const val CARD_TAG = "ServiceDeliveryWidgetCard"
    }
}
