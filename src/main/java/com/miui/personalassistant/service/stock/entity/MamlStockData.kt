/*
 * Builds the data object for a stock widget by converting each stock in the widget's display list
 * into a MamlStock, in the same order. A null widget or a null display list gives a null
 * stockPriceList. isCTA is set to 1 on every conversion, and stockColorType keeps its default of
 * 1.
 */
package com.miui.personalassistant.service.stock.entity

import com.miui.personalassistant.database.entity.stock.Stock
import com.miui.personalassistant.database.entity.stock.StockWidget

class MamlStockData {
    var isCTA: Int = 0
    var stockPriceList: List<MamlStock>? = null
    var stockColorType: Int = 1

    companion object {
        /**
         * Wraps each float in a Trend, keeping order and size.
         */
        private fun convertFloatListToTrendList(from: List<Float>): List<Trend> {
            return ArrayList<Trend>(from.size).also { list ->
                from.forEach { list.add(Trend(it)) }
            }
        }

        private fun convertFromStock(stock: Stock): MamlStock {
            val name = stock.name
            val symbol = stock.symbol
            val market = stock.market
            var trend: List<Trend>? = null
            val tempTends: List<Float>? = stock.trends
            // Stocks with null trends keep a null trend list instead of an empty one.
            tempTends?.let {
                trend = convertFloatListToTrendList(tempTends)
            }
            val varyRate = stock.varyRate
            val newPrice = stock.newPrice
            val trendTotal = stock.trendsTotal
            val preClosePrice: Float? = stock.preClosePrice
            val tradeStatus = stock.tradeStatus

            return MamlStock(
                market, name, symbol, preClosePrice, newPrice, varyRate, trendTotal, trend, tradeStatus
            )
        }

        /**
         * For example, a widget displaying 2 stocks yields a list of 2 MamlStock entries.
         */
        fun covertFromStockWidget(widget: StockWidget?): MamlStockData {
            val mamlStockData = MamlStockData()
            val widgetDisplay: List<Stock>? = widget?.display
            mamlStockData.stockPriceList = if (widget != null && widgetDisplay != null) {
                mutableListOf<MamlStock>().also { list ->
                    widgetDisplay.forEach {
                        list.add(convertFromStock(it))
                    }
                }
            } else {
                null
            }
            mamlStockData.isCTA = 1
            return mamlStockData
        }
    }
}
