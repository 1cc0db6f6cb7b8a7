package com.miui.personalassistant.widgetfactory.sports.list

import android.content.Context
import android.util.Log
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.service.sports.entity.match.SportsWidgetContent
import com.miui.personalassistant.utils.GsonUtils
import sports.match.MatchViewsBuilder

/**
 * The match rows of one sports widget as a list: the content its last update stored
 * (SportsWidgetUpdateTask writes it to t_widget), one row per match. onUpdate tells whether the
 * list was asked for by a widget update.
 */
class SportsRemoteViewsFactory(
    private val context: Context,
    private val appWidgetId: Int,
    private val onUpdate: Boolean
) : RemoteViewsService.RemoteViewsFactory {
    private var content: SportsWidgetContent? = null

    override fun onCreate() {
    }

    override fun onDataSetChanged() {
        SportsStorageHelper.initDatabase(context)
        val widget = SportsStorageHelper.database!!.widgetDao().queryByAppWidgetId(appWidgetId)
        content = try {
            widget?.content?.let { GsonUtils.gson.fromJson(it, SportsWidgetContent::class.java) }
        } catch (e: Exception) {
            Log.e(TAG, "stored content unreadable, appWidgetId: $appWidgetId", e)
            null
        }
        Log.i(TAG, "onDataSetChanged, appWidgetId: $appWidgetId, onUpdate: $onUpdate, count: $count")
    }

    override fun onDestroy() {
        content = null
    }

    override fun getCount(): Int = content?.matchList?.size ?: 0

    override fun getViewAt(position: Int): RemoteViews {
        val match = content?.matchList?.getOrNull(position)
            ?: return RemoteViews(context.packageName, R.layout.pa_app_widget_sports_item_empty)
        return MatchViewsBuilder(context).buildItem(appWidgetId, match, "")
    }

    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount(): Int = 2

    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = false

    companion object {
        private const val TAG = "SportsRemoteViewsFactory"
    }
}
