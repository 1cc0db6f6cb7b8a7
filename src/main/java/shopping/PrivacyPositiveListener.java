/*
 * Handles the positive button of the shopping privacy dialog. It records that privacy was granted,
 * then sends a broadcast so the shopping widget provider can react. The grant is recorded before
 * the broadcast goes out.
 */
package shopping;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import torrolix.DataStoreWriter;

import com.miui.personalassistant.service.shopping.widget.ShoppingWidgetProvider;
import com.miui.personalassistant.service.utils.BusinessDialogActivity;

public final class PrivacyPositiveListener implements DialogInterface.OnClickListener {
    public final PrivacyAuthorizeDialogFactory owner;
    public final BusinessDialogActivity activity;

    public PrivacyPositiveListener(PrivacyAuthorizeDialogFactory dialogFactory,
            BusinessDialogActivity activity) {
        this.owner = dialogFactory;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both the stored preference and the in-memory flag are set. ShoppingPrivacy.privacyGranted is
        // read from preferences only at class load, so without the second write the process would
        // keep the old value.
        DataStoreWriter.putBoolean("shopping_privacy_granted", true);
        ShoppingPrivacy.privacyGranted = true;
        Context context = activity;
        Intent intent = new Intent("com.miui.personalassistant.action.SHOPPING_PRIVACY_DIALOG_POSITIVE_BUTTON_CLICK");
        // The explicit component, built from the application context's package and the
        // ShoppingWidgetProvider class name, aims the broadcast at that one receiver rather than
        // at every receiver of the action.
        intent.setComponent(new ComponentName(context.getApplicationContext(), ShoppingWidgetProvider.class.getName()));
        Log.i("ShoppingBroadcastUtil", "sendBroadcastInternal: broadcast will be sent, action is "
                .concat("com.miui.personalassistant.action.SHOPPING_PRIVACY_DIALOG_POSITIVE_BUTTON_CLICK"));
        context.sendBroadcast(intent);
    }
}
