/*
 * Builds the list factory for the stock widget and configures it from five integer extras of the
 * binding intent.
 */
package com.miui.personalassistant.service.stock.widget

import android.content.Intent
import android.widget.RemoteViewsService
import com.miui.personalassistant.widgetfactory.stock.list.StockRemoteViewsFactoryImpl

class StockRemoteViewsService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        // apply sets each property right after construction. Any extra absent from the intent
        // becomes 0, including both layout resource ids.
        return StockRemoteViewsFactoryImpl(applicationContext).apply {
            countLimit = intent.getIntExtra("countLimit", 0)
            widgetStyle = intent.getIntExtra("widgetStyle", 0)
            appWidgetId = intent.getIntExtra("appWidgetId", 0)
            itemLayoutRes = intent.getIntExtra("itemLayoutRes", 0)
            widgetLayoutRes = intent.getIntExtra("widgetLayoutRes", 0)
        }
    }
}
