/*
 * Applies the padding only on the left when ViewUtils.c reports true for the view, otherwise only
 * on the right, and zeroes the other three sides.
 */
package app.ui.task;

import android.widget.FrameLayout;

import miuix.internal.util.ViewUtils;

public final class PaddingRunnable implements Runnable {
    public final FrameLayout view;
    public final int padding;
    public PaddingRunnable(FrameLayout view, int padding) {
        this.view = view;
        this.padding = padding;
    }
    @Override public void run() {
        FrameLayout v = view;
        boolean isRtl = ViewUtils.c(v);
        if (isRtl) {
            v.setPadding(padding, 0, 0, 0);
        } else {
            v.setPadding(0, 0, padding, 0);
        }
    }
}
