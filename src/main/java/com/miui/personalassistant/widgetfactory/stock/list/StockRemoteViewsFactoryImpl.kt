package com.miui.personalassistant.widgetfactory.stock.list

import android.content.Context
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.stock.Stock
import com.miui.personalassistant.database.repository.StockWidgetRepository

/**
 * List rows for a stock widget that shows its stocks in a collection view: one row per displayed
 * stock of widget [appWidgetId] (at most [countLimit] when it is positive), built from
 * [itemLayoutRes] with the stock's name, symbol, price and change.
 */
class StockRemoteViewsFactoryImpl(private val context: Context) : RemoteViewsService.RemoteViewsFactory {
    var countLimit = 0
    var widgetStyle = 0
    var appWidgetId = 0
    var itemLayoutRes = 0
    var widgetLayoutRes = 0

    private var stocks: List<Stock> = emptyList()

    override fun onCreate() {
    }

    // Runs on a binder thread, so the database read happens here.
    override fun onDataSetChanged() {
        val display = StockWidgetRepository.getInstance(context)
            .getWidgetByAppWidgetId(context, appWidgetId)?.display ?: emptyList()
        stocks = if (countLimit > 0) display.take(countLimit) else display.toList()
    }

    override fun onDestroy() {
        stocks = emptyList()
    }

    override fun getCount() = stocks.size

    override fun getViewAt(position: Int): RemoteViews {
        val stock = stocks[position]
        return RemoteViews(context.packageName, itemLayoutRes).apply {
            setTextViewText(R.id.name0, stock.name)
            setTextViewText(R.id.symbol0, stock.symbol)
            setTextViewText(R.id.market0, stock.market)
            setTextViewText(R.id.price0, stock.newPrice?.toString() ?: "-")
            setTextViewText(R.id.vary_rate0, stock.varyRate?.let { String.format("%+.2f%%", it) } ?: "-")
        }
    }

    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount() = 1

    override fun getItemId(position: Int) = stocks[position].hashCode().toLong()

    override fun hasStableIds() = true
}
