/*
 * Hosts a dialog whose body is the transit-code chooser layout, and finishes the activity as soon
 * as that dialog is dismissed or the activity pauses, so the activity does not stay around once
 * the chooser closes.
 */
package com.miui.personalassistant.commute.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.miui.internal.R;
import com.miui.personalassistant.util.Util;

import miui.app.AlertDialog;

public class TransitCodeDialogActivity extends Activity {
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showDialog();
    }

    private void showDialog() {
        // The negative button gets no listener of its own, because dismissing the dialog already
        // reaches the dismiss listener, which finishes the activity.
        mDialog = new AlertDialog.Builder(this, 8)
                .setTitle(getString(R.string.app_commute_transit_code_dialog_title))
                .setView(R.layout.app_layout_commute_transit_code_dialog)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing, for example when a payment app is opened from the chooser, tears down both the
        // dialog and the activity, so returning later does not show a stale chooser.
        Util.dismissQuietly(mDialog);
        finish();
    }
}
