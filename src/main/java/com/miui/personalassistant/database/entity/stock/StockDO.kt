/*
 * Room entity row holding an optional integer key, a symbol and a stock string.
 */
package com.miui.personalassistant.database.entity.stock

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class StockDO(
    @PrimaryKey
    var id: Int? = null,
    var symbol: String,
    var stock: String = "",
) {
    /**
     * Covers the same fields the generated equals compares; a null id contributes 0.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + symbol.hashCode()
        result = 31 * result + stock.hashCode()
        return result
    }
}
