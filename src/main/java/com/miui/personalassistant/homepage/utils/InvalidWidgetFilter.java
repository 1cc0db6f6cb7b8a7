package com.miui.personalassistant.homepage.utils;

import android.util.Log;

import androidx.core.widget.NestedScrollView;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.picker.util.AppWidgetUtil;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.views.floating.TitleBarMaskController;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;
import com.miui.miuiwidget.servicedelivery.view.ScrollLogger;

import java.util.ArrayList;
import java.util.List;

import app.widget.HomeWidget;

/**
 * One instance serves as two unrelated callbacks. As a scroll listener, items must be a
 * TitleBarMaskController.MaskState; as a supplier, it must be a List of HomeWidget. Using it the
 * other way throws ClassCastException.
 */
public final class InvalidWidgetFilter implements androidx.core.util.Supplier, NestedScrollView.OnScrollChangeListener {
    public final Object items;

    public InvalidWidgetFilter(Object items) {
        this.items = items;
    }

    @Override // androidx.core.widget.NestedScrollView.OnScrollChangeListener
    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ((TitleBarMaskController.MaskState) this.items).updateClipRatio();
    }

    /**
     * Collects the app widgets that are to be removed: those marked for removal after init,
     * or not yet bound to a provider, unless their widget is installed.
     */
    @Override // androidx.core.util.Supplier
    public Object get() {
        ArrayList arrayList = new ArrayList<>();
        for (HomeWidget widgetItem : (List<HomeWidget>) this.items) {
            ItemInfo itemInfo = widgetItem.getItemInfo();
            if (!(itemInfo instanceof AppWidgetItemInfo)) {
                continue;
            }
            AppWidgetItemInfo appWidgetItemInfo = (AppWidgetItemInfo) itemInfo;
            String message = "removeInvalidWidgets : " + appWidgetItemInfo.toString();
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i("ColdLaunchHelper", message);
            // Widgets flagged removeAfterInit skip the binding checks. Any other widget is only a
            // candidate when its status is 1 and no provider is found for its appWidgetId.
            if (!appWidgetItemInfo.removeAfterInit) {
                if (appWidgetItemInfo.status != 1) {
                    continue;
                }
                PAApplication application = PAApplication.instance;
                if (AppWidgetUtil.hasAppWidgetProvider(appWidgetItemInfo.appWidgetId, application)) {
                    continue;
                }
            }
            ScrollLogger.appendAndLog(new StringBuilder("removeInvalidWidgets : removeAfterInit = "),
                    "ColdLaunchHelper", appWidgetItemInfo.removeAfterInit);
            // Candidates are kept, not collected, whenever hasReceiverMetaData reports true for
            // their provider.
            if (AppWidgetUtil.hasReceiverMetaData(PAApplication.instance, appWidgetItemInfo.provider)) {
                Log.i("ColdLaunchHelper", "removeInvalidWidgets : Widget is installed");
                continue;
            }
            // Only AppWidgetItemInfo entries can reach this point; other item types are never
            // returned.
            arrayList.add(itemInfo);
        }
        return arrayList;
    }
}
