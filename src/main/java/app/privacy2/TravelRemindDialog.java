/*
 * Builds the auto-add-travel reminder dialog for an AutoTravelRemindActivity with a title,
 * message, image, and cancel and allow buttons. All three listeners act on this object as its
 * AutoRemindCloseAction.
 */
package app.privacy2;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.travel.page.AutoRemindCloseAction;
import com.miui.personalassistant.service.travel.page.AutoTravelRemindActivity;

import miuix.appcompat.app.AlertDialog;

public abstract class TravelRemindDialog {

    public final AlertDialog dialog;

    public TravelRemindDialog(AutoTravelRemindActivity activity) {
        AlertDialog.a_2 builder = new AlertDialog.a_2(activity, R.style.PATravelAllowDialog);
        builder.d(true);
        builder.y(R.string.pa_travel_dialog_title_auto_add_travel_os3);
        builder.j(R.string.pa_travel_dialog_msg_auto_add_travel);
        builder.g(R.drawable.pa_travel_auto_travel_remind_dialog_img);
        // The concrete subclass handles the dialog's actions.
        AutoRemindCloseAction action = (AutoRemindCloseAction) this;
        builder.m(android.R.string.cancel, new TravelRemindCancelListener(action));
        builder.u(R.string.pa_travel_dialog_button_allow, new TravelRemindAllowListener(action));
        builder.q(new TravelRemindCancelCallback(action));
        this.dialog = builder.a();
    }
}
