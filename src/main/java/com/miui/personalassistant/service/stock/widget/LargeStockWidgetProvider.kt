/*
 * Sets up the stock widget base with six items, style 3, and the 4x4 layouts for filled and empty
 * states.
 */
package com.miui.personalassistant.service.stock.widget

import com.miui.personalassistant.R

class LargeStockWidgetProvider : StockWidgetProvider() {

    override fun getMaxItemCount(): Int {
        return 6
    }

    override fun widgetStyle() = 3

    override fun widgetLayoutRes() = R.layout.pa_widget_stock_4x4

    override fun getEmptyLayoutRes() = R.layout.pa_widget_stock_4x4_empty
}
