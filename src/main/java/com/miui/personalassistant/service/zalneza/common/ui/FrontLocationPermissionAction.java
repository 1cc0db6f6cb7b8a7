package com.miui.personalassistant.service.zalneza.common.ui;

/**
 * Runs once foreground location is granted: tells the feature page.
 */
public final class FrontLocationPermissionAction implements Runnable {
    public final AbsFeatureFragment fragment;

    public FrontLocationPermissionAction(AbsFeatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.onFrontLocationPermissionGranted2();
    }
}
