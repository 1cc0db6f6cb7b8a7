/*
 * Shows a list dialog for choosing how to send a parcel and passes the choice to
 * ExpressIntentUtils. The first provider entry is always listed. A second entry is added at most
 * once, and only if a saved sending provider's package is installed. The activity only hosts the
 * dialog: a dismissal or onPause finishes it, and finish plays a slide-down exit animation.
 */
package com.miui.personalassistant.service.express.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.miui.personalassistant.utils.CollectionUtils;
import com.miui.personalassistant.utils.MiscUtils;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.ExpressIntentUtils;
import com.miui.personalassistant.service.express.ExpressPreferences;
import com.miui.personalassistant.service.express.bean.SendJumpUrl;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;

/**
 * 寄快递对话框
 */

public class ExpressSendingDialogActivity extends Activity {

    /**
     * These are list positions; they match the entries because showDialog adds them in this order.
     */
    public static final int INDEX_PROVIDER_XIAOMI = 0;
    public static final int INDEX_PROVIDER_CAINIAO = 1;

    /**
     * Kept so onPause can dismiss the dialog before the activity finishes.
     */
    public AlertDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog();
    }

    @Override
    public void finish() {
        super.finish();
        // The enter animation is 0, so only the exit slide-down is shown.
        overridePendingTransition(0, R.anim.pa_slide_out_down);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        finish();
    }

    private void showDialog() {
        final Context context = getApplicationContext();
        final String sXiaomiMail = getString(R.string.pa_express_send_provider_xiaomi);
        // Capacity 2 matches the most entries this method can add.
        List<String> providers = new ArrayList<>(2);
        providers.add(sXiaomiMail);

        final List<SendJumpUrl> sendJumpUrls = ExpressPreferences.getSendingProviders(context);
        if (!CollectionUtils.isEmpty(sendJumpUrls)) {
            // offer the Cainiao provider only when one of its apps is installed
            for (SendJumpUrl jumpUrl : sendJumpUrls) {
                if (MiscUtils.isPackageInstalled(context, jumpUrl.getAppPackage())) {
                    String sCainiao = getString(R.string.pa_express_send_provider_cainiao);
                    providers.add(sCainiao);
                    break;
                }
            }
        }

        // The dismiss listener finishes the activity on any dismissal, and the cancel button has
        // no listener of its own, so cancelling ends the activity the same way.
        mDialog = new AlertDialog.Builder(this, R.style.AlertDialog_Theme_DayNight)
                .setTitle(getString(R.string.pa_express_send))
                .setItems(providers.toArray(new String[providers.size()]), (dialog, which) -> gotoExpressSendingPage(which, sendJumpUrls))
                .setOnDismissListener((DialogInterface.OnDismissListener) dialog -> finish())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * which is the tapped list position; any value other than 0 or 1 opens nothing. The saved
     * provider list is passed on only for the second entry.
     */
    private void gotoExpressSendingPage(int which, List<SendJumpUrl> sendJumpUrls) {
        if (which == INDEX_PROVIDER_XIAOMI) {
            ExpressIntentUtils.gotoXiaomiExpressPage(this);
        } else if (which == INDEX_PROVIDER_CAINIAO) {
            ExpressIntentUtils.gotoCainiaoExpressPage(this, sendJumpUrls);
        }
    }
}
