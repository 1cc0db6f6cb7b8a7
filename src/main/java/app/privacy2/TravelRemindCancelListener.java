/*
 * Handles the reminder's cancel button through AutoRemindCloseAction.close(), the same path the
 * cancel callback uses.
 */
package app.privacy2;

import android.content.DialogInterface;

import com.miui.personalassistant.service.travel.page.AutoRemindCloseAction;

public final class TravelRemindCancelListener implements DialogInterface.OnClickListener {

    public final AutoRemindCloseAction action;

    public TravelRemindCancelListener(AutoRemindCloseAction autoRemindCloseAction) {
        this.action = autoRemindCloseAction;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.action.close();
    }
}
