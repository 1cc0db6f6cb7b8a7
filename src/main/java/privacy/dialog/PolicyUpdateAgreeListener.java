/*
 * Handles the agree button of PolicyUpdateDialog's first dialog the same way as the again-dialog
 * listener. It posts a PolicyAgreeTask built from the owner's context, then dismisses the clicked
 * dialog.
 */
package privacy.dialog;

import android.content.DialogInterface;

import app.task2.TaskScheduler;

public final class PolicyUpdateAgreeListener implements DialogInterface.OnClickListener {

    public final PolicyUpdateDialog dialog;

    public PolicyUpdateAgreeListener(PolicyUpdateDialog policyUpdateDialog) {
        this.dialog = policyUpdateDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TaskScheduler.post(new PolicyUpdateDialog.PolicyAgreeTask(this.dialog.context));
        dialogInterface.dismiss();
    }
}
