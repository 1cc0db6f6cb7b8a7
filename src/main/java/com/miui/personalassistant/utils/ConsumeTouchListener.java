/*
 * Swallows every touch on the view it is attached to, because returning true stops the view's own
 * touch handling.
 */
package com.miui.personalassistant.utils;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
