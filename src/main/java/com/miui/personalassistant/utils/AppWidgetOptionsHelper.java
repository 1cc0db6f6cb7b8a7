package com.miui.personalassistant.utils;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.miui.personalassistant.service.entity.EventPriority;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;

/**
 * Widget options, extras, event codes and process checks under the names these callers use; each
 * is answered by MIUIWidgetCompat (through AppWidgetUtils).
 */
public final class AppWidgetOptionsHelper {

    private AppWidgetOptionsHelper() {
    }

    public static Bundle getOptions(int appWidgetId) {
        return AppWidgetUtils.getWidgetOptions(appWidgetId);
    }

    public static Bundle createOptions(Context context, AppWidgetItemInfo itemInfo) {
        return MIUIWidgetCompat.buildWidgetOptions(context, itemInfo);
    }

    public static Bundle getWidgetOptions(Context context, AppWidgetItemInfo itemInfo) {
        return MIUIWidgetCompat.buildWidgetOptions(context, itemInfo);
    }

    public static void updateOptions(Context context, AppWidgetItemInfo itemInfo, Bundle options) {
        MIUIWidgetCompat.fillWidgetOptions(context, itemInfo, options);
    }

    public static Bundle getExtras(int appWidgetId) {
        return MIUIWidgetCompat.getWidgetExtraData(appWidgetId);
    }

    public static void updateEventPriority(Context context, int appWidgetId, EventPriority eventPriority) {
        MIUIWidgetCompat.refreshWidgetEventCode2(context, appWidgetId, eventPriority);
    }

    public static boolean isIndependentWidget(Context context, AppWidgetProviderInfo providerInfo) {
        return MIUIWidgetCompat.isIndependentProcessWidget(context, providerInfo);
    }

    public static boolean isSupported(Context context, AppWidgetProviderInfo providerInfo) {
        return MIUIWidgetCompat.isIndependentProcessWidget(context, providerInfo);
    }

    public static boolean isProviderInstalled(Context context, AppWidgetProviderInfo providerInfo) {
        return MIUIWidgetCompat.isIndependentProcessWidget(context, providerInfo);
    }

    public static void applyLargeScreenEditMode(RemoteViews views, int appWidgetId, int viewId) {
        MIUIWidgetCompat.setSupportLargeScreenPreviewMode(views, appWidgetId, viewId);
    }
}
