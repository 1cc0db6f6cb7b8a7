/*
 * A dialog button listener with no action; the delete dialog uses it for its cancel button, so a
 * tap there only closes the dialog.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment;

import android.content.DialogInterface;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Intentionally empty.
    }
}
