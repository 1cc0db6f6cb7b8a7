/*
 * Ends a dialog dismissal: when the dialog animator reports that its animation has finished, it
 * calls AlertDialog.finishDismiss for the held dialog.
 */
package miui.personalassistant.lib.dialog;

import miui.personalassistant.lib.dialog.dialoganim.DialogAnimator;

public final class AnimEndListener implements DialogAnimator.AnimationEndCallback {

    public final AlertDialog dialog;

    public AnimEndListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void end() {
        AlertDialog.finishDismiss(this.dialog);
    }
}
