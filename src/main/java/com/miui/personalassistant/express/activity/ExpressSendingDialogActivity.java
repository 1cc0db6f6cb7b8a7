/*
 * Hosts a single list dialog where the user picks a sending provider, then opens that provider's
 * sending page. Choosing an item records a stat before navigating. Dismissing the dialog or
 * pausing the activity ends it, and every finish plays a slide-down exit animation.
 */
package com.miui.personalassistant.express.activity;

import android.app.Activity;
import android.os.Bundle;

import com.miui.internal.R;
import com.miui.personalassistant.express.ExpressIntentUtils;
import com.miui.personalassistant.express.util.ExpressStatUtil;
import com.miui.personalassistant.util.Util;

import miui.app.AlertDialog;

public class ExpressSendingDialogActivity extends Activity {

    private AlertDialog mDialog;

    /**
     * These indices match the item order of the providers array shown in the dialog, and any other
     * index does nothing.
     */
    public static final int INDEX_PROVIDER_XIAOMI = 0;
    public static final int INDEX_PROVIDER_CAINIAO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog();
    }

    private void showDialog() {
        // The dismiss listener ties the activity's lifetime to the dialog, so the cancel button
        // (no listener) and item taps both lead to finish.
        mDialog = new AlertDialog.Builder(this, 8)
                .setTitle(getString(R.string.app_express_send))
                .setItems(R.array.app_express_sending_providers, (dialog, which) -> gotoExpressSendingPage(which))
                .setOnDismissListener(dialog -> finish())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void gotoExpressSendingPage(int which) {
        if (which == INDEX_PROVIDER_XIAOMI) {
            ExpressStatUtil.recordSendButtonClick("send_dialog_item_xiaomi");
            ExpressIntentUtils.gotoXiaomiExpressPage(this);
        } else if (which == INDEX_PROVIDER_CAINIAO) {
            ExpressStatUtil.recordSendButtonClick("send_dialog_item_cainiao");
            ExpressIntentUtils.gotoCainiaoExpressPage(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen, including when a provider page is opened, dismisses the dialog and
        // closes this activity so it is not left behind.
        Util.dismissQuietly(mDialog);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish applies the exit animation to every close path, including the dismiss
        // listener and onPause.
        overridePendingTransition(0, com.miui.personalassistant.R.anim.slide_out_down);
    }
}
