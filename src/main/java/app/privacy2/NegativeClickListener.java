/*
 * On the negative button, stops the owner's current timer and countdown task, then dismisses the
 * dialog explicitly.
 */
package app.privacy2;

import android.content.DialogInterface;

public final class NegativeClickListener implements DialogInterface.OnClickListener {
    public final BaseCtaDialog owner;

    public NegativeClickListener(BaseCtaDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BaseCtaDialog ctaDialog = owner;
        ctaDialog.timer.cancel();
        ctaDialog.countdown.cancel();
        dialog.dismiss();
    }
}
