package com.miui.personalassistant.ui.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

/**
 * Wraps a dialog click (or cancel) listener so that the dialog does not keep the wrapped listener
 * (and the activity it holds) once the dialog's window is detached.
 */
public final class DetachClickListener implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {
    private DialogInterface.OnClickListener mDelegate;
    private DialogInterface.OnCancelListener mCancelDelegate;

    private DetachClickListener(DialogInterface.OnClickListener delegate,
            DialogInterface.OnCancelListener cancelDelegate) {
        mDelegate = delegate;
        mCancelDelegate = cancelDelegate;
    }

    public static DetachClickListener wrap(DialogInterface.OnClickListener delegate) {
        return new DetachClickListener(delegate, null);
    }

    public static DetachClickListener wrap(DialogInterface.OnCancelListener delegate) {
        return new DetachClickListener(null, delegate);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mCancelDelegate != null) {
            mCancelDelegate.onCancel(dialog);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mDelegate != null) {
            mDelegate.onClick(dialog, which);
        }
    }

    /** Drops the wrapped listener when the dialog's window leaves the screen. */
    public void clearOnDetach(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().getDecorView().getViewTreeObserver()
                .addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                    }

                    @Override
                    public void onWindowDetached() {
                        mDelegate = null;
                        mCancelDelegate = null;
                    }
                });
    }
}
