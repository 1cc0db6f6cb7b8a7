/*
 * Resets a view when run. Kind 0 clears the view's foreground, and any other kind treats the view
 * as a RecyclerView and ends its item animations if it has an item animator.
 */
package com.miui.personalassistant.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewResetRunnable implements Runnable {
    public final int kind;
    public final View view;

    public ViewResetRunnable(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.view.setForeground(null);
                return;
            default:
                View view = this.view;
                // For kinds other than 0 the view must be a RecyclerView, or this cast throws.
                RecyclerView recyclerView = (RecyclerView) view;
                RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
                if (itemAnimator != null) {
                    itemAnimator.endAnimations();
                    return;
                }
                return;
        }
    }
}
