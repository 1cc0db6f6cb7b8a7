package com.miui.personalassistant.service.covid

import android.content.Context
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.covid.CovidCacheHelper
import covid.CovidRemoteListViewAdapter

/**
 * The covid widget's list rows: the cached content's items, built by CovidRemoteListViewAdapter
 * (a spacer between two rows). The cache is read again on every data change.
 */
class CovidRemoteViewsFactory(
    private val context: Context,
    private val appWidgetId: Int
) : RemoteViewsService.RemoteViewsFactory {

    private var views: List<RemoteViews> = emptyList()

    override fun onCreate() {}

    override fun onDataSetChanged() {
        val response = CovidCacheHelper.loadCache(context)
        views = if (response?.content?.items.isNullOrEmpty()) {
            emptyList()
        } else {
            CovidRemoteListViewAdapter(context).createViews(appWidgetId, response).map { it as RemoteViews }
        }
    }

    override fun onDestroy() {
        views = emptyList()
    }

    override fun getCount() = views.size

    override fun getViewAt(position: Int): RemoteViews? = views.getOrNull(position)

    override fun getLoadingView(): RemoteViews? = null

    // A row and the spacer between rows.
    override fun getViewTypeCount() = 2

    override fun getItemId(position: Int) = position.toLong()

    override fun hasStableIds() = true
}
