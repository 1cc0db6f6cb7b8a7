/*
 * Mutable request body with integer style, origin and widget id fields plus a Gson JsonObject
 * payload; only info has no default and must be given.
 */
package com.miui.personalassistant.service.stock.entity

import com.google.gson.JsonObject

data class StockReqBody (
    var style : Int = 1,
    var from: Int = 1,
    var widgetId : Int = 0,
    var originWidgetId : Int = 0,
    var info: JsonObject
)
