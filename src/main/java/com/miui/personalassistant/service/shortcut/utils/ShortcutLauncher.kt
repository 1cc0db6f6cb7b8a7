package com.miui.personalassistant.service.shortcut.utils

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem
import com.miui.personalassistant.utils.WidgetUtils

/**
 * The launch entry the widgets, pages and cards call to open a shortcut's target: the shortcut
 * work itself is ShortcutHelper's (click debounce, install check, download dialog, intent from the
 * catalog's uri); starts go through WidgetUtils so a start from the assistant page is handed to the
 * home screen.
 */
object ShortcutLauncher {
    const val TAG = "ShortcutLauncher"

    /** Opens the shortcut's target; false for no shortcut, a repeated click or an app not installed. */
    @JvmStatic
    fun startShortcut(context: Context, widgetId: Int, shortcut: Shortcut?, fromHome: Boolean): Boolean =
        ShortcutHelper.handleShortcutClick(context, widgetId, shortcut, fromHome)

    /** Opens a shortcut from the app's own pages (no widget). */
    @JvmStatic
    fun launch(context: Context, shortcut: Shortcut?): Boolean =
        startShortcut(context, 0, shortcut, true)

    /** Starts an intent for a widget. */
    @JvmStatic
    fun launch(context: Context, fromHome: Boolean, widgetId: Int, intent: Intent) =
        startActivity(context, fromHome, widgetId, intent)

    @JvmStatic
    fun startActivity(context: Context, fromHome: Boolean, widgetId: Int, intent: Intent) =
        WidgetUtils.startTargetActivity(context, fromHome, widgetId, intent)

    /** The catalog's uri as an intent limited to the package; null when either is empty or bad. */
    @JvmStatic
    fun parseShortcutIntent(uri: String?, packageName: String?, action: String?): Intent? =
        ShortcutHelper.obtainIntent(uri, packageName, action)

    @JvmStatic
    fun showDownloadDialog(context: Context, shortcut: Shortcut) =
        ShortcutHelper.showDownloadDialog(context, shortcut)

    @JvmStatic
    fun drawIconToRemoteViews(
        context: Context,
        item: ShortcutItem,
        views: RemoteViews,
        imageViewId: Int,
        iconViewWidth: Int,
        iconViewHeight: Int
    ) = ShortcutHelper.drawIconToRemoteViews(context, item, views, imageViewId, iconViewWidth, iconViewHeight)

    /** Whether the widget sits on the assistant page (rather than the home screen). */
    @JvmStatic
    fun isWidgetInPa(appWidgetId: Int, context: Context): Boolean =
        WidgetUtils.isWidgetInPA(context, appWidgetId)
}
