/*
 * Dialog button listener with the same steps as OpenSettingsListener: it builds the notification
 * settings intent from PermissionDialogHelper, starts it with the stored context, then dismisses
 * the dialog.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public final class OpenSettingsRetryListener implements DialogInterface.OnClickListener {
    public final Context context;

    public OpenSettingsRetryListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent createNotificationSettingsIntent = PermissionDialogHelper.createNotificationSettingsIntent();
        this.context.startActivity(createNotificationSettingsIntent);
        // Dismissal comes after the start, so a throwing startActivity leaves the dialog showing.
        dialogInterface.dismiss();
    }
}
