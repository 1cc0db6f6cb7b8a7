package com.miui.personalassistant.service.stock.entity

import com.miui.personalassistant.database.entity.stock.Stock

/**
 * 服务器返回（s/o）
 */
data class StockSearchResponse(
    val searchResults: List<Stock>
)
