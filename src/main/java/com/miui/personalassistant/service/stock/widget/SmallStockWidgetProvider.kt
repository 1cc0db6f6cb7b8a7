/*
 * Sets up the stock widget base with one item, style 1, and the 2x2 layouts for filled and empty
 * states.
 */
package com.miui.personalassistant.service.stock.widget

import com.miui.personalassistant.R

class SmallStockWidgetProvider : StockWidgetProvider() {

    override fun getMaxItemCount(): Int {
        return 1
    }

    override fun widgetStyle() = 1

    override fun widgetLayoutRes() = R.layout.pa_widget_stock_2x2

    override fun getEmptyLayoutRes() = R.layout.pa_widget_stock_2x2_empty

}
