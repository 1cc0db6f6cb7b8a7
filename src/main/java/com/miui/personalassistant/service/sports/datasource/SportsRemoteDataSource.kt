package com.miui.personalassistant.service.sports.datasource

import android.content.Context
import com.miui.personalassistant.service.sports.entity.match.SportsWidgetContent
import network.ServiceLocator
import sports.SportsApi

/**
 * The widget's side of the sports service: the match content of one widget and the service for
 * the widget's other calls.
 */
object SportsRemoteDataSource {
    const val TAG = "SportsRemoteDataSource"

    @JvmStatic
    fun getSportsService(context: Context): SportsApi {
        return ServiceLocator.getInstance(context).createRequest(SportsApi::class.java)
    }

    /** Blocking; null on any failure. */
    @JvmStatic
    fun requestWidgetContent(context: Context, originWidgetId: Int, appWidgetId: Int): SportsWidgetContent? {
        return SportsRequestHelper.requestMatches(context, originWidgetId, appWidgetId)
    }
}
