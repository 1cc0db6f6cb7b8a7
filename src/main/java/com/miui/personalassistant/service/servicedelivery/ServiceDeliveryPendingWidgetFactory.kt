/*
 * Creates placeholder views for delivery items. The factory builds one WidgetController from the
 * host and both factories and shares it among every view it creates. Each item is converted to its
 * item info and stored as the view's tag.
 */
package com.miui.personalassistant.service.servicedelivery

import android.content.Context
import com.miui.miuiwidget.servicedelivery.appwidget.IPendingWidgetView
import com.miui.miuiwidget.servicedelivery.appwidget.PendingWidgetFactory
import com.miui.miuiwidget.servicedelivery.appwidget.WidgetController
import com.miui.miuiwidget.servicedelivery.model.AppWidgetItem
import com.miui.miuiwidget.servicedelivery.model.MamlWidgetItem
import com.miui.miuiwidget.servicedelivery.model.WidgetItem
import widget.host.PaAppWidgetHost

/**
 * 占位卡片工厂
 */
class ServiceDeliveryPendingWidgetFactory(
    private val context: Context,
    appWidgetHost: PaAppWidgetHost,
    appWidgetFactory: ServiceDeliveryAppWidgetFactory,
    mamlWidgetFactory: MamlWidgetFactoryImpl,
) : PendingWidgetFactory {

    private val widgetController = WidgetController(appWidgetHost, appWidgetFactory, mamlWidgetFactory, null)

    override fun create(item: WidgetItem): IPendingWidgetView {
        return ServiceDeliveryPendingWidgetView(context).apply {
            setWidgetController(widgetController)
            // Anything that is not an AppWidgetItem is cast to MamlWidgetItem. Only these two
            // kinds may be passed; any other subtype throws ClassCastException.
            tag = when (item) {
                is AppWidgetItem -> item.toAppWidgetItemInfo()
                else -> (item as MamlWidgetItem).toMaMlItemInfo()
            }
        }
    }
}
