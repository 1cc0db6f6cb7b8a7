/*
 * Supplier whose job is chosen by type. Type 0 asks the launcherBinder of a
 * WidgetPickerDragSource's overlay window whether picker drop-target switching is supported; any
 * other type parses the target string as offline widget info.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.core.util.Supplier;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.push.offlineWidget.OfflineWidgetFromLauncherReceiver;

public final class FeatureSupplier implements Supplier {
    public final int type;
    public final Object target;

    @Override
    public final Object get() {
        switch (type) {
            case 0:
                AssistantOverlayWindow serviceChannel = ((WidgetPickerDragSource) target).overlayWindow;
                serviceChannel.getClass();
                Bundle bundle = null;
                try {
                    bundle = serviceChannel.launcherBinder.onRequest(null, "support_picker_drop_target_switch");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Only an explicit true counts; a null Bundle or a missing key gives false.
                return bundle != null && bundle.getBoolean("picker_drop_target_switch_support", false);
            default:
                return OfflineWidgetFromLauncherReceiver.parseLauncherOfflineWidgetInfo((String) target);
        }
    }

    public FeatureSupplier(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
