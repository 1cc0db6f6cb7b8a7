/*
 * Serves the item views of a collection app widget that shows a widget's smart shortcuts.
 * onGetViewFactory builds one factory per request and sets its widget id, layout and dimension
 * resource ids and count limit from the request intent's extras. onDataSetChanged reloads the
 * shortcut list for that widget id from ShortcutWidgetRepository. getViewAt then turns each loaded
 * shortcut into an icon with a content description and a click fill-in intent that carries the
 * item as JSON. Binding also registers a package-change listener with the install receiver.
 */
package com.miui.personalassistant.service.shortcut.widget.smartshortcut

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.IBinder
import android.text.TextUtils
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.google.gson.Gson

import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut
import com.miui.personalassistant.database.repository.ShortcutWidgetRepository
import com.miui.personalassistant.service.base.BaseRemoteViewsFactory
import com.miui.personalassistant.service.shortcut.utils.ShortcutImageLoader
import com.miui.personalassistant.service.shortcut.widget.SingleShortcutPackageChangeListener
import com.miui.personalassistant.utils.Logger
import com.miui.personalassistant.utils.PackageInstallReceiver
import com.miui.personalassistant.utils.PackageManagerUtils
import com.miui.personalassistant.utils.WidgetUtils

/**
 * 智能功能小部件的处理类
 */
class SmartShortcutRemoteViewsService : RemoteViewsService() {
    /**
     * The listener is added on every bind, before the default binder is returned.
     */
    override fun onBind(intent: Intent?): IBinder? {
        PackageInstallReceiver.getInstance().addListener(SingleShortcutPackageChangeListener)
        return super.onBind(intent)
    }

    /**
     * Each extra defaults to 0 when absent, so the caller must supply the resource ids and
     * countLimit. With countLimit 0, getCount returns 0 and the widget shows no items.
     */
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return SmartShortcutViewsFactory(applicationContext).apply {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            widgetStyle = intent.getIntExtra("widgetStyle", 0)
            itemLayoutRes = intent.getIntExtra("itemLayoutRes", 0)
            itemRadiusRes = intent.getIntExtra("itemRadiusRes", 0)
            itemSizeRes = intent.getIntExtra("itemSizeRes", 0)
            itemLoadingLayoutRes = intent.getIntExtra("itemLoadingLayoutRes", 0)
            countLimit = intent.getIntExtra("countLimit", 0)
        }
    }

    internal class SmartShortcutViewsFactory(context: Context) : BaseRemoteViewsFactory(context) {

        companion object{
            private val TAG: String = SmartShortcutViewsFactory::class.java.simpleName
        }

        /**
         * This snapshot is rebuilt on each onDataSetChanged, and getViewAt indexes into it.
         */
        private val smartShortcuts = ArrayList<SmartShortcut>()
        private val shortcutSerializer = Gson()

        /**
         * Stays null until the first onDataSetChanged, which computes it once and caches it for
         * the factory's lifetime; every fill-in intent then carries it.
         */
        private var isWidgetInPa: Boolean? = null

        override fun onCreate() {}

        override fun onDataSetChanged() {
            Logger.i(TAG, "onDataSetChanged, appWidgetId: $appWidgetId")
            // The list is cleared first, so a widget with no stored record ends up with an empty
            // list instead of stale items.
            smartShortcuts.clear()
            if (isWidgetInPa == null) {
                isWidgetInPa = WidgetUtils.isWidgetInPA(context, appWidgetId)
            }
            ShortcutWidgetRepository.getInstance(context).getWidgetByAppWidgetId(appWidgetId)?.let {
                smartShortcuts.addAll(it.smartShortcuts)
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getViewAt(position: Int): RemoteViews {
            Logger.i(TAG, "getViewAt, appWidgetId: $appWidgetId, position: $position")
            val remoteViews = RemoteViews(context.packageName, itemLayoutRes)
            // position is below getCount, which never exceeds smartShortcuts.size, so this index
            // stays in range.
            val item: ShortcutItem = smartShortcuts[position]
            val resources: Resources = context.resources
            val radius: Int = resources.getDimensionPixelSize(itemRadiusRes)
            val size: Int = resources.getDimensionPixelSize(itemSizeRes)
            ShortcutImageLoader.loadIcon(context,item,remoteViews,R.id.shortcut_item,size,radius)

            // Fill-in intent, merged into the pending intent template of the collection view.
            val fillInIntent = Intent()
            fillInIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            fillInIntent.putExtra("is_widget_in_pa", isWidgetInPa)
            fillInIntent.putExtra("itemIndex", position)
            fillInIntent.putExtra("itemType", "smartShortcut")
            // The whole item is serialized with Gson so the click handler can rebuild it from the
            // intent.
            fillInIntent.putExtra("item", shortcutSerializer.toJson(item))

            var title = item.title
            // TextUtils.isEmpty covers both null and "", and either falls back to the app name
            // looked up by package.
            if (TextUtils.isEmpty(title)){
                title = PackageManagerUtils.getAppName(context,item.packageName)
            }
            remoteViews.setContentDescription(R.id.shortcut_item,title)

            remoteViews.setOnClickFillInIntent(R.id.shortcut_item, fillInIntent)

            return remoteViews
        }

        override fun getCount(): Int {
            // Shows at most countLimit items: a limit of 4 with 6 shortcuts gives 4, and the same
            // limit with 2 shortcuts gives 2.
            return countLimit.coerceAtMost(smartShortcuts.size)
        }

        override fun getLoadingView(): RemoteViews {
            return RemoteViews(context.packageName, itemLoadingLayoutRes)
        }

        override fun getViewTypeCount(): Int {
            return 1
        }

        override fun hasStableIds(): Boolean {
            // Ids are plain positions, so they change whenever the list order changes.
            return false
        }

        override fun onDestroy() {}
    }
}
