/*
 * Handles the cancel button of agreeDialog by switching to PolicyUpdateDialog's againDialog
 * instead of ending the flow.
 */
package privacy.dialog;

import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import miuix.appcompat.app.AlertDialog;

public final class PolicyUpdateReturnListener implements DialogInterface.OnClickListener {

    public final PolicyUpdateDialog dialog;

    public PolicyUpdateReturnListener(PolicyUpdateDialog policyUpdateDialog) {
        this.dialog = policyUpdateDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PolicyUpdateDialog policyUpdateDialog = this.dialog;
        policyUpdateDialog.getClass();
        dialogInterface.dismiss();
        // The clicked dialog is normally agreeDialog itself; this check dismisses it only if it is
        // still showing.
        if (policyUpdateDialog.agreeDialog.isShowing()) {
            policyUpdateDialog.agreeDialog.dismiss();
        }
        // Shown only if not already visible. Link taps in its message work only after
        // LinkMovementMethod is set, which happens after show and only when the message view is
        // non-null.
        if (!policyUpdateDialog.againDialog.isShowing()) {
            policyUpdateDialog.againDialog.show();
            AlertDialog alertDialog = policyUpdateDialog.againDialog;
            TextView messageView = alertDialog.getMessageView();
            if (alertDialog.isShowing() && messageView != null) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
}
