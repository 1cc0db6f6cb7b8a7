/*
 * Handles the confirm button of the shopping privacy dialog. It records consent both in storage
 * and in the cached ShoppingPrivacy flag. It then sends a broadcast so that the shopping widget
 * provider can react to the confirmation.
 */
package shopping;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.miui.personalassistant.service.shopping.widget.ShoppingWidgetProvider;
import com.miui.personalassistant.service.utils.BusinessDialogActivity;
import com.miui.personalassistant.utils.DebugLog;

import prefs.DataStoreWriter;

public final class ShoppingPrivacyConfirmListener implements DialogInterface.OnClickListener {
    public final BusinessDialogActivity activity;
    public final ShoppingPrivacyDialogBuilder source;

    public ShoppingPrivacyConfirmListener(ShoppingPrivacyDialogBuilder shoppingPrivacyDialogBuilder, BusinessDialogActivity businessDialogActivity) {
        this.source = shoppingPrivacyDialogBuilder;
        this.activity = businessDialogActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.source.getClass();
        boolean granted = ShoppingPrivacy.privacyGranted;
        // Both the stored value and the in-memory flag are set, because the flag is read from
        // preferences only when its class loads and would otherwise stay false.
        DataStoreWriter.putBoolean("shopping_privacy_granted", true);
        ShoppingPrivacy.privacyGranted = true;
        Context context = this.activity;
        Intent intent = new Intent("com.miui.personalassistant.action.SHOPPING_PRIVACY_DIALOG_POSITIVE_BUTTON_CLICK");
        // Setting the component makes this an explicit broadcast, addressed only to
        // ShoppingWidgetProvider in this app's package.
        intent.setComponent(new ComponentName(context.getApplicationContext(), ShoppingWidgetProvider.class.getName()));
        String message = "sendBroadcastInternal: broadcast will be sent, action is "
                .concat("com.miui.personalassistant.action.SHOPPING_PRIVACY_DIALOG_POSITIVE_BUTTON_CLICK");
        boolean debug = DebugLog.DEBUG;
        Log.i("ShoppingBroadcastUtil", message);
        context.sendBroadcast(intent);
    }
}
