/*
 * Gives a view Folme press feedback, with a tint chosen for dark or light mode.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.utils;

import android.view.MotionEvent;
import android.view.View;

import com.miui.personalassistant.util.Device;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

public class MiotViewUtil {
    public static void applyTouchStyle(View view) {
        final ITouchStyle touchStyle = Folme.useAt(view).touch();
        // Dark mode uses a white tint at alpha 0.07; light mode uses black at 0.03.
        if (Device.isDarkMode()) {
            touchStyle.setTint(0.07f, 1.0f, 1.0f, 1.0f);
        } else {
            touchStyle.setTint(0.03f, 0.0f, 0.0f, 0.0f);
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchStyle.onMotionEvent(event);
                // Returning false lets the view's own handlers still receive the event. This
                // listener replaces any earlier one.
                return false;
            }
        });
    }
}
