/*
 * Acts as a dialog button listener. Kind 0 passes the click to PickerSearchCenterDelegate's
 * history-clear confirmation, and any other kind cancels the JsPromptResult held in receiver,
 * which ends the JavaScript prompt without a value.
 */
package com.miui.personalassistant.picker.business.search.fragment.delegate;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

public final class SearchCenterDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object receiver;

    public SearchCenterDialogClickListener(Object receiver, int kind) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                PickerSearchCenterDelegate.onHistoryClearConfirmed((PickerSearchCenterDelegate) this.receiver, dialogInterface, which);
                return;
            default:
                ((JsPromptResult) this.receiver).cancel();
                return;
        }
    }
}
