package com.miui.personalassistant.ui.widget;

import android.view.View;

/**
 * A {@link android.view.View.OnClickListener} that ignores clicks coming within
 * CLICK_INTERVAL milliseconds of the previous one
 */
public abstract class OnRealClickListener implements View.OnClickListener {

    private static final long CLICK_INTERVAL = 150;
    /**
     * Static, so the interval is shared by all listeners. A click on any view within 150 ms of an
     * accepted click anywhere is dropped.
     */
    private static long sLastClickTimeMillis;

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();

        // Dropped clicks do not update the timestamp, so the window always runs from the last
        // accepted click.
        if ((currentClickTime - sLastClickTimeMillis) < CLICK_INTERVAL) {
            return;
        }
        sLastClickTimeMillis = currentClickTime;
        onRealClick(v);
    }

    protected abstract void onRealClick(View v);

}
