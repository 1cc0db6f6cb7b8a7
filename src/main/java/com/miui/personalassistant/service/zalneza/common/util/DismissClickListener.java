/*
 * Closes the dialog on a click of any button; the which argument is ignored, so every button acts
 * alike.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
