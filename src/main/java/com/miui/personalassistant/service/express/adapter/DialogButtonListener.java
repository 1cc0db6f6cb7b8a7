/*
 * Dialog button listener that dispatches on type: type 0 forwards to
 * ExpressPhoneAdapter.onDialogIgnored, which does nothing, and every other type returns at once.
 */
package com.miui.personalassistant.service.express.adapter;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int type;

    public DialogButtonListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface,
                              int which) {
        switch (type) {
            case 0:
                ExpressPhoneAdapter.onDialogIgnored(dialogInterface, which);
                return;
            default:
                return;
        }
    }
}
