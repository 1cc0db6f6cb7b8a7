/*
 * Builds a one-shot list dialog: the static helper stores the items and click listener on a new
 * fragment and shows it, and onCreateDialog turns them into an item list with a cancel button.
 */
package com.miui.personalassistant.stock.dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import miui.app.AlertDialog;

public class StockDialogFragment extends BaseDialogFragment {
    private static final String STOCK_DIALOG_FRAGMENT = "StockDialogFragment";

    private CharSequence[] mItems;
    private DialogInterface.OnClickListener mListener;

    public static void showSingleChoiseDialogFragment(FragmentManager fmg, CharSequence[] items, DialogInterface.OnClickListener listener) {
        StockDialogFragment fragment = new StockDialogFragment();
        fragment.mItems = items;
        fragment.mListener = listener;
        // This goes through BaseDialogFragment.show, so a state exception at show time is only
        // logged.
        fragment.show(fmg, STOCK_DIALOG_FRAGMENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), 8)
                .setItems(mItems, mListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
