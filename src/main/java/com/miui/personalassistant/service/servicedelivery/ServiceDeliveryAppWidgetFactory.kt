/*
 * Builds widget views for service-delivery items. Each item is turned into item info and given a
 * fixed span. It is given a bound app widget id from the host if it lacks one. Then it is handed
 * to PaAppWidgetHost to create the view. The id that ends up on the item info is written back onto
 * the AppWidgetItem, so the caller sees the same id as the view.
 */
package com.miui.personalassistant.service.servicedelivery

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log

import com.miui.miuiwidget.servicedelivery.appwidget.AppWidgetFactory
import com.miui.miuiwidget.servicedelivery.appwidget.IAppWidgetView
import com.miui.miuiwidget.servicedelivery.model.AppWidgetItem
import com.miui.personalassistant.utils.AppWidgetUtils
import com.miui.personalassistant.utils.DeviceUtil2
import widget.host.PaAppWidgetHost

class ServiceDeliveryAppWidgetFactory(
    private val context: Context,
    private val paAppWidgetHost: PaAppWidgetHost
) : AppWidgetFactory {

    /**
     * Volatile so that a value written from one thread is seen by isInitialized called on another;
     * this class only reads it.
     */
    @Volatile
    var initialized: Boolean = false

    override fun create(appWidgetItem: AppWidgetItem): IAppWidgetView {
        val itemInfo = appWidgetItem.toAppWidgetItemInfo()
        // The configured span is always 2x2, while the span actually used depends on the device:
        // 1x1 on a pad, 2x2 otherwise.
        itemInfo.configSpanX = 2
        itemInfo.configSpanY = 2
        itemInfo.apply {
            if (DeviceUtil2.isPad()) {
                spanX = 1
                spanY = 1
            } else {
                spanX = 2
                spanY = 2
            }
        }
        var appWidgetId = itemInfo.appWidgetId
        val provider = itemInfo.providerInfo.provider.className
        // An id of zero or below means the item has no widget yet, so a fresh id is allocated from
        // the host and bound to the provider with the item's profile and options.
        if (appWidgetId <= 0) {
            appWidgetId = paAppWidgetHost.allocateAppWidgetId()
            val bindAppWidget = AppWidgetManager.getInstance(context)
                .bindAppWidgetIdIfAllowed(
                    appWidgetId,
                    itemInfo.providerInfo.profile,
                    itemInfo.provider,
                    AppWidgetUtils.getAppWidgetOptions(context, itemInfo)
                )
            Log.i(TAG, "$provider bound $bindAppWidget")
            // On a failed bind the allocated id is released back to the host and the item keeps
            // INVALID_APPWIDGET_ID; the view is still created below.
            if (!bindAppWidget) paAppWidgetHost.deleteAppWidgetId(appWidgetId)
            itemInfo.appWidgetId = if (bindAppWidget) appWidgetId else AppWidgetManager.INVALID_APPWIDGET_ID
        }

        Log.i(TAG, "create itemInfo id:${itemInfo.widgetId} implUniqueCode:${appWidgetItem.implUniqueCode} providerClass:${provider} ")
        appWidgetItem.widgetId = itemInfo.appWidgetId
        // The item info is stored as the view's tag so later code can recover it from the view;
        // the cast throws if the created view does not implement IAppWidgetView.
        return paAppWidgetHost.createItemView(context, itemInfo).apply { tag = itemInfo } as IAppWidgetView
    }

    override fun isInitialized(): Boolean {
        return initialized
    }

    companion object {
        const val TAG = "AppWidgetFactoryImpl"
    }
}
