/*
 * Mutable stock record that carries links, quote values and trend points. Its equality and hash
 * depend only on symbol and market, so a changed price or trend leaves its place in sets or maps
 * unchanged.
 */
package com.miui.personalassistant.database.entity.stock

data class Stock(
    var id: String,
    var uri: DeepLink?,
    var url: String?,
    var name: String?,
    @StockConsts.Kind
    var kind: Int? = 1,
    var rowId: Int? = 0,
    var symbol: String,
    var originSymbol: String?,
    var cpCode: String?,
    var dlInfo: DlInfo?,
    @StockConsts.Market
    var market: String?,
    var trends: List<Float>?,
    var varyRate: Double?,
    var newPrice: Double?,
    @StockConsts.TradeStatus
    var tradeStatus: Int?,
    var trendsTotal: Int = 0,
    var preClosePrice: Float?
) {
    // Two stocks are the same when symbol and market match.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes fails for null and keeps equality symmetric.
        if (other?.javaClass != javaClass) return false
        other as Stock
        return symbol == other.symbol && market == other.market
    }

    override fun hashCode(): Int {
        var result = symbol.hashCode()
        // A null market hashes as 0, matching equals, which treats two null markets as equal.
        result = 31 * result + (market?.hashCode() ?: 0)
        return result
    }
}
