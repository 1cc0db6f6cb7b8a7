/*
 * Redraws each given widget id from cached data. It loads the cache once and creates a CovidEvmeRa
 * card creator. For each id it logs the id and pushes RemoteViews built from a card of kind 1 with
 * the cached response, or of kind 2 with no data when the cache is empty.
 */
package com.miui.personalassistant.service.covid;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.miui.launcher.overlay.server.pane.StringLogUtils;
import com.miui.personalassistant.service.covid.model.data.CovidResponse;

import app.covid.CovidCacheHelper;
import card.CardCreator;

public final class CovidWidgetUpdater implements Runnable {
    public final Context context;
    public final int[] appWidgetIds;
    public final AppWidgetManager appWidgetManager;

    public CovidWidgetUpdater(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.appWidgetManager = appWidgetManager;
    }

    @Override
    public final void run() {
        CovidResponse response = CovidCacheHelper.loadCache(context);
        CardCreator<CovidResponse> registry = new CovidEvmeRa();
        // An empty id array means nothing is drawn; only the first cache load happens.
        for (int appWidgetId : appWidgetIds) {
            StringLogUtils.logInt(appWidgetId, "appWidgetId: ", "CovidWidgetProvider");
            if (response == null) {
                // With no cache, a kind 2 card is built with null data.
                appWidgetManager.updateAppWidget(appWidgetId, registry.createCard(context, 2, null).createRemoteViews(appWidgetId));
            } else {
                // On this branch the cache is loaded again for each widget; response only decides
                // which branch runs.
                appWidgetManager.updateAppWidget(appWidgetId, registry.createCard(context, 1, CovidCacheHelper.loadCache(context)).createRemoteViews(appWidgetId));
            }
        }
    }
}
