/*
 * Base filter for stock widgets. filter runs a one-time migration of old stock data, then defers
 * to doFilter, which subclasses extend with stock-count rules.
 */
package com.miui.personalassistant.service.stock.utils

import androidx.annotation.CallSuper
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.homepage.cell.utils.DefaultConfig
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.PreferenceUtils
import stock.identity.StockOldDataOpenHelper
import prefs.DataStoreWriter

open class StockWidgetFilter : DefaultConfig.WidgetFilter {

    /**
     * Returns true when default stocks are in use on a non-foldable device or no map is given.
     * Otherwise it returns the inverse of the map's stock entry.
     */
    open fun doFilter(map: Map<String, Boolean>?): Boolean {
        return if (PreferenceUtils.sharedPreferences.getBoolean("stock_use_default", true) && !DeviceUtil2.isFoldable) {
            true
        } else if (map == null) {
            true
        } else {
            // Requires a stock key in the map; a missing key throws at the non-null assertion.
            !map["stock"]!!
        }
    }

    @CallSuper
    override fun filter(serviceKey: String?, map: MutableMap<String, Boolean>?): Boolean {
        // The migrate flag is set after migration, so later calls skip it. Subclasses must keep
        // this super call, hence CallSuper.
        if (!PreferenceUtils.sharedPreferences.getBoolean("stock_has_migrate", false)) {
            StockOldDataOpenHelper.StockMigrationHelper.migrateOldStocks(
                    PAApplication.get())
            DataStoreWriter.putBoolean("stock_has_migrate", true)
        }
        return doFilter(map)
    }
}
