/*
 * Forwards each bubble permission dialog button click, with its dialog and button index, to a
 * static handler.
 */
package com.miui.personalassistant.service.zalneza.setting.ui;

import android.content.DialogInterface;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        RecommendationFragment$handleBubblePermissionClick$2.onDialogClick(dialogInterface, which);
    }
}
