/*
 * Forwards each GPS provider dialog button click, with its dialog and button index, to a static
 * handler.
 */
package com.miui.personalassistant.service.zalneza.setting.ui;

import android.content.DialogInterface;

public final class GpsProviderDialogClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        RecommendationFragment$showGpsProviderDialog$1.onDialogClick(dialogInterface, which);
    }
}
