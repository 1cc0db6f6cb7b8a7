/*
 * Holds the two widget ids and the payload of a sports request, and fixes from and style once at
 * construction; context is used only there and is not stored.
 */
package com.miui.personalassistant.service.sports.entity

import android.content.Context
import com.miui.personalassistant.utils.WidgetUtils

class SportsRequest(context: Context, val originWidgetId: Int, val widgetId: Int, val info: Any?) {
    val from: Int
    val style: Int

    override fun toString(): String {
        return "SportsRequest(originWidgetId=" + originWidgetId + ", widgetId=" + widgetId + ", info=" + info + ", from=" + from + ", style=" + style + ")"
    }

    init {
        // Checks widgetId, not originWidgetId: true gives 1, false gives 2.
        from = if (WidgetUtils.isWidgetInPA(context, widgetId)) 1 else 2
        style = 3
    }
}
