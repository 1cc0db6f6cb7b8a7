/*
 * Passes a click on to the button's own clickListener only when the button is enabled and at least
 * 500 ms of uptime have passed since the last click that was passed on, so quick repeated taps are
 * dropped.
 */
package com.miui.personalassistant.backscreen.detail.view;

import android.os.SystemClock;
import android.view.View;

public final class DebouncedClickListener implements View.OnClickListener {

    public final BackScreenOperationButton button;

    public DebouncedClickListener(BackScreenOperationButton backScreenOperationButton) {
        this.button = backScreenOperationButton;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int defaultProgress = BackScreenOperationButton.DEFAULT_PROGRESS;
        // Uptime is not changed by wall-clock adjustments, so the interval check cannot jump.
        long uptimeMillis = SystemClock.uptimeMillis();
        BackScreenOperationButton backScreenOperationButton = this.button;
        // Example: last passed click at 1000 ms, tap at 1300 gives 300, below 500, and is ignored;
        // a tap at 1500 passes. Only a passed click updates lastClickTime.
        if (backScreenOperationButton.isEnabled() && uptimeMillis - backScreenOperationButton.lastClickTime >= 500) {
            backScreenOperationButton.lastClickTime = uptimeMillis;
            View.OnClickListener onClickListener = backScreenOperationButton.clickListener;
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        }
    }
}
