package com.miui.personalassistant.service.sports.widget

import android.content.Context

import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.service.sports.entity.SportsWidget

import kotlinx.coroutines.CoroutineScope

// Loads the widget stored under the old id and hands it over to the new id
internal class GetOldWidgetBlock(
    private val context: Context,
    private val oldWidgetId: Int,
    private val newWidgetId: Int,
) : suspend (CoroutineScope) -> SportsWidget? {
    override suspend fun invoke(scope: CoroutineScope): SportsWidget? {
        // Must run before database is read, or the !! below fails.
        SportsStorageHelper.initDatabase(context)
        val sportsWidget = SportsStorageHelper.database!!.leagueDao().getWidgetById(oldWidgetId)
        // Only the in-memory object gets the new id; nothing is saved here. Returns null when the
        // old id has no row.
        sportsWidget?.appWidgetId = newWidgetId
        return sportsWidget
    }
}
