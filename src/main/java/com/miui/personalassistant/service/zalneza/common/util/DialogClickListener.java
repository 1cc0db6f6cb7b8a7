/*
 * Handles a dialog button click in one of two ways, chosen by the mode given to the constructor.
 * Mode 0 opens the wallet package through AppSelectUtils, using the context of the
 * InstallClickListener owner. Any other mode dismisses the dialog, calls
 * TravelUtils.onDialogDismiss, and then finishes the activity of the AutoTravelRemindFinisher
 * owner.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import android.content.DialogInterface;

import com.miui.personalassistant.service.zalneza.setting.model.InstallClickListener;
import com.miui.personalassistant.service.travel.page.AutoTravelRemindFinisher;
import com.miui.personalassistant.travelservice.util.TravelUtils;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * The owner is cast according to mode only when the click happens, so an owner of the wrong
     * type for its mode throws ClassCastException on click rather than at construction.
     */
    public final Object owner;
    public final int mode;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0:
                // movie reminder dialog: open the wallet app
                InstallClickListener dialogRunnable = (InstallClickListener) owner;
                AppSelectUtils.openApp(dialogRunnable.getContext(), "com.mipay.wallet");
                break;
            default:
                AutoTravelRemindFinisher this$0 = (AutoTravelRemindFinisher) owner;
                // Steps run in a fixed order: the dialog closes first, then the travel helper is
                // notified, and only then is the host activity finished.
                dialogInterface.dismiss();
                TravelUtils.onDialogDismiss();
                this$0.getActivity().finish();
                break;
        }

    }

    public DialogClickListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
