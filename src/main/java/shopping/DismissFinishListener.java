/*
 * Finishes the host activity when the dialog is dismissed, but only if the bundle sets
 * finishOnDismiss to true. A missing key counts as false.
 */
package shopping;

import android.content.DialogInterface;
import android.os.Bundle;

import com.miui.personalassistant.service.utils.BusinessDialogActivity;

public final class DismissFinishListener implements DialogInterface.OnDismissListener {
    public final BusinessDialogActivity activity;
    public final Bundle args;

    /**
     * The bundle must not be null, because onDismiss reads it directly.
     */
    public DismissFinishListener(Bundle bundle, BusinessDialogActivity businessDialogActivity) {
        this.args = bundle;
        this.activity = businessDialogActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.args.getBoolean("finishOnDismiss", false)) {
            this.activity.finish();
        }
    }
}
