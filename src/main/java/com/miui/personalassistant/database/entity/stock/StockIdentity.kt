/*
 * Identifies a stock by symbol and nullable market, both defaulting to empty strings.
 */
package com.miui.personalassistant.database.entity.stock

data class StockIdentity(var symbol: String = "", var market: String? = "")
