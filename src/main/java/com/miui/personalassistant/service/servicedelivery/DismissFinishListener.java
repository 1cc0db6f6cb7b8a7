/*
 * Dialog dismiss listener that finishes the activity it holds. That activity closes whenever the
 * dialog this listener is set on is dismissed, whatever the cause.
 */
package com.miui.personalassistant.service.servicedelivery;

import android.content.DialogInterface;

public final  class DismissFinishListener implements DialogInterface.OnDismissListener {
    public final ServiceDeliveryReportDislikeActivity activity;

    public DismissFinishListener(ServiceDeliveryReportDislikeActivity serviceDeliveryReportDislikeActivity) {
        this.activity = serviceDeliveryReportDislikeActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
