/*
 * Handles the exit button of policyAgainDialog. It dismisses the dialog, then reports a cancel to
 * the caller's cancelListener, the same outcome as cancelling either dialog.
 */
package app.privacy2;

import android.content.DialogInterface;

public final class PolicyUpdateExitListener implements DialogInterface.OnClickListener {
    public final PolicyUpdateDialog dialog;

    public PolicyUpdateExitListener(PolicyUpdateDialog policyUpdateDialog) {
        this.dialog = policyUpdateDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PolicyUpdateDialog policyUpdateDialog = this.dialog;
        policyUpdateDialog.getClass();
        dialogInterface.dismiss();
        policyUpdateDialog.cancelListener.onCancel(dialogInterface);
    }
}
