/*
 * Handles the agree button of the first policy-update dialog. It queues a PolicyUpdateAgreeTask
 * built from the dialog's context through TaskBase.execute, then dismisses the clicked dialog.
 */
package app.privacy2;

import android.content.DialogInterface;
import android.os.Handler;

import com.miui.personalassistant.utils.MainHandler;

import app.task2.TaskBase;

public final class PolicyUpdateAgreeListener implements DialogInterface.OnClickListener {
    public final PolicyUpdateDialog dialog;

    public PolicyUpdateAgreeListener(PolicyUpdateDialog policyUpdateDialog) {
        this.dialog = policyUpdateDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PolicyUpdateDialog.PolicyUpdateAgreeTask task = new PolicyUpdateDialog.PolicyUpdateAgreeTask(this.dialog.context);
        Handler mainHandler = MainHandler.HANDLER;
        TaskBase.execute(task);
        dialogInterface.dismiss();
    }
}
