/*
 * Removes each offline widget in the given list through the owning ColdLaunchHelper, then writes 0
 * to the pending offline widget count; a null or empty list leaves the count unchanged.
 */
package com.miui.personalassistant.homepage.utils;

import androidx.core.util.Consumer;

import com.miui.personalassistant.push.offlineWidget.OfflineWidgetInfo;
import prefs.DataStoreWriter;

import java.util.List;

public final class OfflineWidgetConsumer implements Consumer {
    public final ColdLaunchHelper owner;

    public OfflineWidgetConsumer(ColdLaunchHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object offlineWidgets) {
        List list = (List) offlineWidgets;
        ColdLaunchHelper coldLaunchHelper = this.owner;
        if (list != null && list.size() >= 1) {
            for (OfflineWidgetInfo info : (List<OfflineWidgetInfo>) list) {
                coldLaunchHelper.removeWidget(info);
            }
            // The count is zeroed only after every removal call returns.
            DataStoreWriter.putInt("pending_offline_widget_count", 0);
        }
    }
}
