/*
 * Offers to install a missing app named by the packageName extra. Only the package held in
 * PACKAGE_SCANNER gets a dialog; an empty name or any other name just finishes the activity. The
 * dialog's positive button passes the package to Util.openInMarket, and both buttons and the
 * dismiss listener finish the activity.
 */
package com.miui.personalassistant.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.personalassistant.R;
import com.miui.personalassistant.util.Util;

import miui.app.AlertDialog;

public class DownloadDialogActivity extends Activity {
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String PACKAGE_SCANNER = "com.xiaomi.scanner";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        final String packageName = getIntent().getStringExtra(KEY_PACKAGE_NAME);
        // An empty or absent name leaves nothing to offer.
        if (TextUtils.isEmpty(packageName)) {
            finish();
        }

        // The title, message and button label resource ids for this package are passed to the
        // general dialog builder below.
        if (TextUtils.equals(packageName, PACKAGE_SCANNER)) {
            showDownloadDialog(packageName, R.string.scanner_uninstall,
                    R.string.scanner_install_desc, R.string.scanner_install,
                    R.string.scanner_cancel);
        } else {
            finish();
        }
    }

    /**
     * Takes string resource ids instead of text; packageName is final so the click handler can
     * capture it.
     */
    private void showDownloadDialog(final String packageName, int title, int desc, int positiveDesc,
                                    int negativeDesc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title).setMessage(desc)
                .setPositiveButton(positiveDesc,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Hands the package to Util.openInMarket, then closes this host
                                // activity.
                                Util.openInMarket(DownloadDialogActivity.this, packageName);
                                DownloadDialogActivity.this.finish();
                            }
                        }).setNegativeButton(
                        negativeDesc,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                DownloadDialogActivity.this.finish();
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Back key or touch outside also finishes the activity, so it does not
                        // outlive its dialog.
                        DownloadDialogActivity.this.finish();
                    }
                });

        builder.show();
    }
}
