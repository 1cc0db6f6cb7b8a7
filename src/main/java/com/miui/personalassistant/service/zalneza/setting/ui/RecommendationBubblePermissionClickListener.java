/*
 * Stateless dialog click listener. Every click, whatever the button, is passed with its dialog and
 * button index to onDialogClickIgnored.
 */
package com.miui.personalassistant.service.zalneza.setting.ui;

import android.content.DialogInterface;

public final class RecommendationBubblePermissionClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        RecommendationFragment$handleBubblePermissionClick$2.onDialogClickIgnored(dialogInterface, which);
    }
}
