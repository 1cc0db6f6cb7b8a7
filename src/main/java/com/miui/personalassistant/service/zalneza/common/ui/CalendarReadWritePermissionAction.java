package com.miui.personalassistant.service.zalneza.common.ui;

/**
 * Runs once calendar access is granted: tells the feature page.
 */
public final class CalendarReadWritePermissionAction implements Runnable {
    public final AbsFeatureFragment fragment;

    /** Passed by the caller; not read here. */
    public final int type;

    public CalendarReadWritePermissionAction(AbsFeatureFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public final void run() {
        fragment.onReaderCalendarPermissionGranted();
    }
}
