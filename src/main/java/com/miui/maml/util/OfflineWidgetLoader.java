/*
 * Loads pending offline widget records that were saved as JSON in shared preferences, and forwards
 * root creation to the large-icon helper. get() reads a stored count and then one entry per index,
 * turning each non-empty entry into an OfflineWidgetInfo. onCreateRoot has no state of its own and
 * only hands the new ScreenElementRoot to LargeIconsHelper.
 */
package com.miui.maml.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Supplier;

import com.google.gson.Gson;
import com.miui.maml.ScreenElementRoot;
import com.miui.personalassistant.push.offlineWidget.OfflineWidgetInfo;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.ShortcutConstants;

import java.util.ArrayList;

public final class OfflineWidgetLoader implements RendererCoreCache.OnCreateRootCallback, Supplier {
    @Override // androidx.core.util.Supplier
    public final Object get() {
        // The count tells how many indexed keys to probe; a missing or non-positive count yields
        // null rather than an empty list.
        int count = ShortcutConstants.preferences.getInt("pending_offline_widget_count", 0);
        if (count <= 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        // Example: with a count of 3 and key index 1 empty, the result holds at most two entries,
        // from indices 0 and 2.
        for (int index = 0; index < count; index++) {
            String key = "pending_offline_widget_base_key" + index;
            String json = ShortcutConstants.preferences.getString(key, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    arrayList.add((OfflineWidgetInfo) new Gson().fromJson(json, OfflineWidgetInfo.class));
                } catch (Exception e) {
                    boolean debugEnabled = DebugLog.debugEnabled;
                    Log.e("OfflineWidget", "json data error", e);
                }
            }
        }
        return arrayList;
    }

    @Override // com.miui.maml.RendererCoreCache.OnCreateRootCallback
    public final void onCreateRoot(ScreenElementRoot screenElementRoot) {
        LargeIconsHelper.onRootCreated(screenElementRoot);
    }
}
