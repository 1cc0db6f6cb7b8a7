/*
 * Closes the reminder through AutoRemindCloseAction.close() when the dialog is cancelled without a
 * button.
 */
package app.privacy2;

import android.content.DialogInterface;

import com.miui.personalassistant.service.travel.page.AutoRemindCloseAction;

public final class TravelRemindCancelCallback implements DialogInterface.OnCancelListener {

    public final AutoRemindCloseAction action;

    public TravelRemindCancelCallback(AutoRemindCloseAction autoRemindCloseAction) {
        this.action = autoRemindCloseAction;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        this.action.close();
    }
}
