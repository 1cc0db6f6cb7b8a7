/*
 * On the confirm button, stops the owner's current timer and countdown task, then runs the
 * subclass action through onConfirm.
 */
package app.privacy2;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final BaseCtaDialog owner;

    public ConfirmClickListener(BaseCtaDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BaseCtaDialog ctaDialog = owner;
        ctaDialog.timer.cancel();
        ctaDialog.countdown.cancel();
        ctaDialog.onConfirm();
    }
}
