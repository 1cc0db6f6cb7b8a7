/*
 * Logs under the fragment's tag that calendar read/write permission was granted, with whether the
 * fragment came from a widget; it changes no state.
 */
package com.miui.personalassistant.service.zalneza.common.ui;

import com.miui.personalassistant.utils.AppLog;

import text.StringConcat;

public final class CalendarPermissionLogRunnable implements Runnable {
    public final AbsFeatureFragment fragment;

    public CalendarPermissionLogRunnable(AbsFeatureFragment absFeatureFragment) {
        this.fragment = absFeatureFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AbsFeatureFragment absFeatureFragment = this.fragment;
        // fromWidget is read when the runnable runs, not when it is built.
        String message = StringConcat.concat("onReaderWriteCalendarPermissionGranted fromWidget=", absFeatureFragment.fromWidget);
        AppLog.info(absFeatureFragment.TAG, message);
    }
}
