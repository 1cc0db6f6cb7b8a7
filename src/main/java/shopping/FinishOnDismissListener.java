/*
 * Finishes the host dialog activity when its dialog is dismissed, but only if the arguments set
 * "finishOnDismiss" to true. A missing key counts as false and leaves the activity open.
 */
package shopping;

import android.content.DialogInterface;
import android.os.Bundle;

import com.miui.personalassistant.service.utils.BusinessDialogActivity;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    public final Bundle args;
    public final BusinessDialogActivity activity;

    public FinishOnDismissListener(Bundle args, BusinessDialogActivity activity) {
        this.args = args;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (args.getBoolean("finishOnDismiss", false)) {
            activity.finish();
        }
    }
}
