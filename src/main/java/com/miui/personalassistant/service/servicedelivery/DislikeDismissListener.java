/*
 * Closes the dislike-report activity whenever its dialog is dismissed, so the activity is not left
 * open without a dialog.
 */
package com.miui.personalassistant.service.servicedelivery;

import android.content.DialogInterface;

public final class DislikeDismissListener implements DialogInterface.OnDismissListener {
    public final ServiceDeliveryReportDislikeActivity activity;

    public DislikeDismissListener(ServiceDeliveryReportDislikeActivity serviceDeliveryReportDislikeActivity) {
        this.activity = serviceDeliveryReportDislikeActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Fires for every way the dialog can be dismissed, not only for a cancel.
        this.activity.finish();
    }
}
