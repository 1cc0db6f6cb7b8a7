/*
 * Builds one of three alert dialogs for the payment editor: a titled dialog wrapping a caller's
 * view, a tappable list of items, or a message with OK and cancel. Each static show method creates
 * a new instance, fills only the fields its kind needs through private setters, and shows it under
 * that kind's own tag. onCreateDialog later reads getTag() to pick which dialog to build. The
 * inherited show logs an IllegalStateException rather than throwing it. The two dismiss methods
 * find the shown fragment by tag, so they only reach dialogs opened through the matching show
 * method.
 */
package com.miui.personalassistant.payment.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import miui.app.AlertDialog;

/**
 * It can show three kinds of dialogs: one that displays a single choice list of items,
 * one that shows a normal dialog with message and positive/negative button, one that shows a 
 * custom dialog.
 *
 */
public class CategoryEditorDialogFragment extends BaseDialogFragment {
    private static final String LIST_DIALOG_FRAGMENT_TAG = "ListDialogFragment";
    private static final String SIMPLE_DIALOG_FRAGMENT_TAG = "SimpleDialogFragment";
    private static final String CUSTOM_DIALOG_FRAGMENT_TAG = "CustomDialogFragment";

    private String mMessage;
    private CharSequence[] mItems;
    /**
     * Shared by the list and simple kinds. An item tap passes the tapped index as which, while an
     * OK tap passes the positive-button constant.
     */
    private DialogInterface.OnClickListener mListener;
    private String mTitle;
    private View mCustomView;

    public static void showCustomDialog(FragmentManager fm, String title, View customView) {
        CategoryEditorDialogFragment df = new CategoryEditorDialogFragment();
        df.setTitle(title);
        df.setCustomView(customView);
        // Shown under the custom tag, so onCreateDialog builds the view dialog and
        // dismissCustomDialog can find it later.
        df.show(fm, CUSTOM_DIALOG_FRAGMENT_TAG);
    }

    public static void showSingleChoiceDialog(FragmentManager fm,
            CharSequence[] items,
            DialogInterface.OnClickListener listener) {
        CategoryEditorDialogFragment df = new CategoryEditorDialogFragment();
        df.setChoiceItems(items, listener);
        // The listener receives the tapped position as which, and only a cancel button is added
        // next to the list.
        df.show(fm, LIST_DIALOG_FRAGMENT_TAG);
    }

    public static void showSimpleDialog(FragmentManager fm, String msg, DialogInterface.OnClickListener l) {
        CategoryEditorDialogFragment df = new CategoryEditorDialogFragment();
        df.setMessage(msg);
        df.setListener(l);
        df.show(fm, SIMPLE_DIALOG_FRAGMENT_TAG);
    }

    private void setMessage(String message) {
        mMessage = message;
    }

    private void setListener(DialogInterface.OnClickListener listener) {
        mListener = listener;
    }

    private void setChoiceItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        mItems = items;
        mListener = listener;
    }
    
    private void setTitle(String title) {
        mTitle = title;
    }
    
    private void setCustomView(View customView) {
        mCustomView = customView;
    }

    /**
     * The checks run in order: custom tag, then list, then simple. The tag this fragment was shown
     * under decides which dialog is built.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;
        Fragment customFragment = getFragmentManager()
                .findFragmentByTag(CUSTOM_DIALOG_FRAGMENT_TAG);
        Fragment listFragment = getFragmentManager()
                .findFragmentByTag(LIST_DIALOG_FRAGMENT_TAG);
        Fragment simpleFragment = getFragmentManager()
                .findFragmentByTag(SIMPLE_DIALOG_FRAGMENT_TAG);
        // mCustomView is placed into the dialog as given and cancel just closes it. Choices made
        // inside the view must close the dialog through dismissCustomDialog.
        if (CUSTOM_DIALOG_FRAGMENT_TAG.equals(getTag())) {
            dialog = new AlertDialog.Builder(getActivity())
                    .setView(mCustomView)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setTitle(mTitle)
                    .create();
        } else if (LIST_DIALOG_FRAGMENT_TAG.equals(getTag())) {
            dialog = new AlertDialog.Builder(getActivity())
                    .setItems(mItems, mListener)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        } else if (SIMPLE_DIALOG_FRAGMENT_TAG.equals(getTag())) {
            dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(mMessage)
                    .setPositiveButton(android.R.string.ok, mListener)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
        // Stays null when this fragment's tag is none of the three tags.
        return dialog;
    }

    /**
     * Dismisses whatever fragment is registered under the simple tag, which is the dialog opened
     * by showSimpleDialog. When none is registered, nothing happens.
     */
    public static void dismissDeleteDialog(FragmentManager fm) {
        Fragment df = fm.findFragmentByTag(SIMPLE_DIALOG_FRAGMENT_TAG);
        if (df != null) {
            ((DialogFragment) df).dismiss();
        }
    }

    /**
     * Meant for a custom view's own click handlers, since the custom dialog has no OK button to
     * close it.
     */
    public static void dismissCustomDialog(FragmentManager fm) {
        Fragment df = fm.findFragmentByTag(CUSTOM_DIALOG_FRAGMENT_TAG);
        if (df != null) {
            ((DialogFragment) df).dismiss();
        }
    }
}
