/*
 * Packs three deferred tasks into one Runnable, chosen by type when it runs: telling a fragment
 * calendar read permission was granted, marking a delivery data source dirty, or posting an update
 * list.
 */
package com.miui.personalassistant.service.zalneza.common.ui;

import com.miui.personalassistant.maml.update.updater.AssistantMaMlUpdater;
import com.miui.personalassistant.service.servicedelivery.DeliveryWidgetDelegate;

import java.util.ArrayList;

public final class FragmentTaskRunnable implements Runnable {
    public final int type;

    /**
     * target's class must match type: AbsFeatureFragment for 0, DeliveryWidgetDelegate for 1,
     * ArrayList for any other value.
     */
    public FragmentTaskRunnable(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }
    public final Object target;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                int defaultFlag = AbsFeatureFragment.DEFAULT_FLAG;
                ((AbsFeatureFragment) this.target).onReaderCalendarPermissionGranted();
                break;
            case 1:
                ((DeliveryWidgetDelegate) this.target).deliveryDataSource.dirty = true;
                break;
            default:
                AssistantMaMlUpdater.postAssistantUpdateList((ArrayList) this.target);
                break;
        }
    }
}
