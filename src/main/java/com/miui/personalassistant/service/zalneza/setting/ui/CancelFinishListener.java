/*
 * Cancelling the dialog, for example with back or an outside tap, dismisses it and then finishes
 * the owning JumpInstallAppActivity, which closes the screen along with the dialog.
 */
package com.miui.personalassistant.service.zalneza.setting.ui;

import android.content.DialogInterface;

public final class CancelFinishListener implements DialogInterface.OnCancelListener {
    public final JumpInstallAppActivity activity;

    public CancelFinishListener(JumpInstallAppActivity jumpInstallAppActivity) {
        this.activity = jumpInstallAppActivity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        int resultNone = JumpInstallAppActivity.RESULT_NONE;
        dialogInterface.dismiss();
        this.activity.finish();
    }
}
