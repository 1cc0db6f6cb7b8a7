/*
 * Closes the AutoTravelRemindFinisher page when the automatic travel dialog is canceled, so a
 * cancel and the cancel button end the same way.
 */
package privacy.dialog;

import android.content.DialogInterface;

import com.miui.personalassistant.service.travel.page.AutoTravelRemindFinisher;

public final class TravelRemindDismissListener implements DialogInterface.OnCancelListener {
    public final AutoTravelRemindFinisher page;

    public TravelRemindDismissListener(AutoTravelRemindFinisher autoTravelRemindFinisher) {
        this.page = autoTravelRemindFinisher;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        AutoTravelRemindFinisher autoTravelRemindFinisher = this.page;
        autoTravelRemindFinisher.close();
    }
}
