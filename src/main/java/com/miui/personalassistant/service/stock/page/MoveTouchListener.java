/*
 * Consumes move events on the view it is attached to, so no drag or scroll handling runs there.
 */
package com.miui.personalassistant.service.stock.page;

import android.view.MotionEvent;
import android.view.View;

public final class MoveTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int i = StockPreferenceFragment.DEFAULT_VALUE;
        // 2 is MotionEvent.ACTION_MOVE. Returning true for it consumes the move, while down, up
        // and cancel go on to the view's normal handling.
        return 2 == event.getAction();
    }
}
