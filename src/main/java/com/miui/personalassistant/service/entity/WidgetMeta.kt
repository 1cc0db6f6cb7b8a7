/*
 * Mutable record tying a widget id to its origin id, style and count limit.
 */
package com.miui.personalassistant.service.entity

import com.miui.personalassistant.service.base.WidgetConsts

data class WidgetMeta(var appWidgetId: Int, var originWidgetId: Int, @WidgetConsts.WidgetStyle var widgetStyle: Int, var countLimit: Int = 0)
