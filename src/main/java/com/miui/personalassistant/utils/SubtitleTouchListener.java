/*
 * Consumes every touch, so the view's own touch handling and click listeners never run.
 */
package com.miui.personalassistant.utils;

import android.view.MotionEvent;
import android.view.View;

public final class SubtitleTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
