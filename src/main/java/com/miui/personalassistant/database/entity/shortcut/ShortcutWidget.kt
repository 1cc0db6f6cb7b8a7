package com.miui.personalassistant.database.entity.shortcut

import android.appwidget.AppWidgetManager

/**
 * 负一屏快捷指令小部件数据
 */
data class ShortcutWidget(
    /**
     * widgetId
     */
    var appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID,
    /**
     * 展示的快捷指令列表
     */
    var shortcuts: List<Shortcut> = arrayListOf(),
    /**
     * 智能推荐的快捷指令列表
     */
    var smartShortcuts: List<SmartShortcut> = arrayListOf(),
    /**
     * 填充的预置快捷指令列表
     */
    var filledShortcuts: List<Shortcut> = arrayListOf(),
    /**
     * 填充的智能推荐快捷指令列表
     */
    var filledSmartShortcuts: List<SmartShortcut> = arrayListOf(),
    /**
     * 额外快捷指令数据
     */
    var additionalShortcuts: List<Shortcut> = arrayListOf(),
    /**
     * 原始widgetId
     */
    var originWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID

)
