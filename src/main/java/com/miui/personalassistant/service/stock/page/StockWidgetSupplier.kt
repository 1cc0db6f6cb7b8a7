package com.miui.personalassistant.service.stock.page

import android.content.Context
import androidx.core.util.Supplier
import com.miui.personalassistant.service.entity.WidgetMeta
import com.miui.personalassistant.service.stock.data.DeviceInfo

class StockWidgetSupplier(private val context: Context) :
    Supplier<Pair<Int, List<StockWidgetData>>> {
    override fun get(): Pair<Int, List<StockWidgetData>> {
        // Each call reloads the data with the same fixed meta; nothing is cached here.
        return DeviceInfo.loadWidgetData(context, WidgetMeta(Integer.MIN_VALUE, Integer.MIN_VALUE, 2, 3))
    }
}
