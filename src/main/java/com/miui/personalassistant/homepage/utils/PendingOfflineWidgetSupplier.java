/*
 * Rebuilds the list of pending offline widgets from preferences: it reads a count under
 * pending_offline_widget_count, then parses one JSON entry per index with Gson.
 */
package com.miui.personalassistant.homepage.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Supplier;

import com.google.gson.Gson;
import com.miui.personalassistant.push.offlineWidget.OfflineWidgetInfo;

import java.util.ArrayList;
import java.util.List;

import app.privacy.PreferenceStore;

public final class PendingOfflineWidgetSupplier implements Supplier<List<OfflineWidgetInfo>> {
    @Override
    public List<OfflineWidgetInfo> get() {
        List<OfflineWidgetInfo> offlineWidgetInfos = null;

        int widgetSize = PreferenceStore.prefs.getInt("pending_offline_widget_count", 0);
        // A zero, negative or missing count yields null rather than an empty list.
        if (widgetSize <= 0) {
            return null;
        }
        offlineWidgetInfos = new ArrayList<>();
        for (int i = 0; i < widgetSize; i++) {
            String key = "pending_offline_widget_base_key" + i;
            String keyValue = PreferenceStore.prefs.getString(key, "");
            // Blank entries and entries Gson fails to parse are skipped, so the result can be
            // shorter than the count; with count 3 and entry 1 empty, two items are returned.
            if (!TextUtils.isEmpty(keyValue)) {
                try {
                    Gson gson = new Gson();
                    OfflineWidgetInfo offlineWidgetInfo = gson.fromJson(keyValue, OfflineWidgetInfo.class);
                    offlineWidgetInfos.add(offlineWidgetInfo);
                } catch (Exception e) {
                    Log.e("OfflineWidget", "json data error", e);
                }
            }
        }
        return offlineWidgetInfos;
    }
}
