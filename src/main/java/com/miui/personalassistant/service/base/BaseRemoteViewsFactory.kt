package com.miui.personalassistant.service.base

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViewsService

/**
 * The list factories of the collection widgets (the shortcut widgets' RemoteViewsServices): the
 * service's binding intent hands each one its widget id, style, item layouts and dimensions and the
 * number of items to show.
 */
abstract class BaseRemoteViewsFactory(@JvmField val context: Context) : RemoteViewsService.RemoteViewsFactory {
    @JvmField
    var appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID
    @JvmField
    var widgetStyle: Int = 0
    @JvmField
    var countLimit: Int = 0
    @JvmField
    var widgetLayoutRes: Int = 0
    @JvmField
    var itemLayoutRes: Int = 0
    @JvmField
    var itemLoadingLayoutRes: Int = 0
    @JvmField
    var itemSizeRes: Int = 0
    @JvmField
    var itemRadiusRes: Int = 0
}
