/*
 * Computes the large stock widget's filter result, adding a stock-count rule on top of the base
 * StockWidgetFilter decision.
 */
package com.miui.personalassistant.service.stock.utils

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.oldsettings.SettingLogHelper
import com.miui.personalassistant.database.repository.StockRepository
import com.miui.personalassistant.utils.DeviceUtil2

class LargeStockWidgetFilter : StockWidgetFilter() {

    companion object {
        private const val TAG = "LargeStockWidgetFilter"
    }

    /**
     * A true base result is kept. Otherwise foldables give false, and other devices give true only
     * with fewer than four saved stocks: 3 gives true, 4 gives false.
     */
    override fun doFilter(map: Map<String, Boolean>?): Boolean {
        return if (!super.doFilter(map)) {
            if (DeviceUtil2.isFoldable) {
                false
            } else {
                val size = StockRepository.getInstance(PAApplication.get()).getStocksOrderById().size
                SettingLogHelper.logWithCount(size, "size: ", TAG)
                size < 4
            }
        } else true
    }
}
