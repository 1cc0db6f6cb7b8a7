/*
 * Immutable record mapping symbol to newSymbol, with an optional market and an integer kind.
 */
package com.miui.personalassistant.service.stock.entity

data class StockSymbolMapping(
    val symbol: String,
    val newSymbol: String,
    val market: String?,
    val kind: Int
)
