package com.miui.personalassistant.picker.business.detail;

import android.content.DialogInterface;

/**
 * Stateless dialog listener that forwards the dialog and the pressed button to
 * PickerDetailFragment.onOpenPaInSettingDialogClick.
 */
public final class DetailDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PickerDetailFragment.onOpenPaInSettingDialogClick(dialogInterface, which);
    }
}
