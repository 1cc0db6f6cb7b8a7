/*
 * Refreshes each given widget from the cached response through CovidCardTypeProvider. An empty
 * cache gives a card of type 2 with no data. Otherwise the card is type 1 and gets the cached
 * response. The card's RemoteViews for that widget id are then applied through
 * AppWidgetManager.updateAppWidget.
 */
package com.miui.personalassistant.service.covid;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import card.CardCreator;

import androidx.appfunctions.internal.g_2;
import com.miui.personalassistant.service.covid.model.data.CovidResponse;

import app.covid.CovidCacheHelper;

public final class CovidWidgetUpdateRunnable implements Runnable {

    public final Context context;
    public final int[] appWidgetIds;
    public final AppWidgetManager appWidgetManager;

    public CovidWidgetUpdateRunnable(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.appWidgetManager = manager;
    }

    @Override
    public void run() {
        Context context = this.context;
        int[] ids = this.appWidgetIds;
        // Only the null check uses this load; the type 1 card receives the result of a second
        // loadCache call.
        CovidResponse data = CovidCacheHelper.loadCache(context);
        CardCreator<CovidResponse> provider = new CovidCardTypeProvider();
        // An empty ids array updates no widget.
        for (int appWidgetId : ids) {
            g_2.b(appWidgetId, "appWidgetId: ", "CovidWidgetProvider");
            if (data == null) {
                appWidgetManager.updateAppWidget(appWidgetId, provider.createCard(context, 2, null).createRemoteViews(appWidgetId));
            } else {
                appWidgetManager.updateAppWidget(appWidgetId, provider.createCard(context, 1, CovidCacheHelper.loadCache(context)).createRemoteViews(appWidgetId));
            }
        }
    }
}
