/*
 * Stops the dialog's countdown when the dialog is cancelled by cancelling the owner's current
 * timer and countdown task.
 */
package app.privacy2;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnCancelListener {
    public final BaseCtaDialog owner;

    public CancelClickListener(BaseCtaDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        BaseCtaDialog ctaDialog = owner;
        ctaDialog.timer.cancel();
        ctaDialog.countdown.cancel();
    }
}
