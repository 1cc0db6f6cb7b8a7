/*
 * Holds a widget's followed and displayed Stock lists; both ids default to -1 and both lists start
 * empty.
 */
package com.miui.personalassistant.database.entity.stock

data class StockWidget(
    var appWidgetId: Int = -1,
    var originWidgetId: Int = -1,
    var follow: MutableList<Stock> = mutableListOf(),
    var display: MutableList<Stock> = mutableListOf(),
)
