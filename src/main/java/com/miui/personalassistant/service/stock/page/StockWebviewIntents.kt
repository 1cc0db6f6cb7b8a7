/*
 * Builds the explicit intent that opens StockWebviewActivity for one stock, or returns null when
 * the stock or its uri is null. The stock travels as Gson JSON under "stock", beside the nullable
 * "widgetId" and "openSource" extras.
 */
package com.miui.personalassistant.service.stock.page

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import com.miui.personalassistant.database.entity.stock.Stock

object StockWebviewIntents {
    fun createIntent(context: Context, widgetId: Int?, stock: Stock?, openSource: Int?) : Intent? {
        if (stock?.uri == null) {
            Log.w("StockWebviewActivity",
                    "invalid params stock $stock")
            return null
        }
        val json = Gson().toJson(stock)
        return Intent().apply {
            putExtra("stock", json)
            putExtra("widgetId", widgetId)
            putExtra("openSource", openSource)
            component = ComponentName(context.packageName, StockWebviewActivity::class.java.name)
        }
    }
}
