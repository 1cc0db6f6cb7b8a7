package com.miui.personalassistant.utils;

import widget.WidgetEvent;
import android.app.AppGlobals;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.miui.personalassistant.service.entity.EventPriority;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;

/**
 * Widget options, extras, event codes and process checks under the names these callers use; each
 * is answered by MIUIWidgetCompat.
 */
public final class AppWidgetUtils {

    private AppWidgetUtils() {
    }

    /** The options the host stored for the widget (AppWidgetManager.getAppWidgetOptions). */
    public static Bundle getWidgetOptions(int appWidgetId) {
        return AppWidgetManager.getInstance(AppGlobals.getInitialApplication()).getAppWidgetOptions(appWidgetId);
    }

    public static Bundle getAppWidgetOptions(int appWidgetId) {
        return getWidgetOptions(appWidgetId);
    }

    public static Bundle getAppWidgetOptions(Context context, AppWidgetItemInfo itemInfo) {
        return MIUIWidgetCompat.buildWidgetOptions(context, itemInfo);
    }

    public static Bundle buildWidgetOptions(Context context, AppWidgetItemInfo itemInfo) {
        return MIUIWidgetCompat.buildWidgetOptions(context, itemInfo);
    }

    public static Bundle createWidgetOptions(Context context, AppWidgetItemInfo itemInfo) {
        return MIUIWidgetCompat.buildWidgetOptions(context, itemInfo);
    }

    public static void updateWidgetOptionsSize(Context context, Bundle options, int pixelWidth, int pixelHeight) {
        MIUIWidgetCompat.updateWidgetSizeInOptions(context, options, pixelWidth, pixelHeight);
    }

    public static Bundle getExtras(int appWidgetId) {
        return MIUIWidgetCompat.getWidgetExtraData(appWidgetId);
    }

    public static Bundle getWidgetExtras(int appWidgetId) {
        return MIUIWidgetCompat.getWidgetExtraData(appWidgetId);
    }

    /** The event code and time stamp the home screen holds in the widget's options; null without options. */
    public static WidgetEvent createWidgetEvent(int appWidgetId, Context context) {
        return MIUIWidgetCompat.getWidgetEventInfo(appWidgetId, context);
    }

    public static void updateEventPriority(Context context, int appWidgetId, EventPriority eventPriority) {
        MIUIWidgetCompat.refreshWidgetEventCode2(context, appWidgetId, eventPriority);
    }

    /** Whether the provider runs in its app's ":widgetProvider" process. */
    public static boolean isIndependentProcessWidget(Context context, AppWidgetProviderInfo providerInfo) {
        return MIUIWidgetCompat.isIndependentProcessWidget(context, providerInfo);
    }

    public static boolean isIndependentProcess(Context context, AppWidgetProviderInfo providerInfo) {
        return MIUIWidgetCompat.isIndependentProcessWidget(context, providerInfo);
    }

    public static boolean isWidgetValid(Context context, AppWidgetProviderInfo providerInfo) {
        return MIUIWidgetCompat.isIndependentProcessWidget(context, providerInfo);
    }

    public static boolean isProviderAvailable(Context context, AppWidgetProviderInfo providerInfo) {
        return MIUIWidgetCompat.isIndependentProcessWidget(context, providerInfo);
    }

    public static boolean isProviderInstalled(Context context, AppWidgetProviderInfo providerInfo) {
        return MIUIWidgetCompat.isIndependentProcessWidget(context, providerInfo);
    }

    /** The window only says where the widget goes; the process is looked up with the app's context. */
    public static boolean isInternalProvider(Object window, AppWidgetProviderInfo providerInfo) {
        return MIUIWidgetCompat.isIndependentProcessWidget(AppGlobals.getInitialApplication(), providerInfo);
    }

    /** On large screens, marks the view so the host can show the widget in its edit preview mode. */
    public static void applyTheme(RemoteViews views, int appWidgetId, int viewId) {
        MIUIWidgetCompat.setSupportLargeScreenPreviewMode(views, appWidgetId, viewId);
    }

    public static void bindCtaClick(RemoteViews views, int appWidgetId, int viewId) {
        MIUIWidgetCompat.setSupportLargeScreenPreviewMode(views, appWidgetId, viewId);
    }

    public static void bindNormalMode(RemoteViews views, int appWidgetId, int viewId) {
        MIUIWidgetCompat.setSupportLargeScreenPreviewMode(views, appWidgetId, viewId);
    }

    public static void configureView(RemoteViews views, int appWidgetId, int viewId) {
        MIUIWidgetCompat.setSupportLargeScreenPreviewMode(views, appWidgetId, viewId);
    }
}
