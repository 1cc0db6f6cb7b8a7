/*
 * Shows a dialog fragment but catches the IllegalStateException that showing can throw, logging it
 * instead of letting it reach the caller.
 */
package com.miui.personalassistant.stock.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;

import com.miui.personalassistant.config.PALog;

public class BaseDialogFragment extends DialogFragment {
    private static final String TAG = "BaseDialogFragment";
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            PALog.e(TAG, "show: ", e);
        }
    }
}
