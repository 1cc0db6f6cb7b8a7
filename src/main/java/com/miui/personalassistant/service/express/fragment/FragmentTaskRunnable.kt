/*
 * Wraps one of several jobs in a Runnable: mType picks the job and mObj1/mObj2 carry its untyped
 * arguments. run() casts both objects to the types its branch expects, so callers must pass
 * matching objects or the job throws when it runs. Any type code outside the four constants falls
 * through to the widget-removal branch, which expects a View and a HomeWidgetSyncer.
 */
package com.miui.personalassistant.service.express.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import app.widget.limit.CountLimitStrategy
import app.widget.limit.LimitResult
import app.deferred.HomeWidgetSyncer
import app.deferred.WidgetUploader
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider
import com.miui.personalassistant.widget.entity.ItemInfo

/**
 * Both objects default to null, which the non-null casts in run() reject.
 */
class FragmentTaskRunnable(
    private val mType: Int,
    private val mObj1: Any? = null,
    private val mObj2: Any? = null
) : Runnable {

    override fun run() {
        when (mType) {
            TYPE_DELETE_COMPLETE -> {
                ExpressMainFragment.callDeleteExpressAndReload(
                    mObj1 as ExpressMainFragment, mObj2 as ArrayList<*>
                )
            }

            TYPE_SPORTS_WIDGET -> {
                val intent = Intent(SPORTS_WIDGET_UPDATE)
                // "appWidgetIds" matches the extra key used by the platform's app widget update
                // broadcasts.
                intent.putExtra(EXTRA_APPWIDGET_IDS, mObj2 as IntArray)
                val context = mObj1 as Context
                // Setting the component makes the broadcast explicit, so only SportsWidgetProvider
                // in the application's package receives it.
                intent.component = ComponentName(
                    context.applicationContext, SportsWidgetProvider::class.java.name
                )
                context.sendBroadcast(intent)
            }
            TYPE_PA_WIDGET -> (mObj1 as Context).sendBroadcast(mObj2 as Intent)
            // mObj2 may be null here because the cast keeps it nullable.
            TYPE_NOTIFY_CALLBACKS -> (mObj1 as CountLimitStrategy).dispatchCallbacks(mObj2 as LimitResult?)
            else -> {
                val view = mObj1 as View
                // A view whose tag is not an ItemInfo is skipped without any work.
                if (view.tag is ItemInfo) {
                    val itemInfo = view.tag as ItemInfo
                    val syncer = mObj2 as HomeWidgetSyncer
                    // Fall back to the current widget id when no origin id is set
                    var originWidgetId = itemInfo.originWidgetId
                    // For example, originWidgetId 0 with widgetId 42 resolves to 42, which is then
                    // removed from both syncer collections.
                    if (originWidgetId <= 0) {
                        originWidgetId = itemInfo.widgetId
                    }
                    syncer.addedWidgetIds.remove(originWidgetId)
                    syncer.statusChangedWidgets.remove(originWidgetId)
                    WidgetUploader.syncInfo(itemInfo, 6)
                }
            }
        }
    }

    companion object {
        const val TYPE_DELETE_COMPLETE = 0
        const val TYPE_SPORTS_WIDGET = 1
        const val TYPE_PA_WIDGET = 2
        const val TYPE_NOTIFY_CALLBACKS = 3

        private const val SPORTS_WIDGET_UPDATE = "com.miui.personalassistant.action.SPORTS_WIDGET_UPDATE"
        private const val EXTRA_APPWIDGET_IDS = "appWidgetIds"
    }
}
