/*
 * Routes a set of widget IDs to the stock widget providers that own them. run looks up each ID's
 * provider class and sorts the IDs into small, medium and large lists. It then sends one explicit
 * broadcast per non-empty list, carrying that list as EXTRA_APPWIDGET_IDS. IDs with no widget
 * info, no provider, or some other provider are dropped.
 */
package com.miui.personalassistant.service.stock

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.miui.personalassistant.service.stock.widget.LargeStockWidgetProvider
import com.miui.personalassistant.service.stock.widget.MediumStockWidgetProvider
import com.miui.personalassistant.service.stock.widget.SmallStockWidgetProvider

class StockWidgetUpdater(val context: Context, val appWidgetIds: IntArray) : Runnable {

    override fun run() {
        val smallIds = ArrayList<Int>()
        val mediumIds = ArrayList<Int>()
        val largeIds = ArrayList<Int>()
        // Example: for IDs [5, 7, 9], where 5 and 9 are large and 7 is medium, this sends a medium
        // broadcast with [7] and a large broadcast with [5, 9], and no small broadcast.
        for (widgetId in appWidgetIds) {
            val info = AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId)
            if (info?.provider != null) {
                val name = info.provider.className
                if (name == LargeStockWidgetProvider::class.java.name) {
                    largeIds.add(widgetId)
                } else if (name == MediumStockWidgetProvider::class.java.name) {
                    mediumIds.add(widgetId)
                } else if (name == SmallStockWidgetProvider::class.java.name) {
                    smallIds.add(widgetId)
                }
            }
        }
        val packageName = context.packageName
        if (smallIds.isNotEmpty()) {
            val i = Intent("com.miui.personalassistant.action.STOCK_WIDGET_UPDATE")
            // The explicit component means only that provider receives the update action;
            // broadcasts go out in small, medium, large order.
            i.setComponent(ComponentName(packageName, SmallStockWidgetProvider::class.java.name))
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, smallIds.toIntArray())
            context.sendBroadcast(i)
        }

        if (mediumIds.isNotEmpty()) {
            val i = Intent("com.miui.personalassistant.action.STOCK_WIDGET_UPDATE")
            i.setComponent(ComponentName(packageName, MediumStockWidgetProvider::class.java.name))
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, mediumIds.toIntArray())
            context.sendBroadcast(i)
        }

        if (largeIds.isNotEmpty()) {
            val i = Intent("com.miui.personalassistant.action.STOCK_WIDGET_UPDATE")
            i.setComponent(ComponentName(packageName, LargeStockWidgetProvider::class.java.name))
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, largeIds.toIntArray())
            context.sendBroadcast(i)
        }
    }

}
