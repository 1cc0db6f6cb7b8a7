/*
 * Handles the cancel button of the automatic travel dialog by closing the AutoTravelRemindFinisher
 * page; the button index is ignored.
 */
package privacy.dialog;

import android.content.DialogInterface;

import com.miui.personalassistant.service.travel.page.AutoTravelRemindFinisher;

public final class TravelRemindCancelListener implements DialogInterface.OnClickListener {
    public final AutoTravelRemindFinisher page;

    public TravelRemindCancelListener(AutoTravelRemindFinisher autoTravelRemindFinisher) {
        this.page = autoTravelRemindFinisher;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.page.close();
    }
}
