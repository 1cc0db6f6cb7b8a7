/*
 * Builds placeholder views for widget items. One WidgetController, made once from the host and
 * both widget factories, is shared by every placeholder. Each placeholder is tagged with the item
 * info of its app or MaML widget.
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

class PendingWidgetFactoryImpl(
    private val context: Context,
    appWidgetHost: PaAppWidgetHost,
    appWidgetFactory: AppWidgetFactoryImpl,
    mamlWidgetFactory: MamlWidgetFactoryImpl,
) : PendingWidgetFactory {

    private val widgetController: WidgetController = WidgetController(
        appWidgetHost,
        appWidgetFactory,
        mamlWidgetFactory,
        null
    )

    override fun create(item: WidgetItem): IPendingWidgetView {
        return ServiceDeliveryPendingWidgetView(context).apply {
            // The qualified this picks the factory's controller, because inside apply the bare
            // name would mean the view's own property.
            this.widgetController = this@PendingWidgetFactoryImpl.widgetController
            // Items must be AppWidgetItem or MamlWidgetItem, since any other subtype fails the
            // cast below.
            tag = if (item is AppWidgetItem) {
                item.toAppWidgetItemInfo()
            } else {
                (item as MamlWidgetItem).toMaMlItemInfo()
            }
        }
    }
}
