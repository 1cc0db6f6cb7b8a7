/*
 * Runnable that dismisses the monitor's pending dialog, if there is one, and then clears it.
 */
package com.miui.personalassistant.travelservice.util;

import android.util.Log;

import miuix.appcompat.app.AlertDialog;

public final class OverlayDismissRunnable implements Runnable {
    public final TopActivityMonitor monitor;

    public OverlayDismissRunnable(TopActivityMonitor topActivityMonitor) {
        this.monitor = topActivityMonitor;
    }

    @Override
    public final void run() {
        TopActivityMonitor topActivityMonitor = this.monitor;
        AlertDialog dialog = topActivityMonitor.getPendingDialog();
        // With no pending dialog, the dismiss is skipped but the clearing and logging below still
        // run.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Cleared on both paths, so later reads of the pending dialog return null.
        topActivityMonitor.setPendingDialog(null);
        Log.d("travelService_TopActivityMonitor", "UME left foreground, overlay dialog dismissed");
    }
}
