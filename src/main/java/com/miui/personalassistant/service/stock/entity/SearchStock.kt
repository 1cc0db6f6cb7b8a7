/*
 * Pairs a stock search result with whether it is already added; equality and the hash use both, so
 * the same stock with different added flags is unequal.
 */
package com.miui.personalassistant.service.stock.entity

import com.miui.personalassistant.database.entity.stock.Stock

data class SearchStock(
    var stock: Stock,
    var added: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchStock) return false
        if (this.stock != other.stock) return false
        return this.added == other.added
    }

    override fun hashCode(): Int {
        return (stock.hashCode() * 31) + added.hashCode()
    }
}
