/*
 * Holds one stock's quote and trend points, but compares and hashes by symbol and market alone, so
 * two quotes of the same stock with different prices are equal. The exact class check excludes
 * subclasses.
 */
package com.miui.personalassistant.service.stock.entity

data class MamlStock(
    var market: String?,
    var name: String?,
    var symbol: String?,
    var preClosePrice: Float?,
    var newPrice: Double?,
    var varyRate: Double?,
    var trendsTotal: Int = 0,
    var trends: List<Trend>?,
    var tradeStatus: Int?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != MamlStock::class.java) return false
        return this.symbol == (other as MamlStock).symbol && this.market == other.market
    }

    override fun hashCode(): Int {
        // A null symbol or market hashes to 0.
        return (this.symbol.hashCode()  * 31) + this.market.hashCode()
    }
}
