/*
 * Runnable that calls onFrontLocationPermissionGranted2 on the fragment it was built with, so that
 * call can be given to anything that accepts a Runnable.
 */
package com.miui.personalassistant.service.zalneza.common.ui;

public final class FragmentRefreshRunnable implements Runnable {
    public final AbsFeatureFragment fragment;

    public FragmentRefreshRunnable(AbsFeatureFragment absFeatureFragment) {
        this.fragment = absFeatureFragment;
    }

    @Override
    public final void run() {
        AbsFeatureFragment absFeatureFragment = this.fragment;
        int defaultIndex = AbsFeatureFragment.defaultIndex;
        absFeatureFragment.onFrontLocationPermissionGranted2();
    }
}
