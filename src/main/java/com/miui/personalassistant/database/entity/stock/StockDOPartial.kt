/*
 * Pairs a nullable id, defaulting to 0, with required stock and symbol strings.
 */
package com.miui.personalassistant.database.entity.stock

data class StockDOPartial(
    var id: Int? = 0,
    var stock: String,
    var symbol: String,
)
