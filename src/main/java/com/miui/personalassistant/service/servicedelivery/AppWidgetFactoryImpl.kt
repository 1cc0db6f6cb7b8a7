/*
 * Turns an AppWidgetItem into a hosted widget view. The item becomes item info with fixed spans.
 * If the item has no usable widget id, a fresh id is taken from the host and bound to the
 * provider. A failed bind releases that id and leaves 0. The final id is written back onto the
 * item before the host builds the view, which carries the item info as its tag.
 */
package com.miui.personalassistant.service.servicedelivery

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log
import com.miui.miuiwidget.servicedelivery.appwidget.AppWidgetFactory
import com.miui.miuiwidget.servicedelivery.appwidget.IAppWidgetView
import com.miui.miuiwidget.servicedelivery.model.AppWidgetItem
import com.miui.personalassistant.utils.AppWidgetOptionsHelper
import com.miui.personalassistant.utils.DeviceUtils2
import widget.host.PaAppWidgetHost

class AppWidgetFactoryImpl(
    private val context: Context,
    private val appWidgetHost: PaAppWidgetHost
) : AppWidgetFactory {

    override fun create(appWidgetItem: AppWidgetItem): IAppWidgetView {
        val itemInfo = appWidgetItem.toAppWidgetItemInfo()
            .apply {
                // The config span is always 2x2, while the shown span is 1x1 on a pad and 2x2 on
                // other devices.
                this.configSpanX = 2
                this.configSpanY = 2
                if (DeviceUtils2.isPad()) {
                    spanX = 1
                    spanY = 1
                } else {
                    spanX = 2
                    spanY = 2
                }
            }
        val providerName = itemInfo.providerInfo.provider.className

        // An id of zero or below means no bound widget yet. An item with a positive id is reused
        // without binding again.
        if (itemInfo.appWidgetId <= 0) {
            val newAppWidgetId: Int = appWidgetHost.allocateAppWidgetId()
            val success: Boolean = AppWidgetManager.getInstance(context)
                .bindAppWidgetIdIfAllowed(
                    newAppWidgetId,
                    itemInfo.providerInfo.profile,
                    itemInfo.provider,
                    AppWidgetOptionsHelper.getWidgetOptions(context, itemInfo)
                )
            Log.i(TAG, "$providerName bound $success")
            // Deleting the id on failure keeps the host from holding an unbound id. The item then
            // gets 0, so a later create call tries binding again.
            if (!success) appWidgetHost.deleteAppWidgetId(newAppWidgetId)
            itemInfo.appWidgetId = if (success) newAppWidgetId else 0
        }
        Log.i(
            TAG,
            "create itemInfo id:${itemInfo.widgetId} implUniqueCode:${appWidgetItem.implUniqueCode} providerClass:$providerName "
        )
        // Copying the id back keeps the caller's item in step with the widget the view shows.
        appWidgetItem.widgetId = itemInfo.appWidgetId
        // The item info is stored as the view's tag so that later code can read it from the view.
        return appWidgetHost.createItemView(context, itemInfo)
            .apply { tag = itemInfo } as IAppWidgetView
    }

    override val isInitialized: Boolean
        get() = initialized

    @Volatile
    var initialized = false

    companion object {
        private const val TAG = "AppWidgetFactoryImpl"
    }
}
