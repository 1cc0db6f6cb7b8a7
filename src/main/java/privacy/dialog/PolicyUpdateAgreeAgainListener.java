/*
 * Handles the agree button of the second, "agree again" policy dialog that PolicyUpdateDialog
 * builds. It posts a PolicyAgreeTask for the owner's context, then dismisses the clicked dialog.
 */
package privacy.dialog;

import android.content.DialogInterface;

import app.task2.TaskScheduler;

public final class PolicyUpdateAgreeAgainListener implements DialogInterface.OnClickListener {

    public final PolicyUpdateDialog dialog;

    public PolicyUpdateAgreeAgainListener(PolicyUpdateDialog policyUpdateDialog) {
        this.dialog = policyUpdateDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TaskScheduler.post(new PolicyUpdateDialog.PolicyAgreeTask(this.dialog.context));
        dialogInterface.dismiss();
    }
}
