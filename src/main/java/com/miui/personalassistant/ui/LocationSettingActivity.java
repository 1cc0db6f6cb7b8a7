/*
 * Asks the user to turn on location as soon as the screen opens, with a dialog the user must
 * answer. Agreeing turns location on through Permission, shows a confirmation toast and returns
 * RESULT_OK. Declining returns RESULT_CANCELED. Both answers close the activity.
 */
package com.miui.personalassistant.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.miui.personalassistant.R;
import com.miui.personalassistant.util.Permission;

import miui.app.Activity;
import miui.app.AlertDialog;

public class LocationSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLocationSettingDialog(this, R.string.navigation_network_location_enable,
                R.string.navigation_network_location_enable_later,
                mLocationSettingOpenListener, mLocationSettingCancelListener);
    }

    private DialogInterface.OnClickListener mLocationSettingCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    private DialogInterface.OnClickListener mLocationSettingOpenListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Permission.enableLocation(LocationSettingActivity.this);
            Toast.makeText(LocationSettingActivity.this, R.string.navigation_network_location_enabled, Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            finish();
        }
    };

    /**
     * Static, so any context can show the same title and message with its own button texts and
     * listeners. setCancelable(false) stops the dialog closing on back or an outside tap, so one
     * of the two listeners always runs.
     */
    public static void showLocationSettingDialog(Context context, int positiveButtonTextResId, int negativeButtonTextResId,
                                                 DialogInterface.OnClickListener agreeListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.navigation_network_location_not_enabled_title)
                .setCancelable(false)
                .setMessage(R.string.navigation_network_location_not_enabled_summary)
                .setPositiveButton(positiveButtonTextResId, agreeListener)
                .setNegativeButton(negativeButtonTextResId, cancelListener)
                .show();
    }
}
