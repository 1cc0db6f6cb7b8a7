/*
 * Supplies the cells of a shortcut app widget's collection view. onGetViewFactory builds a factory
 * and copies the Intent extras into its appWidgetId, style, count and resource properties.
 * onDataSetChanged reloads the widget's shortcuts and additional shortcuts from
 * ShortcutWidgetRepository, and getViewAt then reads only those two lists. The view always has
 * countLimit + 1 cells: the first countLimit cells show shortcuts by position, and the last cell
 * is a "more" button whose image is a grid of the additional shortcuts' icons. Every cell's click
 * sets a fill-in intent carrying the widget id, an item type and whether the widget is in PA.
 */
package com.miui.personalassistant.service.shortcut.widget.shortcut

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.IBinder
import android.text.TextUtils
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import common.internal.features.util.Logger
import androidx.core.graphics.drawable.toBitmap
import com.google.gson.Gson
import com.miui.personalassistant.service.base.BaseRemoteViewsFactory
import com.miui.personalassistant.service.shortcut.utils.ShortcutImageLoader
import com.miui.personalassistant.utils.PackageManagerUtils
import com.miui.personalassistant.utils.WidgetUtils
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.service.shortcut.widget.SingleShortcutPackageChangeListener
import com.miui.personalassistant.utils.PackageInstallReceiver

class ShortcutRemoteViewsService : RemoteViewsService() {

