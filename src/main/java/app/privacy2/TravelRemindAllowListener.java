/*
 * Handles the allow button of the auto-travel reminder dialog. It dismisses the dialog, turns on
 * automatic travel adding through AutoAddTravelHelper and finishes the action's activity.
 */
package app.privacy2;

import android.content.DialogInterface;

import com.miui.personalassistant.service.travel.page.AutoRemindCloseAction;
import com.miui.personalassistant.travelservice.datacenter.AutoAddTravelHelper;

public final class TravelRemindAllowListener implements DialogInterface.OnClickListener {

    public final AutoRemindCloseAction action;

    public TravelRemindAllowListener(AutoRemindCloseAction autoRemindCloseAction) {
        this.action = autoRemindCloseAction;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AutoRemindCloseAction autoRemindCloseAction = this.action;
        dialogInterface.dismiss();
        AutoAddTravelHelper.INSTANCE.setAutoAddTravelEnable(true);
        autoRemindCloseAction.getActivity().finish();
    }
}
