/*
 * Builds, once in its constructor, the dialog that offers to add travel items automatically. It
 * uses the activity as context and fixed title, message and image resources. The concrete subclass
 * acts as the AutoTravelRemindFinisher that receives the cancel, allow and dismissal callbacks.
 */
package privacy.dialog;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.zalneza.common.util.DialogClickListener;
import com.miui.personalassistant.service.travel.page.AutoTravelRemindActivity;
import com.miui.personalassistant.service.travel.page.AutoTravelRemindFinisher;

import miuix.appcompat.app.AlertDialog;

public abstract class AutoTravelRemindDialog {
    public final AlertDialog dialog;

    public AutoTravelRemindDialog(AutoTravelRemindActivity autoTravelRemindActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(autoTravelRemindActivity, R.style.PATravelAllowDialog);
        builder.d(true);
        builder.y(R.string.pa_travel_dialog_title_auto_add_travel_os3);
        builder.j(R.string.pa_travel_dialog_msg_auto_add_travel);
        builder.g(R.drawable.pa_travel_auto_travel_remind_dialog_img);
        // the concrete subclass receives the button and cancel callbacks
        AutoTravelRemindFinisher finisher = (AutoTravelRemindFinisher) this;
        builder.m(android.R.string.cancel, new TravelRemindCancelListener(finisher));
        builder.u(R.string.pa_travel_dialog_button_allow, new DialogClickListener(finisher, 1));
        builder.q(new TravelRemindDismissListener(finisher));
        this.dialog = builder.a();
    }
}