    class ShortcutRemoteViewsFactory(
        context: Context,
    ) : BaseRemoteViewsFactory(context) {
        private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        /**
         * Shortcut cells, indexed by position. Refilled on each onDataSetChanged.
         */
        private val shortcuts: ArrayList<ShortcutItem> = ArrayList()
        /**
         * Icons drawn into the "more" cell at position countLimit.
         */
        private val additionalShortcuts: ArrayList<ShortcutItem> = ArrayList()
        /**
         * Null until the first onDataSetChanged, then fixed for the factory's lifetime. While it
         * is null, click intents send true.
         */
        private var isWidgetInPa: Boolean? = null

        private companion object {
            val TAG: String = ShortcutRemoteViewsFactory::class.java.simpleName
        }

        override fun onCreate() {
            Logger.info(TAG, "onCreate")
        }

        override fun onDataSetChanged() {
            Logger.info(TAG, "onDataSetChanged")
            if (isWidgetInPa == null) {
                isWidgetInPa = WidgetUtils.isWidgetInPA(context, appWidgetId)
            }
            // Both lists are cleared before reloading, so if the repository has no widget for this
            // id, every shortcut cell renders empty.
            shortcuts.clear()
            additionalShortcuts.clear()
            ShortcutWidgetRepository.getInstance(context).getWidgetByAppWidgetId(appWidgetId)?.let { widget ->
                shortcuts.addAll(widget.shortcuts)
                additionalShortcuts.addAll(widget.additionalShortcuts)
                // Extra items are appended after the widget's own shortcuts: style 1 adds
                // filledShortcuts, style 2 adds filledSmartShortcuts, and any other style adds
                // nothing.
                when (widgetStyle) {
                    1 -> shortcuts.addAll(widget.filledShortcuts)
                    2 -> shortcuts.addAll(widget.filledSmartShortcuts)
                    else -> {}
                }
            }
        }

        override fun onDestroy() {

        }

        /**
         * The count does not depend on how many shortcuts were loaded. Example: countLimit 7 gives
         * 8 cells, where positions 0–6 are shortcuts and 7 is "more". A position past
         * shortcuts.size falls into the empty branch further down.
         */
        override fun getCount(): Int = countLimit + 1

        override fun getViewAt(position: Int): RemoteViews {
            Logger.debug(TAG, "position: $position")
            val resources = context.resources
            val itemRadius = resources.getDimensionPixelSize(R.dimen.pa_widget_shortcut_item_radius)
            val itemSize = resources.getDimensionPixelSize(itemSizeRes)
            val remoteView = RemoteViews(context.packageName, itemLayoutRes)
            if (position == countLimit) {
                // The "more" image is an itemSize square bitmap, and the additional icons are
                // drawn onto it.
                val drawableBitmap = Bitmap.createBitmap(itemSize, itemSize, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(drawableBitmap)
                val additionalItemSize: Int
                val additionalItemRadius: Int
                val additionalItemMargin: Int
                val additionalItemRowGap: Int
                with(resources) {

                    // For each of these dimensions, the small item layout selects the small
                    // variant of the dimension.
                    additionalItemSize =
                        getDimensionPixelSize(
                            if (itemLayoutRes == R.layout.pa_widget_shortcut_item_small) R.dimen.pa_widget_shortcut_addition_item_size_small
                            else R.dimen.pa_widget_shortcut_addition_item_size
                        )
                    additionalItemRadius =
                        getDimensionPixelSize(
                            if (itemLayoutRes == R.layout.pa_widget_shortcut_item_small) R.dimen.pa_widget_shortcut_addition_item_radius_small
                            else R.dimen.pa_widget_shortcut_addition_item_radius
                        )
                    additionalItemRowGap =
                        getDimensionPixelSize(if (itemLayoutRes == R.layout.pa_widget_shortcut_item_small) R.dimen.dp_2 else R.dimen.dp_3)

                    additionalItemMargin =
                        getDimensionPixelSize(if (itemLayoutRes == R.layout.pa_widget_shortcut_item_small) R.dimen.dp_4 else R.dimen.dp_3)
                }

                // 附加快捷方式按两列网格绘制到“更多”按钮的图片上
                val widthInner = 2
                var index = 0
                additionalShortcuts.forEach {
                    // Row-major placement in two columns. Example: index 3 gives row 1 and column
                    // 1, so the icon is drawn at x = y = margin + (size + gap). The same gap
                    // separates both rows and columns.
                    val row = index / widthInner
                    val column = index - row * widthInner
                    val innerDrawable = ShortcutImageLoader.getIconDrawable(
                        context, it,
                        additionalItemSize, additionalItemRadius, true
                    )
                    val bitmap = innerDrawable.toBitmap(additionalItemSize, additionalItemSize, Bitmap.Config.ARGB_8888)
                    canvas.drawBitmap(
                        bitmap,
                        (additionalItemMargin + column * (additionalItemSize + additionalItemRowGap)).toFloat(),
                        (additionalItemMargin + row * (additionalItemSize + additionalItemRowGap)).toFloat(),
                        paint
                    )
                    index++
                }

                remoteView.setImageViewBitmap(R.id.shortcut_item, drawableBitmap)

                val fillInIntent = Intent()
                fillInIntent.putExtra("appWidgetId", appWidgetId)
                fillInIntent.putExtra("itemType", "more")
                // The value is true while the PA check has not run yet.
                fillInIntent.putExtra("is_widget_in_pa", isWidgetInPa ?: true)
                remoteView.setOnClickFillInIntent(R.id.shortcut_item, fillInIntent)

                val moreDesc = resources.getString(R.string.pa_shortcut_desc_more_button)
                remoteView.setContentDescription(R.id.shortcut_item, moreDesc)
                return remoteView
            }

            val gson = Gson()
            // A position beyond the loaded list yields a cell with no icon, no click intent and no
            // description.
            val item = if (position < shortcuts.size) shortcuts[position] else null
            if (item == null) {
                Logger.e(TAG, "getViewAt shortcut is null: $position")
                return remoteView
            }

            // The original item is serialized, so a smart shortcut is sent in full even when its
            // nested shortcut is used for display.
            val shortcut = gson.toJson(item)
            // A SmartShortcut of type "shortcut" is shown through its nested shortcut, which must
            // be non-null for that type. Every other item is shown as it is.
            val actualShortcut =
                if (item is SmartShortcut && item.type == "shortcut") item.shortcut!! else item
            val itemType =
                if (item !is SmartShortcut) "shortcut" else "smartShortcut"

            ShortcutImageLoader.setIconToRemoteViews(
                context, actualShortcut, remoteView, R.id.shortcut_item,
                itemSize, itemRadius
            )

            val fillInIntent = Intent()
            fillInIntent.putExtra("appWidgetId", appWidgetId)
            fillInIntent.putExtra("item", shortcut)
            fillInIntent.putExtra("itemType", itemType)
            fillInIntent.putExtra("itemIndex", position)
            fillInIntent.putExtra("is_widget_in_pa", isWidgetInPa ?: true)
            remoteView.setOnClickFillInIntent(R.id.shortcut_item, fillInIntent)

            // The description starts from the title and falls back to the app name looked up by
            // package when the title is empty.
            var shortcutDesc = actualShortcut.title
            if (TextUtils.isEmpty(shortcutDesc)) {
                shortcutDesc = PackageManagerUtils.getAppName(context, actualShortcut.packageName)
            }
            // This branch applies only when the displayed object is a Shortcut. An uninstalled app
            // gets the install string formatted with subtitle and title. An installed app gets the
            // subtitle joined directly in front of the description, with no separator.
            if (actualShortcut is Shortcut) {
                if (!PackageManagerUtils.isAppInstalled(
                        context,
                        actualShortcut.packageName,
                        actualShortcut.xspace
                    )
                ) {
                    shortcutDesc = context.getString(
                        R.string.pa_shortcut_desc_add_button_install,
                        actualShortcut.subtitle,
                        actualShortcut.title
                    )
                } else {
                    shortcutDesc = actualShortcut.subtitle + shortcutDesc
                }
            }
            remoteView.setContentDescription(R.id.shortcut_item, shortcutDesc)

            return remoteView
        }

        override fun getLoadingView(): RemoteViews =
            RemoteViews(context.packageName, itemLoadingLayoutRes)

        override fun getViewTypeCount(): Int = 1

        /**
         * Ids are positions, and hasStableIds is false, so the host cannot match cells across data
         * changes by id.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun hasStableIds(): Boolean = false
    }

    override fun onBind(intent: Intent?): IBinder? {
        // The package-change listener is added on every bind, before the default binder is
        // returned.
        PackageInstallReceiver.getInstance().addListener(SingleShortcutPackageChangeListener)
        return super.onBind(intent)
    }

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return ShortcutRemoteViewsFactory(applicationContext).apply {
            // Missing extras fall back to INVALID_APPWIDGET_ID or 0. With countLimit 0, the view
            // has a single "more" cell.
            appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID)
            widgetStyle = intent.getIntExtra("widgetStyle", 0)
            countLimit = intent.getIntExtra("countLimit", 0)
            widgetLayoutRes = intent.getIntExtra("widgetLayoutRes", 0)
            itemLayoutRes = intent.getIntExtra("itemLayoutRes", 0)
            itemLoadingLayoutRes = intent.getIntExtra("itemLoadingLayoutRes", 0)
            itemSizeRes = intent.getIntExtra("itemSizeRes", 0)
        }
    }

}
