/*
 * On any dialog button click, starts the intent from createNotificationSettingsIntent using the
 * stored context, then dismisses the dialog.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public final class OpenPermissionSettingsListener implements DialogInterface.OnClickListener {
    public final Context context;

    public OpenPermissionSettingsListener(Context context) {
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = NotificationPermissionDialogsKt.createNotificationSettingsIntent();
        this.context.startActivity(intent);
        // Dismissal comes after startActivity, so if starting the activity throws, the dialog
        // stays open.
        dialogInterface.dismiss();
    }
}
