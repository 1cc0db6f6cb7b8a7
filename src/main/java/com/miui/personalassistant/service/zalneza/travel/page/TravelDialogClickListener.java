/*
 * Serves as one click listener for two dialogs, chosen by mode. Mode 0 treats the target as a
 * TravelFragment and clears its pendingRefresh flag. Any other mode treats the target as a
 * PolicyUpdateDialog, runs its agree task and dismisses the dialog.
 */
package com.miui.personalassistant.service.zalneza.travel.page;

import android.content.DialogInterface;
import android.os.Handler;

import com.miui.personalassistant.utils.MainHandler;

import app.privacy2.PolicyUpdateDialog;
import app.task2.TaskBase;

public final class TravelDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    /**
     * The target's type must match the mode because onClick casts it unchecked; for example, mode
     * 0 with a PolicyUpdateDialog throws ClassCastException.
     */
    public TravelDialogClickListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.target;
        switch (this.mode) {
            case 0:
                int state = TravelFragment.DEFAULT_STATE;
                ((TravelFragment) obj).pendingRefresh = false;
                return;
            default:
                PolicyUpdateDialog.PolicyUpdateAgreeTask policyUpdateAgreeTask = new PolicyUpdateDialog.PolicyUpdateAgreeTask(((PolicyUpdateDialog) obj).context);
                Handler handler = MainHandler.mainHandler;
                TaskBase.execute(policyUpdateAgreeTask);
                // Only this branch dismisses explicitly; mode 0 returns without calling dismiss.
                dialogInterface.dismiss();
                return;
        }
    }
}
