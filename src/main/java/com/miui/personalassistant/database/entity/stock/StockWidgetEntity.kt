/*
 * Fixes both widget ids at construction and keeps display and follow as mutable StockIdentity
 * lists, declared in that order.
 */
package com.miui.personalassistant.database.entity.stock

data class StockWidgetEntity(
    val appWidgetId: Int,
    val originWidgetId: Int,
    var display: MutableList<StockIdentity>,
    var follow: MutableList<StockIdentity>,
)
