/*
 * Wraps a list of stock app name strings in a value-compared data class.
 */
package com.miui.personalassistant.service.stock.entity

data class StockPackageList(
    val stockApps: List<String>
)
