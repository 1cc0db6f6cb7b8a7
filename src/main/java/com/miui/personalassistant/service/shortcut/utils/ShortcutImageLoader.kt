package com.miui.personalassistant.service.shortcut.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.RemoteViews
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem

/**
 * The shortcut icons of the widgets' list items: drawn by ShortcutHelper (downloaded icon, app icon
 * or placeholder, translucent for an app that is not installed).
 */
object ShortcutImageLoader {

    /** Draws the item's icon, [size] pixels square, into the image view [viewId] of [views]. */
    @JvmStatic
    fun loadIcon(context: Context, item: ShortcutItem, views: RemoteViews, viewId: Int, size: Int, radius: Int) =
        ShortcutHelper.drawIconToRemoteViews(context, item, views, viewId, size, radius)

    @JvmStatic
    fun setIconToRemoteViews(context: Context, item: ShortcutItem, views: RemoteViews, viewId: Int, size: Int, radius: Int) =
        loadIcon(context, item, views, viewId, size, radius)

    @JvmStatic
    fun getIconDrawable(context: Context, item: ShortcutItem, size: Int, radius: Int, alpha: Boolean): Drawable =
        ShortcutHelper.createShortcutIcon(context.applicationContext, item, size, radius, alpha)
}
