/*
 * Supplies a StockWidgetFilter whose doFilter check accepts every input.
 */
package com.miui.personalassistant.service.stock.utils

/**
 * com.miui.personalassistant.service.stock.utils.SmallStockWidgetFilter
 *
 */
class SmallStockWidgetFilter : StockWidgetFilter() {

    override fun doFilter(serviceKitDataMap: Map<String, Boolean>?): Boolean {
        // The map is never read, so null or empty maps also pass.
        return true
    }
}
