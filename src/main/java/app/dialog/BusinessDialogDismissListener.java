/*
 * Finishes the given activity when the dialog it listens to is dismissed, so closing the dialog
 * also closes its screen.
 */
package app.dialog;

import android.content.DialogInterface;

import com.miui.personalassistant.service.utils.BusinessDialogActivity;

public final class BusinessDialogDismissListener implements DialogInterface.OnDismissListener {
    public final BusinessDialogActivity activity;

    public BusinessDialogDismissListener(BusinessDialogActivity businessDialogActivity) {
        this.activity = businessDialogActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        // Android calls this on every dismissal, whether by button, back key or code.
        this.activity.finish();
    }
}
