/*
 * Removes each persisted pending offline widget from a ColdLaunchHelper and then zeroes the
 * pending_offline_widget_count value, the same key name that PendingOfflineWidgetSupplier reads.
 */
package com.miui.personalassistant.homepage.utils;

import androidx.core.util.Consumer;

import com.miui.personalassistant.push.offlineWidget.OfflineWidgetInfo;

import java.util.List;

import torrolix.DataStoreWriter;

public final class OfflineWidgetsConsumer implements Consumer<List<OfflineWidgetInfo>> {

    public final ColdLaunchHelper owner;

    public OfflineWidgetsConsumer(ColdLaunchHelper owner) {
        this.owner = owner;
    }

    @Override
    public void accept(List<OfflineWidgetInfo> offlineWidgetInfos) {
        // size() >= 1 is the non-empty check; null or empty input writes nothing, so the stored
        // count stays as it was.
        if (offlineWidgetInfos != null && offlineWidgetInfos.size() >= 1) {
            for (OfflineWidgetInfo info : offlineWidgetInfos) {
                owner.removeWidget(info);
            }
            DataStoreWriter.putInt("pending_offline_widget_count", 0);
        }
    }
}
