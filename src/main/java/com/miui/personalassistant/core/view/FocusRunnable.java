package com.miui.personalassistant.core.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Posted after a text field shows: gives it the focus and opens the keyboard for it, with the
 * given InputMethodManager.showSoftInput flags (1 = SHOW_IMPLICIT).
 */
public class FocusRunnable implements Runnable {
    private final View mView;
    private final int mFlags;

    public FocusRunnable(View view, int flags) {
        mView = view;
        mFlags = flags;
    }

    @Override
    public void run() {
        if (mView.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) mView.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mView, mFlags);
            }
        }
    }
}
