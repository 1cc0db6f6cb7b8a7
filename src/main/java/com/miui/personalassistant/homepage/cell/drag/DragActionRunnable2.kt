/*
 * Runs one of four deferred actions, chosen by kind, on a target and payload whose types depend on
 * that kind. The actions are delivering a rect to a message callback, asking stock widget
 * providers to refresh their ids, calling AlertDialog.e, or uploading a home widget's info. Each
 * branch casts target and payload unchecked, so a mismatched pair throws ClassCastException when
 * run() executes, not when the runnable is built.
 */
package com.miui.personalassistant.homepage.cell.drag

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import app.message.Message2
import app.deferred.HomeWidgetSyncer
import app.deferred.WidgetUploader
import com.miui.personalassistant.service.stock.widget.LargeStockWidgetProvider
import com.miui.personalassistant.service.stock.widget.MediumStockWidgetProvider
import com.miui.personalassistant.service.stock.widget.SmallStockWidgetProvider
import com.miui.personalassistant.widget.entity.ItemInfo
import miuix.appcompat.app.AlertDialog

class DragActionRunnable2(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val msg = target as Message2
                // Nothing happens when the message has no callback.
                msg.callback?.onResult(payload as Rect)
            }
            1 -> {
                // Group the ids by stock widget size and ask each provider to refresh them
                val ids = target as IntArray
                val ctx = payload as Context
                val widget = ArrayList<Int>()
                val medium = ArrayList<Int>()
                val large = ArrayList<Int>()
                for (id in ids) {
                    // Ids with no widget info, or whose info has no provider, are skipped; ids of
                    // any other provider fall through the when and are dropped.
                    val info = AppWidgetManager.getInstance(ctx).getAppWidgetInfo(id) ?: continue
                    val className = info.provider?.className ?: continue
                    when (className) {
                        LargeStockWidgetProvider::class.java.name -> large.add(id)
                        MediumStockWidgetProvider::class.java.name -> medium.add(id)
                        SmallStockWidgetProvider::class.java.name -> widget.add(id)
                    }
                }
                val pkg = ctx.packageName
                // One explicit broadcast goes out per non-empty size group, addressed to the
                // provider in this app's package; for ids 5 (large), 7 (small) and 9 (other
                // provider), only the small and large providers receive a broadcast, each with a
                // one-element id array.
                if (widget.isNotEmpty()) {
                    ctx.sendBroadcast(Intent("com.miui.personalassistant.action.STOCK_WIDGET_UPDATE").apply {
                        component = ComponentName(pkg, SmallStockWidgetProvider::class.java.name)
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widget.toIntArray())
                    })
                }
                if (medium.isNotEmpty()) {
                    ctx.sendBroadcast(Intent("com.miui.personalassistant.action.STOCK_WIDGET_UPDATE").apply {
                        component = ComponentName(pkg, MediumStockWidgetProvider::class.java.name)
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, medium.toIntArray())
                    })
                }
                if (large.isNotEmpty()) {
                    ctx.sendBroadcast(Intent("com.miui.personalassistant.action.STOCK_WIDGET_UPDATE").apply {
                        component = ComponentName(pkg, LargeStockWidgetProvider::class.java.name)
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, large.toIntArray())
                    })
                }
            }
            2 -> AlertDialog.e(target as AlertDialog, payload as View)
            else -> {
                // Any kind other than 0, 1 and 2 lands here.
                val sync = target as HomeWidgetSyncer
                val info = payload as ItemInfo
                // Moved items always sync; others only when their widget id is not known yet
                val shouldSync = if (info.movement != null) {
                    true
                } else {
                    val originWidgetId = info.originWidgetId
                    // An origin id of zero or less counts as absent; with originWidgetId 0 and
                    // widgetId 12, id 12 is the one looked up in addedWidgetIds.
                    val widgetId = if (originWidgetId <= 0) info.widgetId else originWidgetId
                    !sync.addedWidgetIds.contains(widgetId)
                }
                // Upload happens only for items whose id is zero or negative, even when shouldSync
                // is true.
                if (shouldSync && info.id <= 0) {
                    WidgetUploader.syncInfo(info, 1)
                }
            }
        }
    }
}
