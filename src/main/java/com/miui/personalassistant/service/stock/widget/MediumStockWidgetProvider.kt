/*
 * Sets up the stock widget base with three items, style 2, and the 4x2 layouts for filled and
 * empty states.
 */
package com.miui.personalassistant.service.stock.widget

import com.miui.personalassistant.R

class MediumStockWidgetProvider : StockWidgetProvider() {

    override fun getMaxItemCount(): Int {
        return 3
    }

    override fun widgetStyle() = 2

    override fun widgetLayoutRes() = R.layout.pa_widget_stock_4x2

    override fun getEmptyLayoutRes() = R.layout.pa_widget_stock_4x2_empty
}
