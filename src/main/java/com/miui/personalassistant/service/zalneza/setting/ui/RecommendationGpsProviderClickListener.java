package com.miui.personalassistant.service.zalneza.setting.ui;

import android.content.DialogInterface;

/**
 * Forwards the dialog button press to RecommendationFragment$showGpsProviderDialog$1 unchanged.
 */
public final class RecommendationGpsProviderClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        RecommendationFragment$showGpsProviderDialog$1.onDialogClick(dialogInterface, which);
    }
}
