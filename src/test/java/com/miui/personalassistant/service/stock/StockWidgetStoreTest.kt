package com.miui.personalassistant.service.stock

import com.google.gson.Gson
import com.miui.personalassistant.database.entity.stock.Stock
import com.miui.personalassistant.database.entity.stock.StockWidget
import com.miui.personalassistant.database.repository.StockRepository
import com.miui.personalassistant.database.repository.StockWidgetRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/**
 * The widget reads its lists through the followed-stock table: a widget keeps its display order,
 * a newly followed stock that no list names lands in follow, and an unfollowed stock leaves the
 * widget. Room refuses queries on the main thread, so the calls run on a worker thread as the
 * widget's jobs do.
 */
@RunWith(RobolectricTestRunner::class)
class StockWidgetStoreTest {
    private fun stock(rowId: Int, symbol: String, market: String): Stock =
        Gson().fromJson("""{"id":"$market$symbol","symbol":"$symbol","market":"$market","name":"$symbol","rowId":$rowId}""",
            Stock::class.java)

    @Test
    fun widgetFollowsTheFollowedStocks() {
        Executors.newSingleThreadExecutor().submit { followedStocks() }.get()
    }

    private fun followedStocks() {
        val context = RuntimeEnvironment.getApplication()
        val stocks = StockRepository.getInstance(context)
        val widgets = StockWidgetRepository.getInstance(context)
        // The database outlives one test in the same run: start from an empty table and leave one.
        stocks.deleteStocks(stocks.getStocks())
        try {
            val steel = stock(1, "600001", "SH")
            val networks = stock(2, "00700", "HK")
            val devices = stock(3, "AAPX", "US")
            stocks.insertStocks(listOf(steel, networks))
            widgets.insertWidget(StockWidget(41, 41, mutableListOf(), mutableListOf(networks, steel)))

            stocks.insertStock(devices)
            var widget = widgets.getWidgetByAppWidgetId(context, 41)!!
            assertEquals(listOf("00700", "600001"), widget.display.map { it.symbol })
            assertEquals(listOf("AAPX"), widget.follow.map { it.symbol })

            stocks.deleteStock(networks)
            widget = widgets.getWidgetByAppWidgetId(context, 41)!!
            assertEquals(listOf("600001"), widget.display.map { it.symbol })
        } finally {
            stocks.deleteStocks(stocks.getStocks())
            widgets.deleteWidgetByAppWidgetId(41)
        }
    }
}
