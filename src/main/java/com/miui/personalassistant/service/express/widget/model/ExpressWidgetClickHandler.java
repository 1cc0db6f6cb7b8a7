/*
 * Wires the tap targets of one express widget instance to broadcasts aimed back at that widget's
 * own provider. setupAllClicks is the entry point: it first stores an edit URI in the widget
 * options. It then gives the logout, search, post and more views broadcast PendingIntents, each
 * built from an action string plus the widget id. Most targets are also passed to
 * LargeScreenPreviewUtils.applyPreviewMode.
 */
package com.miui.personalassistant.service.express.widget.model;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.miui.personalassistant.R;
import com.miui.personalassistant.device.DeviceAdapter;
import com.miui.personalassistant.service.base.LargeScreenPreviewUtils;
import com.miui.personalassistant.service.express.util.ExpressUtils;
import com.miui.personalassistant.service.express.widget.ExpressWidgetLayoutManager;
import com.miui.personalassistant.utils.PendingIntentUtils;

import app.preset.PresetUtil;

public class ExpressWidgetClickHandler {
    private static final String TAG = "ExpressWidgetClickHandler";

    private final Context context;
    private final int appWidgetId;
    private final int widgetStyle;

    public ExpressWidgetClickHandler(Context context, int appWidgetId, int widgetStyle) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.widgetStyle = widgetStyle;
    }

    /**
     * appWidgetId serves as the request code, so each widget instance gets its own PendingIntent
     * rather than sharing one with other instances that use the same action; the flags come from
     * PendingIntentUtils.appendFlag.
     */
    private PendingIntent createPendingIntent(Intent intent) {
        return PendingIntent.getBroadcast(this.context, this.appWidgetId, intent,
                PendingIntentUtils.appendFlag(134217728));
    }

    /**
     * Makes the intent explicit for the widget's provider class and adds the widget id. When the
     * application context or the widget info is missing, the intent is still used but has no
     * component and no extra.
     */
    private void putCommonClickParams(Intent intent) {
        AppWidgetProviderInfo info = null;
        Context applicationContext = this.context.getApplicationContext();
        if (applicationContext != null) {
            info = AppWidgetManager.getInstance(applicationContext).getAppWidgetInfo(appWidgetId);
        }

        if (info == null) {
            return;
        }

        intent.setComponent(new ComponentName(context, info.provider.getClassName()));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    }

    private void setupLogoutClick(RemoteViews views) {
        Intent intent = new Intent("com.miui.personalassistant.action.EXPRESS_PHONE");
        putCommonClickParams(intent);
        PendingIntent pendingIntent = createPendingIntent(intent);

        final int viewId = ExpressWidgetLayoutManager.INSTANCE.getContainerId(widgetStyle, 1);
        views.setOnClickPendingIntent(viewId, pendingIntent);
        LargeScreenPreviewUtils.applyPreviewMode(context, views, viewId, appWidgetId, false);
    }

    /**
     * Reads the current options bundle and adds the edit URI built for this widget id. It lets
     * DeviceAdapter adjust the bundle, then writes it back with updateAppWidgetOptions.
     */
    private void setupLongClickEdit() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        options.putString("miuiEditUri", ExpressUtils.getWidgetSettingUri(appWidgetId).toString());
        DeviceAdapter.miuiLargeScreenDevice(options);
        appWidgetManager.updateAppWidgetOptions(appWidgetId, options);
    }
    
    private void setupMoreClicks(RemoteViews views) {
        Intent intent = new Intent("com.miui.personalassistant.action.EXPRESS_MAIN");
        putCommonClickParams(intent);
        PendingIntent pendingIntent = createPendingIntent(intent);

        // One intent serves every view in this array; the container id for the current style is
        // looked up in ExpressWidgetLayoutManager with argument 3.
        final int[] bizIds = new int[]{
                R.id.more,
                R.id.all,
                R.id.all_express,
                R.id.express_title,
                ExpressWidgetLayoutManager.INSTANCE.getContainerId(widgetStyle, 3)
        };

        for (int viewId : bizIds) {
            views.setOnClickPendingIntent(viewId, pendingIntent);
            // all_express gets an extra applyPreviewMode call whose last argument says whether
            // preset data is ready; it comes before the shared call with false that every id
            // receives.
            boolean isCommonDarkMode = PresetUtil.isPresetReady();
            if (viewId == R.id.all_express) {
                LargeScreenPreviewUtils.applyPreviewMode(context, views,
                        R.id.all_express, appWidgetId, isCommonDarkMode);
            }
            LargeScreenPreviewUtils.applyPreviewMode(context, views, viewId, appWidgetId, false);
        }
    }

    /**
     * Post has a single target and no preview-mode call.
     */
    private void setupPostClick(RemoteViews views) {
        Intent intent = new Intent("com.miui.personalassistant.EXPRESS_SEND_DIALOG");
        putCommonClickParams(intent);
        PendingIntent pendingIntent = createPendingIntent(intent);
        views.setOnClickPendingIntent(R.id.post, pendingIntent);
    }

    private void setupSearchClicks(RemoteViews views) {
        Intent intent = new Intent("com.miui.personalassistant.action.EXPRESS_SEARCH");
        putCommonClickParams(intent);
        PendingIntent pendingIntent = createPendingIntent(intent);

        final int[] bizIds = new int[]{
                R.id.order,
                R.id.title,
                R.id.search_express,
                R.id.express_22_empty_title_layout,
        };

        for (int viewId : bizIds) {
            views.setOnClickPendingIntent(viewId, pendingIntent);
            boolean isCommonDarkMode = PresetUtil.isPresetReady();
            if (viewId == R.id.search_express) {
                LargeScreenPreviewUtils.applyPreviewMode(context, views,
                        R.id.search_express, appWidgetId, isCommonDarkMode);
            }
            LargeScreenPreviewUtils.applyPreviewMode(context, views, viewId, appWidgetId, false);
        }
    }

    /**
     * Options are updated first, directly through AppWidgetManager; the click setups only change
     * the given RemoteViews, which take effect once the caller applies them to the widget.
     */
    public void setupAllClicks(RemoteViews views) {
        setupLongClickEdit();
        setupLogoutClick(views);
        setupSearchClicks(views);
        setupPostClick(views);
        setupMoreClicks(views);
    }
}
