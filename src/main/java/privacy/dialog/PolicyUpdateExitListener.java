/*
 * Handles the exit button of againDialog. It dismisses the clicked dialog, then reports it to
 * PolicyUpdateDialog's cancel listener, so the caller sees exit the same way as a cancel.
 */
package privacy.dialog;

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
