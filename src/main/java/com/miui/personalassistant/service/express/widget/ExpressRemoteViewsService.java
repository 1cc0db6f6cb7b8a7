/*
 * Hands the widget host a new ExpressRemoteViewsFactory per request, built on the application
 * context and the widget id from the intent.
 */
package com.miui.personalassistant.service.express.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

import com.miui.personalassistant.utils.Logger;

public class ExpressRemoteViewsService extends RemoteViewsService {

    public static final String TAG = "ExpressRemoteViewsService";

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Logger.logInfo(TAG, "onGetViewFactory");
        // Without the extra the factory gets INVALID_APPWIDGET_ID.
        int appWidgetId = intent.getIntExtra("appWidgetId",
                AppWidgetManager.INVALID_APPWIDGET_ID);
        return new ExpressRemoteViewsFactory(getApplicationContext(), appWidgetId);
    }


}
