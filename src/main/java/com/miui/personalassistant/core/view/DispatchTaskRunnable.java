/*
 * Runs one of three actions, picked by the type set at construction. Type 0 logs the current
 * widgets of an AssistContentView, type 1 logs a Bluetooth permission grant under the fragment's
 * log tag, and any other type makes a ShoppingViewModel fetch channels.
 */
package com.miui.personalassistant.core.view;

import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment;
import com.miui.personalassistant.utils.AppLog;

import shopping2.ShoppingViewModel;

public final class DispatchTaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    public DispatchTaskRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AssistContentView.logCurrentWidgets((AssistContentView) this.target);
                return;
            case 1:
                AppLog.info(((AbsFeatureFragment) this.target).getLogTag(), "onBluetoothPermissionGranted()");
                return;
            default:
                ShoppingViewModel.fetchChannels((ShoppingViewModel) this.target);
                return;
        }
    }
}
