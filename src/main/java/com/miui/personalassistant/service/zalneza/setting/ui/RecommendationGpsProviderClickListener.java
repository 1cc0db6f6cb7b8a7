package com.miui.personalassistant.service.zalneza.setting.ui;

import android.content.DialogInterface;

/**
 * Used as the GPS dialog's other-button listener; its click does nothing (the dialog closes).
 */
public final class RecommendationGpsProviderClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
