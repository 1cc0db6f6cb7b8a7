/*
 * When the install prompt dialog is cancelled, for example by the back key, the listener dismisses
 * it and finishes the owning JumpInstallAppActivity. The activity closes together with its prompt.
 */
package com.miui.personalassistant.service.zalneza.setting.ui;

import android.content.DialogInterface;

public final class JumpInstallAppCancelListener implements DialogInterface.OnCancelListener {
    public final JumpInstallAppActivity activity;

    public JumpInstallAppCancelListener(JumpInstallAppActivity jumpInstallAppActivity) {
        this.activity = jumpInstallAppActivity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        int defaultValue = JumpInstallAppActivity.DEFAULT_VALUE;
        dialogInterface.dismiss();
        this.activity.finish();
    }
}
