/*
 * Computes the medium stock widget's filter result, adding a stock-count range on top of the base
 * StockWidgetFilter decision.
 */
package com.miui.personalassistant.service.stock.utils

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.oldsettings.SettingLogHelper
import com.miui.personalassistant.database.repository.StockRepository
import prefs.DataStoreWriter

class MediumStockWidgetFilter : StockWidgetFilter() {

    companion object {
        private const val TAG = "MediumStockWidgetFilter"
    }

    override fun doFilter(map: Map<String, Boolean>?): Boolean {
        return if (!super.doFilter(map)) {
            val size = StockRepository.getInstance(PAApplication.get()).getStocksOrderById().size
            SettingLogHelper.logWithCount(size, "size: ", TAG)
            // Runs only when the base result is false. It records whether there are more than six
            // stocks, so 7 stores true and 6 stores false.
            DataStoreWriter.putBoolean("stock_default_show_two_widgets", size > 6)
            // True only for 4 to 6 stocks: 3 or 7 give false.
            if (4 <= size && size < 7) {
                true
            } else {
                false
            }
        } else true
    }
}
