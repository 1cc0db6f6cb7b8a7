package com.miui.personalassistant.service.stock.page

import android.content.Context
import androidx.core.util.Supplier
import com.miui.personalassistant.service.entity.WidgetMeta
import com.miui.personalassistant.service.stock.StockWidgetHelper

class StockWidgetSupplier(private val context: Context) :
    Supplier<Boolean> {
    override fun get(): Boolean {
        // Each call reloads the data with the same fixed meta; nothing is cached here. The result
        // goes to StockWidgetUpdateConsumer.
        return StockWidgetHelper.updateOrCreateWidget(context, WidgetMeta(Integer.MIN_VALUE, Integer.MIN_VALUE, 2, 3))
    }
}
