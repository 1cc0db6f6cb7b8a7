/*
 * Shows one confirm dialog with a title, a message, a cancel button and an OK button that runs the
 * caller's listener. showSimpleDialog stores these values in a new instance's fields and passes it
 * to showDialogFragment. That method removes any fragment already under the same tag before
 * showing. onCreateDialog then builds the alert only if a fragment is found under that tag.
 */
package com.miui.personalassistant.payment.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;

import com.miui.personalassistant.config.PALog;

import miui.app.AlertDialog;

public class BaseDialogFragment extends DialogFragment {

    private static final String TAG = "BaseDialogFragment";
    private static final String SIMPLE_DIALOG_FRAGMENT_TAG = "payment_simple_dialog";

    private CharSequence mTitle;
    private CharSequence mMessgae;
    private DialogInterface.OnClickListener mPositiveListener;

    public static void showSimpleDialog(FragmentManager fm, CharSequence title, CharSequence message,
            DialogInterface.OnClickListener listener) {
        BaseDialogFragment dialog = new BaseDialogFragment();
        dialog.setDialogTitle(title);
        dialog.setDialogMessage(message);
        dialog.setPositiveListener(listener);
        showDialogFragment(fm, dialog, SIMPLE_DIALOG_FRAGMENT_TAG);
    }

    /**
     * Removing first keeps one dialog per tag. The removal commit allows state loss, so it does
     * not throw after the activity has saved its state.
     */
    private static void showDialogFragment(FragmentManager fm,
                                           DialogFragment dialog,
                                           String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment previous = fm.findFragmentByTag(tag);
        if (previous != null) {
            ft.remove(previous);
        }
        ft.commitAllowingStateLoss();
        dialog.show(fm, tag);
    }

    public void setDialogTitle(CharSequence message) {
        mTitle = message;
    }

    public void setDialogMessage(CharSequence message) {
        mMessgae = message;
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog never outlives a stop of its host. Allowing state loss keeps this from
        // throwing once the host's state is saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager,String tag) {
        // Showing after the host has saved its state throws IllegalStateException. The exception
        // is logged and the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            PALog.w(TAG, "show fragment exception", e);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;
        Fragment simpleFragment = getFragmentManager()
                .findFragmentByTag(SIMPLE_DIALOG_FRAGMENT_TAG);
        if (simpleFragment != null) {
            dialog = createSimpleDialog();
        }
        return dialog;
    }

    private Dialog createSimpleDialog() {
        return new AlertDialog.Builder(getActivity())
                .setTitle(mTitle)
                .setMessage(mMessgae)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, mPositiveListener)
                .create();
    }

}
