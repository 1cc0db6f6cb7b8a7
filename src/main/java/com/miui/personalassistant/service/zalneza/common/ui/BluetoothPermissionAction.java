package com.miui.personalassistant.service.zalneza.common.ui;

/**
 * Runs once Bluetooth connect is granted: the feature page only logs it.
 */
public final class BluetoothPermissionAction implements Runnable {
    public final AbsFeatureFragment fragment;

    /** Passed by the caller; not read here. */
    public final int type;

    public BluetoothPermissionAction(AbsFeatureFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public final void run() {
        com.miui.personalassistant.utils.AppLog.info(fragment.getLogTag(), "onBluetoothPermissionGranted()");
    }
}
