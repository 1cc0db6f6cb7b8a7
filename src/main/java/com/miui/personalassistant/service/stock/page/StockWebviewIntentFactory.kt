package com.miui.personalassistant.service.stock.page

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log

import com.google.gson.Gson
import com.miui.personalassistant.database.entity.stock.Stock

/**
 * Creates an intent to launch the Stock webview activity.
 *
 * @param context The context to use.
 * @param widgetId The widget ID, see [android.appwidget.AppWidgetProvider].
 * @param stock The stock object.
 * @param openSource The open source identifier.
 * @return The intent if the parameters are valid, otherwise null.
 */
fun createStockWebviewIntent(
    context: Context,
    widgetId: Int?,
    stock: Stock?,
    openSource: Int?,
): Intent? {
    // A missing stock or a stock without a uri gives null instead of an intent, so callers must
    // handle null.
    if (stock == null || stock.uri == null) {
        Log.w(TAG, "invalid params stock $stock")
        return null
    }

    return with(Gson()) {
        Intent().apply {
            putExtra("stock", toJson(stock))
            putExtra("widgetId", widgetId)
            putExtra("openSource", openSource)
            // The explicit component in this app's own package sends the intent straight to
            // StockWebviewActivity.
            component = ComponentName(
                context.packageName,
                com.miui.personalassistant.service.stock.page.StockWebviewActivity::class.java.name
            )
        }
    }
}

private const val TAG = "StockWebviewActivity"
