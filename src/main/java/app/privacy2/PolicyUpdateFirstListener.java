/*
 * Handles the cancel button of the first policy dialog by switching to the confirmation dialog. It
 * dismisses the clicked dialog and policyDialog if still open, then shows policyAgainDialog unless
 * it is already visible.
 */
package app.privacy2;

import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import miuix.appcompat.app.AlertDialog;

public final class PolicyUpdateFirstListener implements DialogInterface.OnClickListener {
    public final PolicyUpdateDialog dialog;

    public PolicyUpdateFirstListener(PolicyUpdateDialog policyUpdateDialog) {
        this.dialog = policyUpdateDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PolicyUpdateDialog policyUpdateDialog = this.dialog;
        policyUpdateDialog.getClass();
        dialogInterface.dismiss();
        if (policyUpdateDialog.policyDialog.isShowing()) {
            policyUpdateDialog.policyDialog.dismiss();
        }
        AlertDialog alertDialog = policyUpdateDialog.policyAgainDialog;
        if (alertDialog.isShowing()) {
            return;
        }
        alertDialog.show();
        // The message view is fetched after show(); LinkMovementMethod makes the policy link in it
        // respond to taps.
        TextView messageView = alertDialog.getMessageView();
        if (policyUpdateDialog.policyAgainDialog.isShowing() && messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
