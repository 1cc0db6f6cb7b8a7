/*
 * Holds request parameters. Only info must be supplied; style, from, the widget ids and version
 * have defaults.
 */
package com.miui.personalassistant.service.stock.entity

import com.google.gson.JsonObject

data class StockRequestParams(
    // 样式
    var style:Int = 1,
    var from:Int = 1,
    var widgetId :Int = 0,
    var originWidgetId: Int = 0,
    // 服务器要的条件
    var info:JsonObject,
    var version :String = "1"
)
